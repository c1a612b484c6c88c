/*
 * Turns text back into an opaque grey ARGB image, with one char per pixel and each row ended by a
 * line break. decodeAsBufferedImage reads the whole stream, takes the width from the first line
 * break, and passes the text to generateImageFromText. That method maps each char to its index in
 * the char map times a grey step. The map given to the constructor is reused by getReadedParams.
 */
package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.LTBufferedImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

public class LTTextImageDecoder extends LTImageDecoder {

    private int[] pixels;
    private String map;

    /**
     * Create text image decoder.
     * 
     * @param stream the input stream
     * @param map char map used to paint text image
     */
    public LTTextImageDecoder(InputStream stream, String map) {
        super(stream);
        this.map = map;
    }

    @Override
    public LTBufferedImage decodeAsLTBufferedImage() throws IOException, LTImageFormatException {
        try {
            return new LTBufferedImage(decodeAsBufferedImage());
        } catch (IOException e) {
            throw e;
        } catch (LTImageFormatException e) {
            throw e;
        }
    }

    @Override
    public BufferedImage decodeAsBufferedImage() throws IOException, LTImageFormatException {
        try {
            // The buffer is sized from available() and filled by one read, so only the bytes the
            // stream reports as available are decoded.
            byte[] b = new byte[stream.available()];
            stream.read(b);
            stream.close();
            String text = new String(b);
            // For "AB\nCD\n" (6 bytes), cols is 2 and rows is 6/3=2. With no line break, cols is
            // -1, the division is by zero, and the generic catch rethrows it as
            // LTImageFormatException.
            int cols = text.indexOf("\n");
            // each row is cols chars followed by a line break
            int rows = b.length / (cols + 1);
            pixels = generateImageFromText(map, text, cols, rows);

            BufferedImage buff = new BufferedImage(cols, rows, BufferedImage.TYPE_INT_ARGB);
            buff.setRGB(0, 0, cols, rows, pixels, 0, cols);
            return buff;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new LTImageFormatException("Text Image Format - " + e.getMessage());
        }

    }

    public static int[] generateImageFromText(String text, int cols, int rows) {
        return generateImageFromText(LTTextImageParams.STRING_MAP_DEFAULT, text, cols, rows);
    }

    public static int[] generateImageFromText(String map, String text, int cols, int rows) {
        int[] pixels = new int[cols * rows];
        // For the 16-char default map, (int)(15.9375+0.5)=16, so the char at index 15 gives grey
        // 240.
        int scale = (int) ((255.0 / (double) (map.length())) + 0.5);
        System.out.println("V: " + scale + " Cols,rows=[" + cols + "," + rows + "] text.length=" + (text.length()) + " pixels=" + pixels.length);
        int pixelIndex = 0;
        // pixelIndex advances only on non-break chars, so pixels fill row by row in text order.
        for (int i = 0; i < text.length(); i++) {
            // skip line breaks
            if (text.charAt(i) != '\n') {
                int grey = map.indexOf(text.charAt(i)) * scale;
                pixels[pixelIndex] = 0xff000000 | (grey << 16) | (grey << 8) | grey;
                pixelIndex++;
            }
        }
        return pixels;
    } 

    @Override
    public LTImageCodecParams getReadedParams() throws Exception {
        return new LTTextImageParams(this.map.toCharArray());
    }
}
