/*
 * Decodes raster files that carry magic number 474 into a BufferedImage. decodeAsBufferedImage
 * checks a 512-byte header and creates an image that matches the channel count and color map. It
 * then branches on storage. With 1, it reads offset and length tables and run-length decodes
 * ScanLine buffers before assembling pixels; with 0, it reads planar samples directly from the
 * stream. Header values are stored in an LTSGIParams map. A dimension-1 file yields a palette,
 * kept in the palette field, instead of pixels.
 */
package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.LTBufferedImage;
import RenveNia.gp.ip.color.LTPalette;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

public class LTSGIDecoder extends LTImageDecoder {

    private LTSGIParams params;
    /**
     * A dimension-1 file is accepted only when this is true; otherwise decoding fails on the
     * header.
     */
    private boolean allowsPaletteFileReading;

    /**
     * A null palette is allowed; decoding replaces it with the default palette.
     */
    public LTSGIDecoder(InputStream is, boolean allowsPaletteFileReading, LTPalette palette) {
        super(is);
        this.allowsPaletteFileReading = allowsPaletteFileReading;
        this.palette = palette;
    }

    public LTSGIDecoder(InputStream is, LTPalette palette) {
        this(is, false, palette);
    }

    public LTSGIDecoder(InputStream is) {
        this(is, false, null);
    }

    public boolean isAllowsPaletteFile() {
        return allowsPaletteFileReading;
    }

    public void setAllowsPaletteFile(boolean allowsPaletteFile) {
        this.allowsPaletteFileReading = allowsPaletteFile;
    }

    /**
     * This only swaps the source stream. Nothing is read until a decode call.
     */
    public void loadFromFile(InputStream is) throws IOException, LTImageFormatException {
        stream = is;
    }

    @Override
    public BufferedImage decodeAsBufferedImage() throws IOException, LTImageFormatException {
        try {
            // Magic Number
            short magic = (short) read2BytesInLEO(stream.read(), stream.read());
            // Header fields are read in this fixed order and add up to 512 bytes:
            // 2+1+1+2+2+2+2+4+4+4+80+4+404.
            if (magic != 474) {
                throw new LTImageFormatException("Isn't a RGB file. Magic=" + magic + ", 474 expexted.");
            }
            // StorageInfo. Only 0 and 1 are valid
            byte storage = (byte) stream.read();
            // At end of stream read() returns -1, which casts to byte -1 and so fails this check
            // and the one for bpc.
            if (storage != 0 && storage != 1) {
                throw new LTImageFormatException("Invalid storage information. Expected 0 or 1.");
            }
            // number of bytes per pixel (BPC) : only 1 and 2 are valid
            byte bpc = (byte) stream.read();
            if (bpc != 1 && bpc != 2) {
                throw new LTImageFormatException("Invalid number of byte per pixel. Expected 1 or 2.");
            }
            // Dimension : only values between 1 and 3
            int dimension = read2BytesInLEO(stream.read(), stream.read());
            if (dimension < 1 || dimension > 3) {
                throw new LTImageFormatException("Invalid dimension value. Expected 1, 2, or 3.");
            }
            // Dimension 1 marks a file that holds a color table rather than an image.
            if (dimension == 1 && !allowsPaletteFileReading) {
                throw new LTImageFormatException("Can't read a palette file as image.");
            }

            // Columns (width)
            int width = read2BytesInLEO(stream.read(), stream.read());
            // Rows (height)
            int height = read2BytesInLEO(stream.read(), stream.read());
            // NumOfChannels deberia ser coherente con dimension
            int numOfChannels = read2BytesInLEO(stream.read(), stream.read());
            // min pixel value
            int minPixValue = read4BytesInLEO(stream.read(), stream.read(), stream.read(), stream.read());
            if (minPixValue < 0) {
                throw new LTImageFormatException("Invalid minimum pixel value. Expected 0 or greater.");
            }
            // max pixel value
            int maxPixValue = read4BytesInLEO(stream.read(), stream.read(), stream.read(), stream.read());
            // An equal min and max is rejected too, so the value range must hold at least two
            // values.
            if (maxPixValue <= minPixValue) {
                throw new LTImageFormatException("Invalid maximum pixel value. Expected greater than " + minPixValue);
            }

            // skip 4 // dummy
            stream.skip(4);
            // ImageName (80 carácteres entre el 32 y el 126 de ASCII)
            byte name[] = new byte[80];
            stream.read(name, 0, 80);

            // ColorMapID resuelve el número de canales (ó ninguno si Dimension=1)
            int colorMapId = read4BytesInLEO(stream.read(), stream.read(), stream.read(), stream.read());
            // ColorMapID : only values between 0 and 3
            if (colorMapId < 0 || colorMapId > 3) {
                throw new LTImageFormatException("Invalid color map indicator. Expected 0, 1, 2, or 3.");
            }
            stream.skip(404);           // dummy

            // The palette must be set before createCompatibleImage, because colorMapId 2 builds an
            // indexed image from it.
            palette = (palette == null) ? LTPalette.getDefaultPalette() : palette;

            BufferedImage temp = createCompatibleImage(width, height, bpc, colorMapId, numOfChannels);
            // params must exist before the readers run, since the palette readers put "Palette"
            // into it.
            this.params = new LTSGIParams();
            
            
            /*
             * Reading image data
             */
            if (storage == 1) {
                // establece el offset para cada scannline y lo almacena en una tabla hash
                Hashtable<Integer, ScanLine> table = new Hashtable<Integer, ScanLine>();
                // A palette file is read as three one-row channels (red, green, blue); other files
                // use height rows for each channel.
                ArrayList<ScanLine> decodeLines = readOffsetsTables(stream, table, bpc, (dimension == 1) ? 3 : numOfChannels, width, (dimension == 1) ? 1 : height);

                // Only files with three or more channels and more than one dimension go to the RGB
                // readers. Fewer channels, or a palette file, go to the single-channel readers,
                // which choose by color map.
                if (numOfChannels >= 3 && dimension > 1) {
                    // tengo un rgb comprimido
                    readCompressedRGB(numOfChannels, bpc, decodeLines, height, width, temp, stream);
                } else {
                    // tengo 1 sólo canal (rojo, por ejemplo)
                    readCompressedChannel(dimension, colorMapId, bpc, decodeLines, height, width, temp, stream);
                }
            } else {
                if (numOfChannels >= 3 && dimension > 1) {
                    // tengo un rgb
                    readUncompressedRGB(numOfChannels, bpc, height, width, temp, stream);
                } else {
                    // tengo 1 sólo canal (rojo, por ejemplo)
                    readUncompressedChannel(dimension, colorMapId, bpc, height, width, temp, stream);
                }
            }

            // These keys are stored only when decoding succeeds, after all pixel data has been
            // read.
            params.put("Storage", storage);
            params.put("BPC", bpc);
            params.put("Dimension", dimension);
            params.put("ColorMapId", colorMapId);
            params.put("NumOfChannels", numOfChannels);
            params.put("minPixValue", minPixValue);
            params.put("maxPixValue", maxPixValue);
            params.put("ImageName", new String(name).trim());
            
            return temp;
        } catch (LTImageFormatException jife) {
            throw jife;
        } catch (Exception e) {
            throw new LTImageFormatException("Error reading image format", e);
        }
    }

    @Override
    public LTBufferedImage decodeAsLTBufferedImage() throws IOException, LTImageFormatException {
        return new LTBufferedImage(decodeAsBufferedImage());
    }

    @Override
    public LTImageCodecParams getReadedParams() throws Exception {
        // This is null until a decode call has succeeded.
        return params;
    }

    /**
     * Three channels give RGB and four give ARGB. Otherwise the color map decides: 0 gives gray, 1
     * gives RGB for the unpacked 3-3-2 colors, and 2 gives indexed with the current palette. Any
     * other combination returns null.
     */
    private BufferedImage createCompatibleImage(int w, int h, byte bpc, int colorMapId, int numOfChannels) {
        if (numOfChannels == 3) {
            return new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        }
        if (numOfChannels == 4) // A canal
        {
            return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        }
        if (colorMapId == 0) {
            return new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        }
        if (colorMapId == 2) {
            return new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, palette.getPalette());
        }
        if (colorMapId == 1) { // dithered: 3-3-2 bits of red, green and blue
            return new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        }
        return null;
    }

    /**
     * This is the smallest scanline offset from the last table read. The scanline readers subtract
     * it, so the first data byte after the tables counts as offset minorOffset.
     */
    private int minorOffset = Integer.MAX_VALUE;

    /**
     * The returned list is channel-major: entry channel*height + row holds that channel's row,
     * where row 0 is the first stored row. The scanlines are fully decoded before it is returned.
     */
    private ArrayList<ScanLine> readOffsetsTables(InputStream is, Hashtable<Integer, ScanLine> table, byte bpc, int numOfChannels, int width, int height) throws Exception {
        ScanLine line;
        int ln, offset, scan, channel;
        /*
         * leo la tabla de offsets, e inicializo scanlines. Si hay mas de un canal habrá más de una scanline con el mismo offset
         */
        ArrayList<ScanLine> lines = new ArrayList<ScanLine>(height * numOfChannels + 1);
        // This is reset for each table read, so a value left from an earlier decode cannot skew
        // the relative offsets.
        minorOffset = Integer.MAX_VALUE;
        for (channel = 0; channel < numOfChannels; channel++) {
            for (ln = 0; ln < height; ln++) {
                offset = read4BytesInLEO(is.read(), is.read(), is.read(), is.read());
                line = table.get(offset);
                if (line == null) {
                    line = new ScanLine(offset);
                    if (offset < minorOffset) {
                        minorOffset = offset;
                    }
                }
                lines.add(line);
            }
        }

        // leo la tabla de largos, las scanlines ya están inicializadas en la tabla anterior
        for (channel = 0; channel < numOfChannels; channel++) {
            scan = height * channel;
            for (ln = 0; ln < height; ln++) {
                offset = read4BytesInLEO(is.read(), is.read(), is.read(), is.read());
                // Each length goes to the next scanline of this channel that has no length yet.
                while (lines.get(ln + scan).getLength() > 0) {
                    ln++;
                }
                lines.get(ln + scan).setLength(offset);
            }
        }

        // ahora que ya se si realmente tengo que leer el i-ésimo offset tiene sentido leer los valores
        if (bpc == 1) {
            readScanLinesInBytes(is, lines, width);
        } else {
            readScanLinesInShorts(is, lines, width);
        }
        return lines;
    }

    /**
     * This reads all remaining bytes at once and pairs them into 16-bit values. A trailing odd
     * byte is ignored.
     */
    private void readScanLinesInShorts(InputStream is, ArrayList<ScanLine> lines, int width) throws IOException {
        byte aux[] = new byte[is.available()];
        is.read(aux);
        int b[] = new int[aux.length / 2];
        for (int i = 0; i + 1 < aux.length; i += 2) {
            b[i / 2] = read2BytesInLEO(aux[i] & 0xff, aux[i + 1] & 0xff);
        }
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getBytes() == null) {
                // offsets are in bytes, b holds 2-byte values
                int j = (lines.get(i).getOffset() - minorOffset) / 2;
                int decoded[] = new int[width];
                int j2 = j + lines.get(i).getLength();
                int runcount;
                int k = 0;

                while (k < width) {
                    // Run control: the low 7 bits are a count. With the high bit clear, the single
                    // next value is repeated count times; with it set, count literal values
                    // follow.
                    runcount = b[j++];
                    int rc = (runcount & 0x7F);
                    if ((runcount & 0x80) == 0) {
                        while (rc-- != 0) {
                            decoded[k++] = b[j];
                        }
                        j++;
                        continue;
                    }

                    while (rc-- != 0) {
                        decoded[k++] = b[j++];
                    }
                }
                lines.get(i).setBytes(decoded);
            }
        }
    }

    /**
     * Run-length decodes each scanline from one buffer of all remaining bytes. Decoding stops once
     * width samples exist, and running past the buffer throws, which decodeAsBufferedImage wraps
     * as a format error.
     */
    private void readScanLinesInBytes(InputStream is, ArrayList<ScanLine> lines, int width) throws IOException {
        byte b[] = new byte[is.available()];
        is.read(b);
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getBytes() == null) {

                int j = lines.get(i).getOffset() - minorOffset;
                int decoded[] = new int[width];
                int j2 = j + lines.get(i).getLength();
                int runcount;
                int k = 0;

                while (k < width) {
                    // Example: 0x03 0x20 gives three 0x20 samples, and 0x82 0x0A 0x0B copies 0x0A
                    // and 0x0B. A count of 0 writes nothing and only moves j.
                    runcount = (b[j++] & 0xff);
                    int rc = (runcount & 0x7F);
                    if ((runcount & 0x80) == 0) {
                        while (rc-- != 0) {
                            decoded[k++] = (b[j] & 0xff);
                        }
                        j++;
                        continue;
                    }

                    while (rc-- != 0) {
                        decoded[k++] = (b[j++] & 0xff);
                    }
                }
                lines.get(i).setBytes(decoded);
            }
        }
    }

    /**
     * Channel i goes to bits (2-i)*8, so red goes to 16, green to 8 and blue to 0. The channels
     * are ORed into the pixels, which works because the image starts empty.
     */
    private void readCompressedRGB(int numOfChannels, byte bpc, ArrayList<ScanLine> lines, int height, int width, BufferedImage temp, InputStream is) throws IOException {
        int i, x, y, yy, shit, scan;
        int max = Math.min(numOfChannels, 3);
        int shift = bpc == 2 ? 8 : 0; // a 2-byte sample keeps its high byte
        for (i = 0; i < max; i++) {
            shit = (2 - i) * 8;
            // yy = scan - y makes image row y read stored row height-1-y of channel i. With height
            // 4 and channel 1, row 0 reads entry 7, the last row of that channel.
            scan = i * height + height - 1;
            for (y = 0; y < height; y++) {
                yy = scan - y;
                int line[] = (int[]) lines.get(yy).getBytes(); // llega de abajo hacia arriba
                for (x = 0; x < width; x++) {
                    temp.setRGB(x, y, temp.getRGB(x, y) | ((line[x] >> shift & 0xff) << shit));
                }
            }
        }
        if (numOfChannels == 4) {
            // The fourth channel starts at entry 3*height and fills the alpha byte. A new ARGB
            // image reads back 0 at every pixel, so alpha comes only from this channel.
            scan = 3 * height + height - 1;
            for (y = height - 1; y >= 0; y--) {
                yy = scan - y;
                int line[] = (int[]) lines.get(yy).getBytes(); // llega de abajo hacia arriba
                for (x = 0; x < width; x++) {
                    temp.setRGB(x, y, temp.getRGB(x, y) | ((line[x] >> shift & 0xff) << 24));
                }
            }
        }
    }

    /**
     * Uncompressed planes are stored whole, channel after channel, and each starts at the bottom
     * row, so y counts down while samples are read in order.
     */
    private void readUncompressedRGB(int numOfChannels, byte bpc, int height, int width, BufferedImage temp, InputStream is) throws IOException {
        int i, x, y, shit, shift;
        int max = Math.min(numOfChannels, 3);
        if (bpc == 1) {
            for (i = 0; i < max; i++) {
                shift = (2 - i) * 8;
                for (y = height - 1; y >= 0; y--) {
                    for (x = 0; x < width; x++) {
                        temp.setRGB(x, y, temp.getRGB(x, y) | ((is.read() & 0xff) << shift));
                    }
                }
            }
            if (numOfChannels == 4) {
                for (y = height - 1; y >= 0; y--) {
                    for (x = 0; x < width; x++) {
                        temp.setRGB(x, y, temp.getRGB(x, y) | ((is.read() & 0xff) << 24));
                    }
                }
            }
        } else {
            for (i = 0; i < max; i++) {
                shit = (2 - i) * 8;
                for (y = height - 1; y >= 0; y--) {
                    for (x = 0; x < width; x++) {
                        // For 2-byte samples only the upper 8 bits of the combined value are kept,
                        // then shifted into the channel's byte.
                        temp.setRGB(x, y, temp.getRGB(x, y) | (read2BytesInLEO(is.read(), is.read()) >> 8 << shit));
                    }
                }
            }
            if (numOfChannels == 4) {
                for (y = height - 1; y >= 0; y--) {
                    for (x = 0; x < width; x++) {
                        temp.setRGB(x, y, temp.getRGB(x, y) | (read2BytesInLEO(is.read(), is.read()) >> 8 << 24));
                    }
                }
            }
        }
    }

    private void readCompressedChannel(int dimension, int colorMapId, byte bpc, ArrayList<ScanLine> lines, int height, int width, BufferedImage temp, InputStream is) {
        int x, y, yy, rgb, r, g, b;
        int shift = bpc == 2 ? 8 : 0; // a 2-byte sample keeps its high byte
        // For a palette file, the first 256 decoded samples of each of the three lines become the
        // red, green and blue table. The returned image gets no pixels.
        if (dimension == 1) {
            byte rr[] = new byte[256], gg[] = new byte[256], bb[] = new byte[256];
            int[] line0 = (int[]) lines.get(0).getBytes(), line1 = (int[]) lines.get(1).getBytes(), line2 = (int[]) lines.get(2).getBytes();
            for (int i = 0; i < 256; i++) {
                rr[i] = (byte) (line0[i] >> shift);
                gg[i] = (byte) (line1[i] >> shift);
                bb[i] = (byte) (line2[i] >> shift);
            }
            IndexColorModel icm = new IndexColorModel(8, 256, rr, gg, bb);
            palette = new LTPalette(icm);
            this.params.put("Palette", palette);
        } else if (colorMapId == 0) {
            for (y = 0; y < height; y++) {
                yy = height - 1 - y;
                int line[] = (int[]) lines.get(yy).getBytes();
                for (x = 0; x < width; x++) {
                    // Gray samples are copied into all three RGB bytes. The image's color model
                    // reduces them back to gray.
                    rgb = line[x] >> shift & 0xff;
                    temp.setRGB(x, y, rgb << 16 | rgb << 8 | rgb);
                }
            }
        } else {
            if (colorMapId == 1) {
                for (y = height - 1; y >= 0; y--) {
                    int line[] = (int[]) lines.get(height - 1 - y).getBytes();
                    for (x = 0; x < width; x++) {
                        // One byte packs 3 bits of red, 3 of green and 2 of blue, each scaled up
                        // to 0..255. For 0xB6: r=5, g=5, b=2, which gives 182, 182, 170.
                        rgb = line[x] & 0xff;
                        r = rgb >> 5;
                        g = (rgb >> 2) & 7;
                        b = rgb & 3;
                        r = Math.round((r / 7f) * 255);
                        g = Math.round((g / 7f) * 255);
                        b = Math.round((b / 3f) * 255);
                        temp.setRGB(x, y, r << 16 | g << 8 | b);
                    }
                }
            } else if (colorMapId == 2) {
                byte rr[] = new byte[palette.getPalette().getMapSize()];
                byte gg[] = new byte[palette.getPalette().getMapSize()];
                byte bb[] = new byte[palette.getPalette().getMapSize()];
                palette.getPalette().getReds(rr);
                palette.getPalette().getGreens(gg);
                palette.getPalette().getBlues(bb);

                for (y = height - 1; y >= 0; y--) {
                    int line[] = (int[]) lines.get(height - 1 - y).getBytes();
                    for (x = 0; x < width; x++) {
                        // Only the low byte is used as the palette index. An index past the map
                        // size throws, and decodeAsBufferedImage wraps that.
                        int index = (line[x] & 0xff);
                        temp.setRGB(x, y, ((rr[index] & 0xff) << 16) | ((gg[index] & 0xff) << 8) | (bb[index] & 0xff));
                    }
                }
            }
        }
    }

    private void readUncompressedChannel(int dimension, int colorMapId, byte bpc, int height, int width, BufferedImage temp, InputStream is) throws IOException {
        int x, y, z, yy, rgb, r, g, b, index;
        // An uncompressed palette file stores 256 red, then 256 green, then 256 blue bytes.
        if (dimension == 1) {
            byte rr[] = new byte[256], gg[] = new byte[256], bb[] = new byte[256];
            is.read(rr);
            is.read(gg);
            is.read(bb);
            IndexColorModel icm = new IndexColorModel(8, 256, rr, gg, bb);
            palette = new LTPalette(icm);
            this.params.put("Palette", palette);
        } else if (bpc == 1) {
            if (colorMapId == 0) {
                for (y = 0; y < height; y++) {
                    yy = height - 1 - y;
                    for (x = 0; x < width; x++) {
                        rgb = is.read() & 0xff;
                        temp.setRGB(x, yy, rgb << 16 | rgb << 8 | rgb);
                    }
                }
            } else if (colorMapId == 1) {
                for (y = height - 1; y >= 0; y--) {
                    yy = height - 1 - y;
                    for (x = 0; x < width; x++) {
                        rgb = is.read() & 0xff;
                        r = rgb >> 5;
                        g = (rgb >> 2) & 7;
                        b = rgb & 3;
                        r = Math.round((r / 7f) * 255);
                        g = Math.round((g / 7f) * 255);
                        b = Math.round((b / 3f) * 255);
                        temp.setRGB(x, yy, r << 16 | g << 8 | b);
                    }
                }
            } else if (colorMapId == 2) {
                byte rr[] = new byte[palette.getPalette().getMapSize()];
                byte gg[] = new byte[palette.getPalette().getMapSize()];
                byte bb[] = new byte[palette.getPalette().getMapSize()];
                palette.getPalette().getReds(rr);
                palette.getPalette().getGreens(gg);
                palette.getPalette().getBlues(bb);

                byte data[] = new byte[width * height];
                // The whole indexed plane is read in one call, then spread bottom row first.
                is.read(data);
                z = 0;
                for (y = height - 1; y >= 0; y--) {
                    for (x = 0; x < width; x++) {
                        index = data[z++] & 0xff;
                        temp.setRGB(x, y, ((rr[index] & 0xff) << 16) | ((gg[index] & 0xff) << 8) | (bb[index] & 0xff));
                    }
                }
            }
        } else {
            if (colorMapId == 0) {
                for (y = 0; y < height; y++) {
                    yy = height - 1 - y;
                    for (x = 0; x < width; x++) {
                        // 2-byte gray keeps the upper 8 bits, like the RGB readers.
                        rgb = read2BytesInLEO(is.read(), is.read()) >> 8;
                        temp.setRGB(x, yy, rgb << 16 | rgb << 8 | rgb);
                    }
                }
            } else if (colorMapId == 1) {
                for (y = height - 1; y >= 0; y--) {
                    yy = height - 1 - y;
                    for (x = 0; x < width; x++) {
                        rgb = read2BytesInLEO(is.read(), is.read());
                        r = rgb >> 5;
                        g = (rgb >> 2) & 7;
                        b = rgb & 3;
                        r = Math.round((r / 7f) * 255);
                        g = Math.round((g / 7f) * 255);
                        b = Math.round((b / 3f) * 255);
                        temp.setRGB(x, yy, r << 16 | g << 8 | b);
                    }
                }
            } else if (colorMapId == 2) {
                byte rr[] = new byte[palette.getPalette().getMapSize()];
                byte gg[] = new byte[palette.getPalette().getMapSize()];
                byte bb[] = new byte[palette.getPalette().getMapSize()];
                palette.getPalette().getReds(rr);
                palette.getPalette().getGreens(gg);
                palette.getPalette().getBlues(bb);

                for (y = height - 1; y >= 0; y--) {
                    for (x = 0; x < width; x++) {
                        // Unlike the 1-byte case, the full 16-bit value is used as the palette
                        // index here.
                        index = read2BytesInLEO(is.read(), is.read());
                        temp.setRGB(x, y, ((rr[index] & 0xff) << 16) | ((gg[index] & 0xff) << 8) | (bb[index] & 0xff));
                    }
                }
            }
        }
    }

    /**
     * After a decode this holds the palette given, the default one, or one read from a palette
     * file.
     */
    public LTPalette getPalette() {
        return palette;
    }

    @Override
    public boolean useSystemPalette() {
        return true;

    }
}
