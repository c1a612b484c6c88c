/*
 * Supplies a decoder that reads nothing from its stream: decodeAsBufferedImage returns null,
 * decodeAsLTBufferedImage wraps that result, and getReadedParams returns null.
 */
package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.LTBufferedImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

/**
 * Signal decoder. Decoding yields no image.
 */
public class LTSignalDecorder extends LTImageDecoder {

    /**
     * Creates signal decoder.
     *
     * @param stream the input stream
     */
    public LTSignalDecorder(InputStream stream) {
        super(stream);
    }

    @Override
    public BufferedImage decodeAsBufferedImage() throws IOException, LTImageFormatException {
        return null;   
    }

    @Override
    public LTBufferedImage decodeAsLTBufferedImage() throws IOException, LTImageFormatException {
        try {
            // Hands the null from decodeAsBufferedImage straight to the LTBufferedImage
            // constructor; the catch clauses only rethrow the same exceptions.
            return new LTBufferedImage(decodeAsBufferedImage());
        } catch (IOException e) {
            throw e;
        } catch (LTImageFormatException e) {
            throw e;
        }
    }

    @Override
    public LTImageCodecParams getReadedParams() throws Exception {
        return null;
    }
}
