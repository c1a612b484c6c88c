/*
 * Writes a BufferedImage in the P7/P8 layout the PTM decoder reads: a header with "P8" for binary
 * or "P7" for ascii, then width and height, then the max value, each on its own line. Every pixel
 * follows as four samples in alpha, red, green, blue order, as one byte each in binary or as
 * space-terminated decimals with no line breaks in ascii. Parameters must be an LTPTMParams, and
 * the stream is flushed and closed afterwards, so an encoder writes one image.
 */
package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.LTBufferedImage;
import RenveNia.gp.ip.codec.ui.LTCodecDescriptor;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

public class LTPTMEncoder extends LTImageEncoder {

    public LTPTMEncoder(OutputStream _stream, LTImageCodecParams _params) {
        super(_stream, _params);
    }

    public void setWriteMode(boolean _mode) {
        ((LTPTMParams) params).mode = _mode;
    }

    @Override
    public void encode(LTBufferedImage _image) throws IOException, LTImageFormatException {
        try {
            encode(_image.getImage());
        } catch (IOException io) {
            throw io;
        } catch (LTImageFormatException codec) {
            throw codec;
        }
    }

    @Override
    public void encode(BufferedImage _image) throws IOException, LTImageFormatException {
        try {
            int w = _image.getWidth();
            int h = _image.getHeight();            
            LTPTMParams params = ((LTPTMParams) getParams());

            // The header's max value is written as given, while samples are always the 8-bit
            // channel values from the image.
            stream.write(getHeaderBytes(w, h, params.mode, params.maxGrey));

            int data[] = _image.getRGB(0, 0, w, h, null, 0, w);
                        
            for (int i = 0; i < data.length; ++i) {
                        // For example 0x80FF0010 splits into alpha 128, red 255, green 0, blue 16.
                        int al = (data[i] >> 24) & 0x000000FF;
                        int red = (data[i] >> 16) & 0x000000FF;
                        int green = (data[i] >> 8) & 0x000000FF;
                        int blue = (data[i] >> 0) & 0x000000FF;

                        if (((LTPTMParams) getParams()).mode) {
                            stream.write(al);
                            stream.write(red);
                            stream.write(green);
                            stream.write(blue);
                        } else {
                            // In ascii the same pixel is written as "128 255 0 16 ".
                            stream.write((al + " " + red + " " + green + " " + blue + " ").getBytes());
                        }
                    
            }
            stream.flush();
            // The caller's stream is closed here and cannot be reused.
            stream.close();
        } catch (IOException io) {
            throw io;
        } catch (LTImageFormatException codec) {
            throw codec;
        }
    }

    private byte[] getHeaderBytes(int _w, int _h, boolean _mode, int _maxGrey) {
        // For example a binary 2 by 3 image with max 255 starts "P8\n2 3\n255\n".
        String str = "P" + (_mode ? 8 : 7) + "\n" + _w + " " + _h + "\n" + _maxGrey + "\n";
        return str.getBytes();
    }

    @Override
    public LTCodecDescriptor createCodecDescriptor(BufferedImage _obj) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
