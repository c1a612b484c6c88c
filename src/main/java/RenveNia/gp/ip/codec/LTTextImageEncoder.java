package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.LTBufferedImage;
import RenveNia.gp.ip.codec.ui.LTCodecDescriptor;
import RenveNia.gp.ip.op.LTImageProcessingOp;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Codec for outputs images in ASCII format. Image is changed in text. Each char
 * represent one pixel in image. Char-pixel dependency can be choosen by provide
 * different char map in params.
 */
public class LTTextImageEncoder extends LTImageEncoder {

    /**
     * Creates Text Image encoder.
     *
     * @param stream the output stream
     * @param params the parameters for this implementation
     */
    public LTTextImageEncoder(OutputStream stream, LTImageCodecParams params) {
        super(stream, params);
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
            // Pixels come back row-major with a stride of the image width, as generateTextImage
            // expects.
            int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            // The params must be LTTextImageParams, and their map picks the chars.
            writeTextImage(stream, ((LTTextImageParams) this.getParams()).map, 0, 0, image.getWidth(), image.getHeight(), pixels);
        } catch (IOException e) {
            throw e;
        } catch (LTImageFormatException e) {
            throw e;
        }
    }

    /**
     * Returns pixels data as string.
     *
     * @param x start column
     * @param y start row
     * @param w image width
     * @param h image height
     * @param pixels pixels data [y][x]
     * @return the pixels as text
     */
    public static String generateTextImage(int x, int y, int w, int h, int[] pixels) {
        // Uses the default char map.
        return generateTextImage(LTTextImageParams.CHAR_MAP_DEFAULT, x, y, w, h, pixels);
    }

    /**
     * Returns pixels txt data as string.
     *
     * @param map the char map used to transform pixel to text frequency
     * @param x start column
     * @param y start row
     * @param w image width
     * @param h image height
     * @param pixels pixels data [y][x]
     * @return the pixels as text according to char map
     */
    public static String generateTextImage(char[] map, int x, int y, int w, int h, int[] pixels) {

        String text = "";

        // Rows y..h-1 and columns x..w-1 are emitted. w is also the row stride of pixels, so it
        // must be the full row width.
        for (int j = y; j < h; j++) {
            for (int i = x; i < w; i++) {

                int index = LTImageProcessingOp.getGreyValueBySensitivity(pixels[i + j * w]);
                // index * map.length / 256 spreads 0..255 over the map; with the 16-char default,
                // 200 gives 12, the char '/'.
                text += map[index * map.length / 256];
            }
            // Each row ends with '\n', and the decoder takes the first line's length as the width.
            text += "\n";
        }
        return text;
    }

    /**
     * Writes pixels data to stream as text.
     *
     * @param stream the output stream
     * @param map the char map used to transform pixel to text frequency
     * @param x x position
     * @param y y position
     * @param w area width
     * @param h area height
     * @param pixels gray pixels [y][x]
     * @throws IOException if writing to the stream fails
     * @throws LTImageFormatException exception if stream cannot be formated
     */
    public static void writeTextImage(OutputStream stream, char[] map, int x, int y, int w, int h, int[] pixels) throws IOException,
            LTImageFormatException {
        try {
            String s = generateTextImage(map, x, y, w, h, pixels);
            // The default map is plain ASCII, so each char becomes one byte.
            stream.write(s.getBytes());
            stream.flush();
            // The stream is closed after one image.
            stream.close();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure is rethrown as a format exception.
            throw new LTImageFormatException("Text Image Format exception " + e.getMessage());
        }

    }

    @Override
    public LTCodecDescriptor createCodecDescriptor(BufferedImage image) {
       throw new UnsupportedOperationException("Not supported yet.");
    }
}
