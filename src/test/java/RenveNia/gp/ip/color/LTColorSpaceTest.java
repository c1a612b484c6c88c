/*
 * Tests the colour-space conversions by sending a grid of RGB values through each forward and
 * inverse pair, and by checking fixed results. It then checks the default 256-entry palette. Round
 * trips through HSV and CMYK must match exactly. The YIQ, YIQ2 and YCbCr2 round trips may drift
 * per channel, within the tolerance given to assertNear.
 */
package RenveNia.gp.ip.color;

import static org.junit.Assert.assertEquals;

import java.awt.image.IndexColorModel;

import org.junit.Test;

public class LTColorSpaceTest {

	/**
	 * Compares only the three low bytes (blue at shift 0, green at 8, red at 16), so alpha is
	 * ignored. If any channel differs by more than the tolerance, it fails through assertEquals on
	 * the hex strings so the message shows both whole colours; for example, 0xFF112233 against
	 * 0x112235 passes with tolerance 2.
	 */
	private static void assertNear(String what, int expected, int actual, int tolerance) {
		for (int s = 0; s < 24; s += 8) {
			if (Math.abs((expected >> s & 0xFF) - (actual >> s & 0xFF)) > tolerance) {
				assertEquals(what, Integer.toHexString(expected), Integer.toHexString(actual));
			}
		}
	}

	@Test
	public void roundTripsOverAGridOfColours() {
		// A step of 17 gives 16 values per channel, 0, 17 up to 255, so both extremes are covered
		// and the grid holds 4096 colours.
		for (int r = 0; r < 256; r += 17) {
			for (int g = 0; g < 256; g += 17) {
				for (int b = 0; b < 256; b += 17) {
					int rgb = 0xFF000000 | r << 16 | g << 8 | b;
					String c = r + "," + g + "," + b;
					assertEquals("HSV " + c, Integer.toHexString(rgb), Integer.toHexString(LTColorSpace.HSVtoRGB(LTColorSpace.RGBtoHSV(rgb))));
					assertNear("YIQ " + c, rgb, LTColorSpace.YIQtoRGB(LTColorSpace.RGBtoYIQ(rgb)), 1);
					assertNear("YIQ2 " + c, rgb, LTColorSpace.YIQtoRGB2(LTColorSpace.RGBtoYIQ2(r, g, b)), 4);
					assertNear("YCbCr2 " + c, rgb, LTColorSpace.YCbCrtoRGB2(LTColorSpace.RGBtoYCbCr2(r, g, b)), 1);
					assertEquals("CMY " + c, rgb, LTColorSpace.CMYKtoRGB(LTColorSpace.RGBtoCMYK(rgb)));
				}
			}
		}
		// The input has no alpha byte, yet the expected result is opaque, so the round trip must
		// set alpha to 0xFF.
		assertEquals(0xFF0000FF, LTColorSpace.YIQtoRGB(LTColorSpace.RGBtoYIQ(0x0000FF)));
		assertEquals(0xFFFFFFFF, LTColorSpace.YIQtoRGB(LTColorSpace.RGBtoYIQ(0xFFFFFF)));
		// The expected value can omit alpha because assertNear never compares the top byte.
		assertNear("white YIQ2", 0xFFFFFF, LTColorSpace.YIQtoRGB2(LTColorSpace.RGBtoYIQ2(255, 255, 255)), 4);
		assertEquals(0xFF0AFA28, LTColorSpace.HSVtoRGB(LTColorSpace.RGBtoHSV(10, 250, 40)));
		// A grey has no hue, so the hue component must come out as 0.
		assertEquals(0f, LTColorSpace.RGBtoHSV(0x808080)[0], 0);

		float[] white = LTColorSpace.RGBtoYCbCr1(0xFFFFFF);
		// White maps to Y 235 and Cb 128, and black to Y 16, so this conversion uses the 16 to 235
		// luma range.
		assertEquals(235, white[0], 0.05);
		assertEquals(128, white[1], 0.01);
		assertEquals(16, LTColorSpace.RGBtoYCbCr1(0)[0], 0.01);
		assertEquals("0a80ff", LTColorSpace.getHTMLColor(10, 128, 255));
		assertEquals("ff0000", LTColorSpace.getHTMLColor(new float[] { 0, 1, 1 }));
	}

	@Test
	public void defaultPalette() {
		IndexColorModel p = LTPalette.getDefaultPalette().getPalette();
		assertEquals(256, p.getMapSize());
		assertEquals(0xFF000000, p.getRGB(0));
		assertEquals(0xFF000055, p.getRGB(1));
		assertEquals(0xFFFFFFFF, p.getRGB(255));
		// After building a palette from a two-entry model, the default palette must still have 256
		// reds.
		new LTPalette(new IndexColorModel(1, 2, new byte[2], new byte[2], new byte[2]));
		assertEquals(256, LTPalette.getDefaultPalette().getReds().length);
	}
}
