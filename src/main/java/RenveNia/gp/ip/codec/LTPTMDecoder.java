/*
 * Reads a "P7" or "P8" image, a PNM-like layout with four samples per pixel in alpha, red, green,
 * blue order, into a TYPE_INT_ARGB BufferedImage. decodeAsBufferedImage checks the two-byte magic,
 * reads width, height and max value as ascii decimals through readNextInt, then reads each sample
 * as a raw byte (P8) or an ascii decimal (P7). The mode and max value found are kept in fields so
 * getReadedParams can report them after decoding; before any decode it returns the constructor
 * defaults. The stream is closed once every pixel has been read.
 */
package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.LTBufferedImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

public class LTPTMDecoder extends LTImageDecoder {

    private boolean mode;
    private int maxGrey;

    public LTPTMDecoder(InputStream _stream) {
        super(_stream);
        mode = LTPTMParams.BINARY_DATA_MODE;
        maxGrey = LTPNMParams.MAX_GREY_DEFAULT;
    }

    @Override
    public LTBufferedImage decodeAsLTBufferedImage() throws IOException, LTImageFormatException {
        try {
            return new LTBufferedImage(decodeAsBufferedImage());
        } catch (IOException io) {
            throw io;
        } catch (LTImageFormatException codec) {
            throw codec;
        }
    }

    @Override
    public BufferedImage decodeAsBufferedImage() throws IOException, LTImageFormatException {
        try {

            byte header[] = new byte[2];
            byte[] typeContent = new byte[2];            

            stream.read(typeContent, 0, typeContent.length);

            // Upper-casing means a lowercase "p7" or "p8" is accepted as well.
            String type = new String(typeContent).toUpperCase();                        

            if (type.equals("P7") || type.equals("P8")) {

                int w,  h,  data[];
                // Header numbers are always ascii, even in a P8 file.
                w = readNextInt(stream, false, false);
                h = readNextInt(stream, false, false);

                data = new int[w * h];

                maxGrey = readNextInt(stream, false, false);

                // Only P8 selects binary sample reading; P7 reads ascii decimals.
                mode = type.equals("P8") ? LTPTMParams.BINARY_DATA_MODE : LTPTMParams.ASCII_DATA_MODE;

                for (int y = 0; y < h; ++y) {
                    for (int x = 0; x < w; ++x) {
                        int al,  red,  green,  blue;

                        al = readNextInt(stream, mode, false);
                        red = readNextInt(stream, mode, false);
                        green = readNextInt(stream, mode, false);
                        blue = readNextInt(stream, mode, false);

                        // Samples are packed unscaled into the ARGB int, so alpha 255, red 0,
                        // green 128, blue 64 gives 0xFF008040.
                        data[y * w + x] = al << 24 | red << 16 | green << 8 | blue;
                    }
                }

                stream.close();
                BufferedImage buff = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                buff.setRGB(0, 0, w, h, data, 0, w);
                return buff;
            } else {
                throw new LTImageFormatException("this is not a valid PTM File.");
            }
        } catch (IOException io) {
            throw io;
        } catch (Exception ex) {
            // Parse errors, end of data and bad sizes all reach the caller as
            // LTImageFormatException with a "PTM Decoder - " prefix.
            throw new LTImageFormatException("PTM Decoder - " + ex.getMessage());
        }
    }

    /**
     * In binary mode returns the next byte (0 to 255). In ascii mode it skips non-digit bytes,
     * then collects digits until a non-digit byte, which is consumed and stripped by the
     * substring; reading "  42 7" returns 42 and leaves the stream at "7". With _isOnePerByte it
     * returns the character code of the first digit, so "1" yields 49.
     */
    private int readNextInt(InputStream _stream, boolean _mode, boolean _isOnePerByte) throws Exception {
        String digit = "";
        int b = 0;
        try {
            if (_mode) { //if are in binary mode                
                if ((b = _stream.read()) == -1) {
                    throw new LTImageFormatException("Unexpected end of data");
                }
                return b;
            } else {
                b = 0;
                do {
                    // b starts at 0, so at least one byte is always read before a digit is found.
                    while (!(b >= 48 && b <= 57)) {
                        b = nextByte(_stream);
                        if (b == -1) {
                            throw new LTImageFormatException("Unexpected end of data");
                        }
                    }
                    if (_isOnePerByte) {
                        return b;
                    }
                    digit = "" + (char) b;
                    // If the stream ends right after a number, -1 becomes the char 0xFFFF, which
                    // the substring strips like any other terminator, so the number still parses.
                    while (b > 47 && b < 58) {
                        b = nextByte(_stream);
                        digit = digit + "" + (char) b;
                    }
                    return Integer.parseInt(digit.substring(0, digit.length() - 1));
                } while (true);
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * A "#" starts a comment that is skipped up to the CR, LF or end of stream, and that ending
     * byte is returned, so readNextInt sees it as a separator. Any exception from the stream is
     * reported as -1, the same as end of data.
     */
    public int nextByte(InputStream _stream) {
        try {
            int b = _stream.read();
            while ((char) b == '#') {
                while (b != 13 && b != 10 && b != -1) {
                    b = _stream.read();
                }
            }
            return b;
        } catch (Exception ex) {

            return -1;
        }
    }

    @Override
    public LTImageCodecParams getReadedParams() throws Exception {
        // Reports the mode and max value from the last decode, or the binary mode and 255 defaults
        // if nothing was decoded.
        return new LTPTMParams(mode, maxGrey);
    }
}
