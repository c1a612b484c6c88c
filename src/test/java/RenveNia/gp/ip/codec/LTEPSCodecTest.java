/*
 * Encodes an RGB image to EPS in memory, checks the bounding box comment and decodes it back pixel
 * for pixel; a PostScript stream with no image data must be refused.
 */
package RenveNia.gp.ip.codec;

import static RenveNia.gp.ip.codec.LTImageCodecTest.assertPixels;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class LTEPSCodecTest {

	@Test
	public void rgbImageRoundTrip() throws Exception {
		BufferedImage img = LTImageCodecTest.image(7, 4, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new LTEPSEncoder(out, new LTEPSParams()).encode(img);
		// The bounding box must match the 7 x 4 image.
		assertTrue(out.toString().contains("%%BoundingBox: 0 0 7 4"));
		LTEPSDecoder decoder = new LTEPSDecoder(new ByteArrayInputStream(out.toByteArray()));
		assertPixels("eps", img, decoder.decodeAsLTBufferedImage().getImage());
		assertTrue(decoder.getReadedParams() instanceof LTEPSParams);
	}

	@Test(expected = LTImageFormatException.class)
	public void refusesAStreamWithoutImageData() throws Exception {
		// The stream has a PostScript header and font commands but no image, so decoding must
		// throw LTImageFormatException.
		new LTEPSDecoder(new ByteArrayInputStream("%!PS-Adobe-3.0\n/Times findfont\nshowpage\n".getBytes())).decodeAsBufferedImage();
	}
}
