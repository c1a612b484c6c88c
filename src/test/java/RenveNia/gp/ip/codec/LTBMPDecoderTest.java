/*
 * Writes images to BMP bytes with ImageIO, decodes them with LTBMPDecoder and compares every
 * pixel; for an indexed image the decoder must also keep TYPE_BYTE_INDEXED. A stream that is not a
 * bitmap must raise LTImageFormatException.
 */
package RenveNia.gp.ip.codec;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class LTBMPDecoderTest {

	static void assertSamePixels(BufferedImage expected, BufferedImage actual) {
		assertEquals(expected.getWidth(), actual.getWidth());
		assertEquals(expected.getHeight(), actual.getHeight());
		for (int y = 0; y < expected.getHeight(); y++) {
			for (int x = 0; x < expected.getWidth(); x++) {
				assertEquals("pixel " + x + "," + y, expected.getRGB(x, y), actual.getRGB(x, y));
			}
		}
	}

	private static BufferedImage readThroughImageIO(BufferedImage img) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "bmp", out);
		return new LTBMPDecoder(new ByteArrayInputStream(out.toByteArray())).decodeAsBufferedImage();
	}

	@Test
	public void readsWhatImageIOWrites() throws Exception {
		BufferedImage rgb = new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 15; i++) {
			// Each channel of i * 0x110d07 is under 256 up to i = 14 (0x11 * 14 = 0xEE, 0x0d * 14
			// = 0xB6, 0x07 * 14 = 0x62), so no carries mix the channels.
			rgb.setRGB(i % 5, i / 5, 0xFF000000 | i * 0x110d07);
		}
		assertSamePixels(rgb, readThroughImageIO(rgb));

		byte[] r = new byte[256], g = new byte[256], b = new byte[256];
		for (int i = 0; i < 256; i++) {
			r[i] = (byte) i;
			g[i] = (byte) (255 - i);
			b[i] = (byte) (i * 7);
		}
		// Samples i * 17 go up to 238, so 15 different palette entries are used.
		BufferedImage indexed = new BufferedImage(5, 3, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 256, r, g, b));
		for (int i = 0; i < 15; i++) {
			indexed.getRaster().setSample(i % 5, i / 5, 0, i * 17);
		}
		BufferedImage read = readThroughImageIO(indexed);
		assertEquals(BufferedImage.TYPE_BYTE_INDEXED, read.getType());
		assertSamePixels(indexed, read);
	}

	@Test(expected = LTImageFormatException.class)
	public void refusesAStreamWithoutBM() throws Exception {
		// The stream starts with P6, not the BM signature of a bitmap.
		new LTBMPDecoder(new ByteArrayInputStream("P6 not a bitmap at all, not at all".getBytes())).decodeAsBufferedImage();
	}
}
