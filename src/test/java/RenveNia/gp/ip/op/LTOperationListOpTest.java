/*
 * Checks that LTOperationListOp applies its ops in list order, and that moving and removing ops
 * changes the result to match. Moves past either end must return false, and filtering must leave
 * the source image unchanged.
 */
package RenveNia.gp.ip.op;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import RenveNia.gp.ip.op.color.LTColorFillOp;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

import org.junit.Test;

public class LTOperationListOpTest {

	/** Inverts each colour: an op whose result depends on what ran before it. */
	static class Invert extends LTImageProcessingOp {
		@Override
		protected BufferedImage doFilter(BufferedImage src, BufferedImage dest) {
			for (int y = 0; y < src.getHeight(); y++) {
				for (int x = 0; x < src.getWidth(); x++) {
					// XOR with 0xFFFFFF flips the three colour bytes and keeps alpha.
					dest.setRGB(x, y, src.getRGB(x, y) ^ 0xFFFFFF);
				}
			}
			return dest;
		}
	}

	@Test
	public void opsRunInTheirOrder() {
		BufferedImage src = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		LTOperationListOp list = new LTOperationListOp();
		Invert invert = new Invert();
		list.addOp(new LTColorFillOp(Color.red));
		list.addOp(invert);
		// Fill then invert gives 0xFF0000 ^ 0xFFFFFF = 0x00FFFF, seen as 0xFF00FFFF with alpha.
		assertEquals(0xFF00FFFF, list.filter(src, null).getRGB(2, 1));

		assertTrue(list.moveUpOp(1));
		assertEquals(invert, list.getOp(0));
		// With invert first, the fill runs last, so every pixel ends up pure red.
		assertEquals(Color.red.getRGB(), list.filter(src, null).getRGB(2, 1));
		// Index 0 cannot move up and the last index (1) cannot move down; both calls return false.
		assertFalse(list.moveUpOp(0));
		assertFalse(list.moveDonwOp(1));
		assertTrue(list.moveDonwOp(0));
		assertEquals(0xFF00FFFF, list.filter(src, null).getRGB(0, 0));

		list.removeOp(0);
		assertEquals(1, list.numOfOperators());
		// Only invert remains, so the all-zero new image becomes white, while the source itself
		// stays black.
		assertEquals(0xFFFFFFFF, list.filter(src, null).getRGB(0, 0));
		assertEquals(0xFF000000, src.getRGB(0, 0));

		// The 1x1 kernel of 1 leaves pixels as they are, so the result must still be white.
		list.addOp(new ConvolveOp(new Kernel(1, 1, new float[] { 1 }))); // refuses to filter an image onto itself
		assertEquals(0xFFFFFFFF, list.filter(src, null).getRGB(0, 0));
	}
}
