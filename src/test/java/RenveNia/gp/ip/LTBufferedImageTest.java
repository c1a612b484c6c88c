/*
 * Tests LTImageUtil's factories for blank and converted images, and LTBufferedImage's clone,
 * resize and serialization.
 */
package RenveNia.gp.ip;

import static org.junit.Assert.assertEquals;

import RenveNia.component.LTImageComponent;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class LTBufferedImageTest {

	@Test
	public void blankImagesWithABackground() {
		// The background colour fills every pixel; with a null background a TYPE_INT_RGB image
		// stays opaque black, 0xFF000000.
		BufferedImage img = LTImageUtil.createBufferedImage(4, 3, BufferedImage.TYPE_INT_RGB, Color.orange);
		assertEquals(4, img.getWidth());
		assertEquals(Color.orange.getRGB(), img.getRGB(3, 2));
		assertEquals(0xFF000000, LTImageUtil.createBufferedImage(4, 3, BufferedImage.TYPE_INT_RGB, null).getRGB(0, 0));
		LTBufferedImage lt = LTImageUtil.createLTBufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB, Color.blue);
		assertEquals(Color.blue.getRGB(), lt.getRGB(1, 1));
		// The conversion to TYPE_INT_RGB keeps the pixel colours.
		BufferedImage rgb = LTImageUtil.createCompatibleBufferedImage(lt.getImage(), BufferedImage.TYPE_INT_RGB);
		assertEquals(BufferedImage.TYPE_INT_RGB, rgb.getType());
		assertEquals(Color.blue.getRGB(), rgb.getRGB(1, 1));

		LTImageComponent shown = new LTImageComponent();
		shown.setImage(img);
		shown.setSize(4, 3);
		// The component is rendered at its 4 x 3 size, so its corner pixel shows the orange image.
		assertEquals(Color.orange.getRGB(), LTImageUtil.createBufferedImage(shown).getRGB(3, 2));
	}

	@Test
	public void cloneIsIndependentAndResizeScales() throws Exception {
		LTBufferedImage img = LTImageUtil.createLTBufferedImage(40, 20, BufferedImage.TYPE_INT_RGB, Color.green);
		img.setId("id");
		// The clone must own its pixels: a pixel written to img afterwards does not show in copy,
		// while the id carries over.
		LTBufferedImage copy = (LTBufferedImage) img.clone();
		img.getImage().setRGB(1, 1, 0xFF123456);
		assertEquals(Color.green.getRGB(), copy.getRGB(1, 1));
		assertEquals("id", copy.getId());
		assertEquals(img.getWidth() * img.getHeight(), copy.getPixels().length);

		// 50f is a percentage, so 40 x 20 becomes 20 x 10. Fixing the width at 10 then keeps the
		// ratio and gives height 5, and resize(7, 3) sets both sides exactly.
		copy.resize(50f);
		assertEquals(20, copy.getWidth());
		assertEquals(10, copy.getHeight());
		assertEquals(Color.green.getRGB(), copy.getRGB(5, 5));
		copy.resize(10, LTBufferedImage.WIDTH_DIMENSION, Image.SCALE_DEFAULT);
		assertEquals(10, copy.getWidth());
		assertEquals(5, copy.getHeight());
		copy.resize(7, 3, Image.SCALE_SMOOTH);
		assertEquals(new java.awt.Dimension(7, 3), copy.getSize());
		assertEquals(20, img.getScaledImageInstance(0.5f).getWidth(null));

		// This is a 4-4-4 DirectColorModel in 16-bit pixels. 0x88CC00 stores as nibbles 8, C and 0
		// and expands back to 0x88, 0xCC and 0x00, so an exact match shows that the clone kept
		// this colour model.
		ColorModel cm = new DirectColorModel(16, 0xF00, 0xF0, 0xF);
		LTBufferedImage custom = new LTBufferedImage(new BufferedImage(cm, cm.createCompatibleWritableRaster(2, 2), false, null));
		custom.getImage().setRGB(1, 1, 0xFF88CC00);
		assertEquals(0xFF88CC00, ((LTBufferedImage) custom.clone()).getRGB(1, 1));

		// Serialization must carry the pixel written after the clone, 0xFF123456, and the id.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(img);
		out.close();
		LTBufferedImage back = (LTBufferedImage) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(0xFF123456, back.getRGB(1, 1));
		assertEquals("id", back.getId());
	}
}
