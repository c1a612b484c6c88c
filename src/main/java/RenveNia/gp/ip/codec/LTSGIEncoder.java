package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.LTBufferedImage;
import RenveNia.gp.ip.codec.ui.LTCodecDescriptor;
import RenveNia.gp.ip.codec.ui.LTSGIDescriptor;
import RenveNia.gp.ip.color.LTPalette;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Image format from Silicon Graphics. Also known as rgb raster images.
 */
public class LTSGIEncoder extends LTImageEncoder {

    private LTPalette palette;

    /**
     * Creates SGI encoder.
     * 
     * @param stream the output stream
     * @param params parameters
     */
    public LTSGIEncoder(OutputStream stream, LTImageCodecParams params) {
        this(stream, params, null);
    }

    /**
     * Creates SGI encoder.
     *
     * @param stream the output stream
     * @param params parameters
     * @param palette image as palette
     */
    public LTSGIEncoder(OutputStream stream, LTImageCodecParams params, LTPalette palette) {
        super(stream, params);
        this.palette = palette;
    }

    @Override
    public void encode(LTBufferedImage image) throws IOException, LTImageFormatException {
        try {
            encode(image.getImage());
        } catch (IOException e) {
            throw e;
        } catch (LTImageFormatException e) {
            throw e;
        }
    }

    @Override
    public void encode(BufferedImage image) throws IOException, LTImageFormatException {
        try {
            // A palette is written as one row of map-size entries in place of the image.
            int w = palette != null ? palette.getPalette().getMapSize() : image.getWidth();
            int h = palette != null ? 1 : image.getHeight();

            // Sizes are stored in two bytes, high byte first, so 65535 is the largest that fits.
            if (w > 65535 || h > 65535) {
                throw new LTImageFormatException("Unsupported dimension size. Max image dimension is 65535 x 65535. "
                        + "Current dimension is " + w + " x " + h);
            }
            // write magic number
            int magic = 474; // hex 1DA
            // 474 is written high byte first: 0x01, then 0xDA.
            stream.write(magic >> 8);
            stream.write(magic & 255);

            LTSGIParams p = (LTSGIParams) params;
            stream.write(p.getStorage());
            Byte bpc = p.getBPC();
            bpc = bpc == null || bpc.byteValue() > 1 ? (byte) 1 : bpc.byteValue(); // samples are written a byte each: BPC > 1 is unsupported
            stream.write(bpc.byteValue());

            if (palette != null) {
                writePaletteInfo(p);
            } else {
                writeImage(image, w, h, p);
            }
            // The stream is closed after one image.
            stream.close();
        } catch (LTImageFormatException e) {
            throw e;
        }

    }

    /**
     * The header totals 512 bytes: 4 were already written and 2+2+2+2+4+4+4+80+4+404 = 508 follow
     * here. The RLE offsets rely on that size.
     */
    private void writeImage(BufferedImage image, int w, int h, LTSGIParams p) throws LTImageFormatException, IOException {
        // write dimension
        int dimension = getDimension(image);
        stream.write(dimension >> 8);
        stream.write(dimension & 255);

        // write x size
        stream.write(w >> 8);
        stream.write(w & 255);

        // write y size
        stream.write(h >> 8);
        stream.write(h & 255);

        // write z size
        int channels = (dimension < 3 ? 1 : (image.getColorModel().hasAlpha() ? 4 : 3));
        // Z is 1 for gray, binary and indexed types, 3 for color types, and 4 when the color model
        // has alpha. It also sets the plane count.
        stream.write(channels >> 8);
        stream.write(channels & 255);

        // write min pixel value
        stream.write(0);
        stream.write(0);
        stream.write(0);
        stream.write(0);

        // write max pixel value
        stream.write(0);
        stream.write(0);
        stream.write(0);
        // 255 matches one byte per sample.
        stream.write(255);

        // write dummy
        writeDummy(4);

        // write image name
        String name = p.getImageName();
        if (name != null && !"".equals(name)) {
            int l = name.length();
            // At most 79 bytes are copied, so the 80-byte field keeps a zero byte at its end.
            stream.write(name.getBytes(), 0, (l < 79 ? l : 79));
            // pad the name field to 80 bytes
            writeDummy(80 - (l < 79 ? l : 79));
        } else {
            writeDummy(80);
        }

        // write color map
        int colorMap = 0;
        // indexed
        if (image.getType() == BufferedImage.TYPE_BYTE_INDEXED) {
            // Indexed images store palette indices in a single plane; every other type stores
            // sample values.
            colorMap = 2;
        }
        stream.write(0);
        stream.write(0);
        stream.write(0);
        stream.write(colorMap);

        // write dummy
        writeDummy(404);

        byte[][] planes = new byte[channels][w * h];
        // indexed image
        if (colorMap == 2) {
            // Only plane 0 is filled, because dimension 2 makes channels 1.
            buildIndexedData(image, w, h, planes[0]);
        } else if (colorMap == 0) {
            buildRGBData(image, w, h, planes, channels);
        }

        // Storage 1 selects RLE; every other value writes verbatim.
        if (p.getStorage() == 1) {
            writeRLE(w, h, planes, channels);
        } else {
            writeVerbatin(w, h, planes, channels);
        }
    }

    @Override
    public LTCodecDescriptor createCodecDescriptor(BufferedImage image) {
        return new LTSGIDescriptor(image);
    }

    /**
     * Color types give dimension 3, while gray, binary and indexed give 2. Any other type,
     * including custom, is rejected.
     */
    private int getDimension(BufferedImage image) throws LTImageFormatException {
        int dimension;
        switch (image.getType()) {
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_3BYTE_BGR:
            case BufferedImage.TYPE_4BYTE_ABGR:
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_555_RGB:
                dimension = 3;
                break;
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_BYTE_INDEXED:
                dimension = 2;
                break;
            default:
                throw new LTImageFormatException("Unsupported image type");
        }
        return dimension;
    }

    private void writeDummy(int length) throws IOException {
        for (int j = 0; j < length; j++) {
            stream.write(0);
        }
    }

    private void writePaletteInfo(LTSGIParams p) throws LTImageFormatException, IOException {
        // write dimension
        stream.write(0);
        // The palette is a 1-dimension image: one row of w entries in three planes.
        stream.write(1);

        // write x size
        int w = palette.getPalette().getMapSize();
        stream.write(w >> 8);
        stream.write(w & 255);

        // write y size
        stream.write(0);
        stream.write(1);

        // write z size: red, green and blue planes
        stream.write(0);
        stream.write(3);

        // write min pixel value
        stream.write(0);
        stream.write(0);
        stream.write(0);
        stream.write(0);

        // write max pixel value
        stream.write(0);
        stream.write(0);
        stream.write(0);
        stream.write(255);

        // write dummy
        writeDummy(4);

        // write image name
        String name = p.getImageName();
        if (name != null && !"".equals(name)) {
            int l = name.length();
            stream.write(name.getBytes(), 0, (l < 79 ? l : 79));
            // pad the name field to 80 bytes
            writeDummy(80 - (l < 79 ? l : 79));
        } else {
            writeDummy(80);
        }

        // write color map
        // normal image 0, palette image 3
        stream.write(0);
        stream.write(0);
        stream.write(0);
        stream.write(3);

        // write dummy
        writeDummy(404);

        byte[][] entries = new byte[3][w];

        // The rows of entries are replaced by the color model's red, green and blue arrays, each w
        // long.
        buildPaletteData(palette.getPalette(), w, entries);

        if (p.getStorage() == 1) {
            writeRLE(w, 1, entries, 3);
        } else {
            writeVerbatin(w, 1, entries, 3);
        }

    }

    /**
     * Maps each pixel back to the first palette entry with the same RGB. With duplicate colors the
     * lowest index wins, and an unmatched pixel stays 0. Rows are flipped, so plane row 0 is the
     * image's bottom row.
     */
    private void buildIndexedData(BufferedImage image, int w, int h, byte[] data) {
        IndexColorModel icm = (IndexColorModel) image.getColorModel();
        byte[] r = new byte[icm.getMapSize()];
        byte[] g = new byte[icm.getMapSize()];
        byte[] b = new byte[icm.getMapSize()];
        icm.getReds(r);
        icm.getGreens(g);
        icm.getBlues(b);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // 16777215 is 0xFFFFFF. Alpha is dropped so the value compares equal to the
                // palette's RGB.
                int pixel = image.getRGB(x, h - y - 1) & 16777215;
                for (int i = 0; i < b.length; i++) {
                    int rgb = ((r[i] & 255) << 16) | ((g[i] & 255) << 8) | (b[i] & 255);
                    if (rgb == pixel) {
                        data[x + y * w] = (byte) i;
                        break;
                    }
                }

            }
        }
    }

    /**
     * Rows are stored bottom-up, and the planes hold red, green, blue, then alpha. With one
     * channel only the red byte is kept.
     */
    private void buildRGBData(BufferedImage image, int w, int h, byte[][] planes, int channels) {

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, h - y - 1);

                planes[0][x + y * w] = (byte) (rgb >> 16 & 255);
                if (channels == 1) {
                    continue;
                }
                planes[1][x + y * w] = (byte) (rgb >> 8 & 255);
                planes[2][x + y * w] = (byte) (rgb & 255);
                if (channels == 4) {
                    // Alpha is the top byte of the ARGB value.
                    planes[3][x + y * w] = (byte) (rgb >> 24 & 255);
                }

            }
        }
    }

    /**
     * Planes follow one another, each w*h bytes, with no row table.
     */
    private void writeVerbatin(int w, int h, byte[][] planes, int channels) throws IOException {
        // red or gray
        stream.write(planes[0], 0, w * h);
        if (channels > 1) {
            // green
            stream.write(planes[1], 0, w * h);
            // blue
            stream.write(planes[2], 0, w * h);
            // alfa
            if (channels == 4) {
                stream.write(planes[3], 0, w * h);
            }
        }
    }

    /**
     * Writes bitmap in RLE compression.
     * 
     * @param w bitmap width
     * @param h bitmap height
     * @param planes image data
     * @param channels number of channels
     * @throws IOException if exception occurs
     */
    public void writeRLE(int w, int h, byte[][] planes, int channels) throws IOException {

        // One entry per row of every plane, plane-major, h*channels in all. Identical rows share
        // one ScanLine, so their data is stored once and both table entries point at it.
        ArrayList<ScanLine> lines = new ArrayList<>(channels * h + 1);

        // search identical lines
        for (int i = 0; i < planes.length; i++) {
            byte[] plane = planes[i];
            for (int y = 0; y < h; y++) {
                ScanLine line = null;
                int offset = y * w;
                // Every earlier row of every plane is compared, so this search grows with the
                // square of the row count.
                for (int j = 0; j < lines.size(); j++) {
                    byte[] lineBytes = (byte[]) lines.get(j).getBytes();
                    boolean sameData = true;
                    // compare line bytes against current plane bytes
                    for (int x = 0; x < w; x++) {
                        if (lineBytes[x] != plane[x + offset]) {
                            sameData = false;
                            break;
                        }
                    }
                    if (sameData) {
                        line = lines.get(j);
                        break;
                    }
                }
                // set line if not already exists
                if (line == null) {
                    byte[] newLineBytes = new byte[w];
                    System.arraycopy(plane, offset, newLineBytes, 0, w);
                    // Offset and length 0 mean not yet compressed. The row bytes are copied so
                    // that compression can later replace them.
                    line = new ScanLine(0, 0, newLineBytes);

                }
                lines.add(line);
            }
        }
        // <- 512 is the end of the header ->|
        int offset = 512 + h * 4 * 2 * channels;

        ByteArrayOutputStream bout = new ByteArrayOutputStream(w * 2);

        for (int i = 0; i < lines.size(); i++) {
            ScanLine line = lines.get(i);
            // offset already set for identical line
            if (line.getLength() == 0) {
                byte[] lineBytes = (byte[]) line.getBytes();
                rleCompression(w, lineBytes, bout);
                byte[] b = bout.toByteArray();
                line.setBytes(b);
                line.setLength(b.length);
                line.setOffset(offset);
                offset += b.length;
                bout.reset();
            }

        }
        // write offsets and line length for RLE compresssion
        int count = h * channels;
        for (int i = 0; i < count; i++) {
            // All offsets come first, then all lengths, in the same plane-major row order.
            write4BytesInLEO(lines.get(i).getOffset());
        }
        for (int i = 0; i < count; i++) {
            write4BytesInLEO(lines.get(i).getLength());
        }
        // write line bytes
        for (int i = 0; i < count; i++) {
            ScanLine line = lines.get(i);
            // A nonzero offset marks data not yet written. Resetting it makes a shared ScanLine go
            // out once. Rows are written in the order their offsets were assigned, so the bytes
            // land where the table says.
            if (line.getOffset() != 0) {

                stream.write((byte[]) line.getBytes());
                line.setOffset(0);
            }
        }
    }
    /**
     * Counts fit in 7 bits, so no run exceeds 127. NON_REPEAT is the high bit that flags a literal
     * packet, and REPEAT also serves as the state tag.
     */
    private static int REPEAT = 127;
    private static int NON_REPEAT = 128;

    /**
     * Method for RLE compression in SGI file format
     * 
     * @param w bitmap width
     * @param plane image data
     * @param bout output stream writer
     * @throws LTImageFormatException If an exception occurs
     */
    public void rleCompression(int w, byte[] plane, ByteArrayOutputStream bout) throws LTImageFormatException {
        // Packets are a count byte followed either by count literal bytes when the high bit is
        // set, or by one byte repeated count times. w must be at least 1.
        byte runvalue = plane[0];
        int runcount = 1;
        // runvalue is the last byte seen, runcount the pending run length, and runbit whether the
        // pending run is a repeat or a literal.
        int runbit = NON_REPEAT;

        byte[] temp = new byte[w * 2];
        int k = 0;


        temp[k] = runvalue;

        for (int x = 1; x < w; x++) {
            byte value = plane[x];
            // compare with last RLE value OR BYTE
            if (value == runvalue) {
                // non repeat
                if (runbit != REPEAT && runcount > 1) {

                    // The literal's last byte equals the new one, so it leaves the literal and
                    // starts a repeat of two; e.g. A B B gives 0x81 A, then 2 B.
                    runcount--; // -1 RLE BYTE
                    // write non repeat
                    bout.write(runcount | NON_REPEAT);
                    bout.write(temp, 0, runcount);
                    temp[0] = value;
                    k = 0;
                    runcount = 2; // RLE next byte
                } // eof write NON REPEAT
                else if (runcount == 127) {
                    // write repeat
                    bout.write(runcount);

                    bout.write(value);
                    // A full run of 127 has been written, and the current byte starts a new run of
                    // one.
                    runcount = 1; // RLE next byte
                    k = -1;
                } else {
                    runcount++; // RLE next
                }

                runbit = REPEAT;
            } else {
                // write last repeat
                if (runbit == REPEAT) {
                    // write repeat
                    bout.write(runcount);

                    // A different byte ends the repeat, and the new byte starts a literal of one.
                    bout.write(runvalue);
                    k = -1;
                    runcount = 1; // RLE next one byte

                } else if (runcount == 127) {
                    // write non repeat again 127
                    bout.write(runcount | NON_REPEAT);
                    // A literal also caps at 127. It is flushed, and the current byte starts a new
                    // one.
                    bout.write(temp, 0, runcount);
                    k = -1;
                    runcount = 1; // RLE next one byte
                } else {
                    runcount++; // RLE next byte
                }
                runbit = NON_REPEAT;
                runvalue = value;
            }
            k++;
            temp[k] = value;
        }

        // Flushes the pending run, which always holds at least one byte.
        if (runcount > 0) {

            if (runbit == REPEAT) {
                // write repeat
                bout.write(runcount);
                bout.write(runvalue);

            } else {
                // write non repeat again
                bout.write(runcount | NON_REPEAT);
                bout.write(temp, 0, runcount);
            }

        }
        // a zero count ends the scan line
        bout.write(0);
    }

    /**
     * Each plane becomes a whole color-model array rather than a copy into the given row.
     */
    private void buildPaletteData(IndexColorModel icm, int w, byte[][] planes) {

        byte[] r = new byte[icm.getMapSize()];
        byte[] g = new byte[icm.getMapSize()];
        byte[] b = new byte[icm.getMapSize()];
        icm.getReds(r);
        icm.getGreens(g);
        icm.getBlues(b);

        planes[0] = r;
        planes[1] = g;
        planes[2] = b;
    }
}
