/*
 * Decodes a BMP stream from an in-memory copy of the whole file. decodeAsBufferedImage reads the
 * stream into data and parses the headers at fixed offsets, recording them in info. It rejects
 * unsupported compression and depth pairs, then fills either an indexed image from the palette
 * (raw, or through readRLE) or an RGB image from packed pixels. getReadedParams hands out info,
 * and decodeAsLTBufferedImage wraps the decoded image.
 */
package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.LTBufferedImage;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * LTImageDecoder subclass which reads Windows and OS/2 bitmaps (BMP):
 * version 2 (12-byte), 3 (40-byte) and 4 (108-byte) info headers, 1, 4, 8, 16, 24 and 32 bits,
 * uncompressed, RLE8, RLE4 and bit fields.
 */
public class LTBMPDecoder extends LTImageDecoder {

    private LTBMPParams info;
    /**
     * The whole file; readInt, readShort and readRLE index into it by absolute file offset.
     */
    private byte[] data;

    public LTBMPDecoder(InputStream stream) {
        super(stream);
    }

    /**
     * Only swaps the stream; nothing is read until decodeAsBufferedImage, which consumes and
     * closes it.
     */
    public void loadFromFile(InputStream stream) throws IOException, LTImageFormatException {
        this.stream = stream;
    }

    /**
     * Masking with 0xFF hands read4Bytes values 0..255 instead of sign-extended negatives.
     */
    private int readInt(int pos) {
        return read4Bytes(data[pos] & 0xFF, data[pos + 1] & 0xFF, data[pos + 2] & 0xFF, data[pos + 3] & 0xFF);
    }

    private int readShort(int pos) {
        return read2Bytes(data[pos] & 0xFF, data[pos + 1] & 0xFF);
    }

    /**
     * Offsets are absolute: the info header starts at byte 14, so width sits at 18. Other
     * exceptions, such as an index past the end of a truncated file, come back wrapped as
     * LTImageFormatException.
     */
    @Override
    public BufferedImage decodeAsBufferedImage() throws IOException, LTImageFormatException {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = stream.read(buf)) > 0;) {
                bout.write(buf, 0, n);
            }
            stream.close();
            data = bout.toByteArray();
            // 26 bytes are what a 12-byte info header needs, since its last field ends at byte 25;
            // longer headers can still run short and fail inside the catch.
            if (data.length < 26 || data[0] != 'B' || data[1] != 'M') {
                throw new LTImageFormatException("Invalid BMP file format. It doesn't start with BM.");
            }
            int offBits = readInt(10);
            int headerSize = readInt(14);
            int width, height, bitCount, compression = 0, redMask = 0, greenMask = 0, blueMask = 0, alphaMask = 0;
            info = new LTBMPParams();
            if (headerSize == 12) {
                info.setVersion(2);
                width = readShort(18);
                // The cast keeps the 16-bit height signed, so a negative value can mark a top-down
                // bitmap.
                height = (short) readShort(20);
                bitCount = readShort(24);
            } else {
                info.setVersion(headerSize >= 108 ? 4 : 3);
                width = readInt(18);
                height = readInt(22);
                bitCount = readShort(28);
                compression = readInt(30);
                info.setHorizontalResolution(readInt(38));
                info.setVerticalResolution(readInt(42));
                info.put("ColorsUsed", Integer.valueOf(readInt(46)));
                info.put("ColorsImportant", Integer.valueOf(readInt(50)));
                if (compression == 3 || headerSize >= 52) {
                    // the masks follow a 40-byte header, or stand in a longer one
                    redMask = readInt(54);
                    greenMask = readInt(58);
                    blueMask = readInt(62);
                    info.setRedMask(redMask);
                    info.setGreenMask(greenMask);
                    info.setBlueMask(blueMask);
                }
                if (headerSize >= 56) {
                    alphaMask = readInt(66);
                    info.setAlphaMask(alphaMask);
                }
                if (headerSize >= 108) {
                    info.setColorSpaceType(readInt(70));
                    info.setGammaRed(readInt(110));
                    info.setGammaGreen(readInt(114));
                    info.setGammaBlue(readInt(118));
                }
            }
            info.setCompressionMethod(compression);
            // Rejects compression above 3, RLE8 unless at 8 bits, RLE4 unless at 4 bits and bit
            // fields unless at 16 or 32 bits; for example, compression 3 at 24 bits throws.
            if (compression == 3 && bitCount != 16 && bitCount != 32 || compression > 3
                    || compression == 1 && bitCount != 8 || compression == 2 && bitCount != 4) {
                throw new LTImageFormatException("Unsupported BMP compression " + compression + " at " + bitCount + " bits.");
            }
            // With no masks given, 16-bit pixels split 5 bits per channel and 32-bit ones a byte
            // each.
            if (compression != 3 && (redMask | greenMask | blueMask) == 0) {
                // default masks
                if (bitCount == 16) {
                    redMask = 0x7C00;
                    greenMask = 0x3E0;
                    blueMask = 0x1F;
                } else {
                    redMask = 0xFF0000;
                    greenMask = 0xFF00;
                    blueMask = 0xFF;
                }
            }

            // rows maps the n-th stored row to its image y: a positive height stores the bottom
            // row first, so height 3 gives {2, 1, 0}, while a negative height gives {0, 1, 2}.
            boolean topDown = height < 0;
            height = Math.abs(height);
            BufferedImage image;
            int[] rows = new int[height];
            for (int r = 0; r < height; r++) {
                rows[r] = topDown ? r : height - 1 - r;
            }
            if (bitCount <= 8) {
                // Palette size is ColorsUsed, or 2^bitCount when that field is 0 or absent, as in
                // 12-byte headers.
                int entries = headerSize == 12 ? 0 : readInt(46);
                if (entries == 0) {
                    entries = 1 << bitCount;
                }
                // Palette entries are blue, green, red: 3 bytes after a 12-byte header, 4
                // otherwise.
                int entrySize = headerSize == 12 ? 3 : 4;
                int pos = 14 + headerSize + (compression == 3 ? 12 : 0);
                byte[] r = new byte[entries], g = new byte[entries], b = new byte[entries];
                for (int i = 0; i < entries; i++, pos += entrySize) {
                    b[i] = data[pos];
                    g[i] = data[pos + 1];
                    r[i] = data[pos + 2];
                }
                image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, entries, r, g, b));
                WritableRaster raster = image.getRaster();
                if (compression == 0) {
                    // Rows are padded to 4 bytes: width 10 at 4 bits is 40 bits, so (40 + 31) / 32
                    // = 2 words, or 8 bytes.
                    int rowSize = ((width * bitCount + 31) / 32) * 4;
                    int perByte = 8 / bitCount, mask = (1 << bitCount) - 1;
                    for (int row = 0; row < height; row++) {
                        int start = offBits + row * rowSize;
                        for (int x = 0; x < width; x++) {
                            int v = data[start + x / perByte] & 0xFF;
                            // Pixels are packed from the high bits down: at 4 bits, even x shifts
                            // by 4 and odd x by 0; at 1 bit, x % 8 == 0 reads bit 7.
                            int shift = 8 - bitCount * (x % perByte + 1);
                            raster.setSample(x, rows[row], 0, (v >> shift) & mask);
                        }
                    }
                } else {
                    readRLE(raster, offBits, width, height, rows, compression == 2);
                }
            } else {
                // Alpha is kept only with an alpha mask at 16 or 32 bits.
                image = new BufferedImage(width, height, alphaMask != 0 && bitCount != 24 ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
                int bytes = bitCount / 8;
                int rowSize = ((width * bitCount + 31) / 32) * 4;
                for (int row = 0; row < height; row++) {
                    int pos = offBits + row * rowSize;
                    for (int x = 0; x < width; x++, pos += bytes) {
                        int rgb;
                        if (bitCount == 24) {
                            rgb = (data[pos + 2] & 0xFF) << 16 | (data[pos + 1] & 0xFF) << 8 | (data[pos] & 0xFF);
                        } else {
                            int pixel = bitCount == 16 ? readShort(pos) : readInt(pos);
                            rgb = maskValue(pixel, redMask) << 16 | maskValue(pixel, greenMask) << 8 | maskValue(pixel, blueMask);
                            if (alphaMask != 0) {
                                rgb |= maskValue(pixel, alphaMask) << 24;
                            }
                        }
                        image.setRGB(x, rows[row], rgb);
                    }
                }
            }
            return image;
        } catch (LTImageFormatException e) {
            throw e;
        } catch (Exception e) {
            throw new LTImageFormatException("Error reading image format: " + e.getMessage(), e);
        }
    }

    /**
     * The 8-bit value of the bits that mask selects.
     */
    private static int maskValue(int pixel, int mask) {
        if (mask == 0) {
            return 0;
        }
        int shift = Integer.numberOfTrailingZeros(mask);
        // Working in long keeps a top-bit mask such as 0xFF000000 unsigned. For mask 0x7C00 the
        // shift is 10 and max is 31, so a field value of 16 becomes round(16 * 255 / 31) = 132.
        long max = (mask & 0xFFFFFFFFL) >>> shift;
        long v = (pixel & mask & 0xFFFFFFFFL) >>> shift;
        return (int) Math.round(v * 255.0 / max);
    }

    /**
     * Reads RLE8 or RLE4 data: runs, literal runs (padded to a 2-byte boundary),
     * end of line (0,0), end of bitmap (0,1) and delta (0,2,dx,dy).
     */
    private void readRLE(WritableRaster raster, int pos, int width, int height, int[] rows, boolean rle4) {
        int x = 0, row = 0;
        while (row < height) {
            // A non-zero count repeats the next byte; a zero count makes that byte an escape code.
            int count = data[pos++] & 0xFF;
            int value = data[pos++] & 0xFF;
            if (count > 0) {
                for (int i = 0; i < count && x < width; i++, x++) {
                    // In RLE4, the two nibbles alternate, high first; pixels past width are
                    // dropped.
                    raster.setSample(x, rows[row], 0, rle4 ? (i % 2 == 0 ? value >> 4 : value & 0x0F) : value);
                }
            } else if (value == 0) {
                x = 0;
                row++;
            } else if (value == 1) {
                break;
            } else if (value == 2) {
                // Skipping past height ends the loop.
                x += data[pos++] & 0xFF;
                row += data[pos++] & 0xFF;
            } else {
                int start = pos;
                for (int i = 0; i < value; i++, x++) {
                    int v = rle4 ? (i % 2 == 0 ? (data[pos] & 0xFF) >> 4 : data[pos++] & 0x0F) : data[pos++] & 0xFF;
                    if (x < width) {
                        raster.setSample(x, rows[row], 0, v);
                    }
                }
                // An odd RLE4 literal leaves its last byte half used, so pos steps past it before
                // padding to an even byte count: 5 RLE4 pixels take 3 bytes plus 1 pad byte.
                if (rle4 && value % 2 == 1) {
                    pos++;
                }
                if ((pos - start) % 2 == 1) {
                    pos++;
                }
            }
        }
    }

    @Override
    public LTBufferedImage decodeAsLTBufferedImage() throws IOException, LTImageFormatException {
        return new LTBufferedImage(decodeAsBufferedImage());
    }

    /**
     * This is null until a decode has reached the header parse.
     */
    @Override
    public LTImageCodecParams getReadedParams() throws Exception {
        return info;
    }
}
