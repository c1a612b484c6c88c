/*
 * Writes a BufferedImage as a PNM file (PBM, PGM or PPM) to the stream held by the base encoder,
 * using an LTPNMParams for type, max grey value, binary or ascii mode and whether rows end with a
 * newline. encode(LTBufferedImage) unwraps to encode(BufferedImage), which writes the header from
 * getHeaderBytes and fetches every pixel as a packed ARGB int. For PBM the whole pixel array goes
 * to writePBMImageData; for PGM and PPM each pixel goes to writeImageData in turn. The stream is
 * flushed and closed at the end, so an encoder writes one image. The setters and encode cast
 * params to LTPNMParams, so the encoder must be built with that parameter type.
 */
package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.LTBufferedImage;
import RenveNia.gp.ip.codec.ui.LTCodecDescriptor;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

public class LTPNMEncoder extends LTImageEncoder {

    public LTPNMEncoder(OutputStream _stream, LTImageCodecParams _params) {
        super(_stream, _params);
    }

    /**
     * True selects raw binary samples and a magic number three higher than ascii; false selects
     * ascii decimals.
     */
    public void setWriteMode(boolean _mode) {
        ((LTPNMParams) params).mode = _mode;
    }

    /**
     * When true, ascii output ends each pixel row with "\n"; binary output never uses this string.
     */
    public void setWriteLineEndChar(boolean _lineEndChar) {
        ((LTPNMParams) params).writeLineEndChar = _lineEndChar;
    }

    @Override
    public void encode(LTBufferedImage _img) throws IOException, LTImageFormatException {
        try {
            encode(_img.getImage());
        } catch (IOException io) {
            throw io;
        } catch (LTImageFormatException codec) {
            throw codec;
        }
    }

    @Override
    public void encode(BufferedImage _img) throws IOException, LTImageFormatException {
        try {
            int w = _img.getWidth();
            int h = _img.getHeight();
            // Type is one of PBM_FORMAT (1), PGM_FORMAT (2) or PPM_FORMAT (3).
            short type = ((LTPNMParams) getParams()).type;
            int maxGrey = ((LTPNMParams) getParams()).maxGrey;
            String charLineEnd = "";
            if (((LTPNMParams) getParams()).writeLineEndChar) {
                charLineEnd = "\n";
            }
            boolean mode = ((LTPNMParams) getParams()).mode;

            //write the arq stamp
            stream.write(getHeaderBytes(w, h, type, mode, maxGrey));

            // Pixels come back row-major with scan width w, so pixel (x, y) sits at index y * w +
            // x.
            int[] data = _img.getRGB(0, 0, w, h, null, 0, w);

            //write the data
            if (type == LTPNMParams.PBM_FORMAT) {
                writePBMImageData(stream, data, w, mode, charLineEnd);
            } else {
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        // Only the last pixel of each row gets the line end string, so every ascii
                        // row ends with one "\n" when that option is on.
                        if (x == w - 1) {
                            writeImageData(stream, data[y * w + x], type, mode, charLineEnd);
                        } else {
                            writeImageData(stream, data[y * w + x], type, mode, "");
                        }
                    }
                }
            }

            // Closing here closes the caller's stream as well, so nothing more can be written to
            // it after encoding.
            stream.flush();
            stream.close();
        } catch (IOException io) {
            throw io;
        } catch (LTImageFormatException codec) {
            throw codec;
        }
    }

    private byte[] getHeaderBytes(int _w, int _h, short _type, boolean _mode, int _maxGrey) {
        // The magic digit is the type plus 3 in binary mode: binary PGM gives P5, ascii PPM gives
        // P3, binary PBM gives P4.
        int format = _type + ((_mode ? 1 : 0) * 3);
        StringBuilder header = new StringBuilder("P");

        // For example a binary PGM of 640 by 480 starts "P5\n640 480\n".
        header.append(format).append("\n").append(_w).append(" ").append(_h).append("\n");

        // PBM headers carry no max value because each pixel is a single bit.
        if (_type != LTPNMParams.PBM_FORMAT) {
            header.append(_maxGrey).append("\n");
        }

        return header.toString().getBytes();
    }

    private void writeImageData(OutputStream _stream, int _data, short _type, boolean _mode, String _charLineEnd)
            throws IOException, LTImageFormatException {
        try {
            // The alpha byte is dropped; only the three colour bytes are used.
            int red = (_data >> 16) & 0x000000FF;
            int green = (_data >> 8) & 0x000000FF;
            int blue = (_data >> 0) & 0x000000FF;
            StringBuilder data = null;

            if (_mode) { // BINARY MODE
                if (_type == LTPNMParams.PGM_FORMAT) {
                    // PGM stores only the red channel as the grey sample; write(int) emits the low
                    // 8 bits, so each sample is one byte.
                    _stream.write((red));
                } else {
                    _stream.write((red));
                    _stream.write((green));
                    _stream.write((blue));
                }
            } else { // ASCII MODE
                // In ascii each pixel is followed by a space, so PPM pixel (255, 0, 10) becomes
                // "255 0 10 " plus the line end string.
                data = new StringBuilder();
                if (_type == LTPNMParams.PGM_FORMAT) {
                    data.append(red);
                } else {
                    data.append(red).append(" ").append(green).append(" ").append(blue);
                }
                data.append(" ").append(_charLineEnd);
                _stream.write(data.toString().getBytes());
            }
        } catch (IOException io) {
            throw io;
        } catch (Exception ex) {
            // Non-IO failures are wrapped so callers see only the two declared exception types.
            throw new LTImageFormatException("PNM Encoder " + ex.getMessage());
        }
    }

    private void writePBMImageData(OutputStream _stream, int _data[], int _w, boolean _mode, String _charLineEnd)
            throws IOException, LTImageFormatException {
        try {
            // A pixel is white ("0") only when its blue byte is 0xFF; anything else is black
            // ("1"). For example 0xFFFFFFFF writes "0" and 0xFF808080 writes "1". Ascii digits are
            // written with no separators, and the line end string goes before the first pixel of
            // each row after the first.
            if (!_mode) { //ascii mode
                //write the data
                for (int i = 0; i < _data.length; i++) {
                    if ((i % _w) == 0 && i != 0) {
                        _stream.write(
                                (_charLineEnd + (((_data[i] >> 0) & 0x000000FF) == 0xFF ? "0" : "1")).getBytes());
                    } else {
                        _stream.write((((_data[i] >> 0) & 0x000000FF) == 0xFF ? '0' : '1'));
                    }
                }
            } else { //binary mode
                //each row is padded to a whole byte
                for (int y = 0; y < _data.length; y += _w) {
                    // t ends the part of the row that fills whole bytes: for w = 10, t = y + 8,
                    // giving one full byte and two leftover pixels.
                    int t = y + _w / 8 * 8;
                    //Packet in 1 byte at time
                    for (int i = y; i < t; i += 8) {
                        int tempByte = 0;
                        for (int j = 0; j < 8; j++) {
                            int pixel = ((_data[i + j] >> 0) & 0x000000FF) == 0xFF ? 0 : 1;
                            // The first pixel of each group of eight goes into the most
                            // significant bit.
                            tempByte |= pixel << (7 - j);
                        }
                        _stream.write(tempByte);
                    }
                    // When w is a multiple of 8 the row has no leftover pixels and needs no
                    // padding byte.
                    if (t == y + _w) {
                        continue;
                    }
                    int tempByte = 0;
                    int shift = 7;
                    // Leftover pixels fill from bit 7 downwards and the unused low bits stay zero;
                    // with w = 10, pixels 8 and 9 land in bits 7 and 6.
                    for (int i = t; i < y + _w; ++i, --shift) {
                        int pixel = ((_data[i] >> 0) & 0x000000FF) == 0xFF ? 0 : 1;
                        tempByte |= pixel << shift;
                    }
                    _stream.write(tempByte);
                }
            }
        } catch (IOException io) {
            throw io;
        } catch (Exception ex) {
            throw new LTImageFormatException("PBM Encoder " + ex.getMessage());
        }
    }

    @Override
    public LTCodecDescriptor createCodecDescriptor(BufferedImage _obj) {
        // No codec descriptor is available for this encoder; calling this always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
