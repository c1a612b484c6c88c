/*
 * Tests the library's in-memory codecs and helpers. It builds a quadtree from an 8 x 8 image and
 * rebuilds it in full or at depth 1, and converts pixels to text and back. It also checks that the
 * signal decoder gives no image, checks the image and palette file filters, and checks
 * LTPTMParamsDescription's parameter lookups and bad-index error.
 */
package RenveNia.gp.ip.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import RenveNia.datastructure.LTQuadtreeNode;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

public class LTInMemoryCodecTest {

	@Test
	public void quadtreeRebuildsWholeOrCoarser() throws Exception {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64; i++) {
			int x = i % 8, y = i / 8;
			// Each 4 x 4 quadrant has its own red and green, while blue alternates 0x10 and 0x30
			// by column, so no quadrant is one colour and, at tolerance 0, the full rebuild must
			// match every pixel.
			img.setRGB(x, y, (x < 4 ? 0x400000 : 0xC00000) | (y < 4 ? 0x4000 : 0xC000) | (x % 2 == 0 ? 0x10 : 0x30));
		}
		LTQuadtreeNode tree = new LTQuadtreeBuilder().build(img, 0);
		LTImageCodecTest.assertPixels("whole tree", img, new LTQuadtreeImageRebuilder().rebuild(tree, -1));

		// At depth 1 each quadrant is one colour; its red and green match the original, and blue
		// is left out of the check by the 0xFFFF00 mask.
		BufferedImage coarse = new LTQuadtreeImageRebuilder().rebuild(tree, 1);
		for (int i = 0; i < 64; i++) {
			int x = i % 8, y = i / 8;
			int quadrant = coarse.getRGB(x < 4 ? 0 : 4, y < 4 ? 0 : 4);
			assertEquals("quadrant colour at " + x + "," + y, quadrant, coarse.getRGB(x, y));
			assertEquals(img.getRGB(x, y) & 0xFFFF00, quadrant & 0xFFFF00);
		}
		assertTrue(coarse.getRGB(0, 0) != coarse.getRGB(4, 4));
	}

	@Test
	public void textImagesBothWays() throws Exception {
		int[] pixels = { 0x000000, 0x808080, 0xFFFFFF, 0x404040, 0xC0C0C0, 0x202020 };
		// The expected text is two rows of three characters, each row ending in a newline.
		String text = LTTextImageEncoder.generateTextImage(0, 0, 3, 2, pixels);
		assertEquals("ML \nE/K\n", text);
		int[] back = LTTextImageDecoder.generateImageFromText(text, 3, 2);
		for (int i = 0; i < 6; i++) {
			// Decoding gives back a grey made from the blue byte rounded down to a multiple of 16,
			// for example 0xC0C0C0 gives 0xFFC0C0C0.
			assertEquals(0xFF000000 | (pixels[i] & 0xFF) / 16 * 16 * 0x010101, back[i]);
		}
		// With this four-character palette, black and 0x202020 give '#', and white and 0xC0C0C0
		// give a space, as the expected rows show.
		assertEquals("#. \n+ #\n", LTTextImageEncoder.generateTextImage(new char[] { '#', '+', '.', ' ' }, 0, 0, 3, 2, pixels));
		// With the two-character palette "#.", the character '.' decodes to 0xFF808080.
		BufferedImage mapped = new LTTextImageDecoder(new java.io.ByteArrayInputStream("#.\n.#\n".getBytes()), "#.").decodeAsBufferedImage();
		assertEquals(0xFF808080, mapped.getRGB(1, 0));
	}

	@Test
	public void signalDecoderYieldsNoImage() throws Exception {
		LTSignalDecorder decoder = new LTSignalDecorder(new java.io.ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		// Both decode calls give no image, the second through an LTBufferedImage that wraps null.
		assertEquals(null, decoder.decodeAsBufferedImage());
		assertEquals(null, decoder.decodeAsLTBufferedImage().getImage());
	}

	@Test
	public void fileFiltersAndPtmParamDescription() throws Exception {
		LTImageFileFilter images = new LTImageFileFilter();
		assertTrue(images.accept(new File("photo.JPEG")));
		assertTrue(images.accept(new File("a.rgba")));
		// Case is ignored (photo.JPEG), and any directory passes, here the temp folder.
		assertTrue(images.accept(new File(System.getProperty("java.io.tmpdir"))));
		assertFalse(images.accept(new File("notes.txt")));
		LTPaletteFileFilter palettes = new LTPaletteFileFilter();
		assertTrue(palettes.accept(new File("colours.pal")));
		assertFalse(palettes.accept(new File("a.bmp")));

		// Param 1's name maps back to PARAM_INDEX_DATA_MAX_GREY, with default 255 and type 3;
		// param 0 has two option values, and its help equals its description.
		LTPTMParamsDescription d = new LTPTMParamsDescription();
		assertEquals(LTPTMParamsDescription.PARAM_INDEX_DATA_MAX_GREY, d.getParamIndexByName(d.getParamName(1)));
		assertEquals(Boolean.TRUE, d.getParamDefaultValue(LTPTMParamsDescription.PARAM_INDEX_DATA_MODE));
		assertEquals(255, d.getParamDefaultValue(LTPTMParamsDescription.PARAM_INDEX_DATA_MAX_GREY));
		assertEquals(3, d.getParamType(1));
		assertEquals(2, d.getParamOptionValues(0).size());
		assertEquals(d.getParamDescription(0), d.getParamHelp(0));
		try {
			// Index 2 must throw with the message "Invalid param index."
			d.getParamName(2);
			fail("index 2");
		} catch (Exception e) {
			assertEquals("Invalid param index.", e.getMessage());
		}
	}
}
