/*
 * Tests colour-based region selection on a drawn rectangle, and the outline polygon built from
 * that region. It also tests LTShapeRender: adding and removing shapes, per-shape outline and fill
 * colours, and drawing over a background image.
 */
package RenveNia.gp.ip.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.junit.Test;

public class LTSelectionTest {

	@Test
	public void regionOfAColouredRectangleAndItsOutline() {
		BufferedImage img = new BufferedImage(12, 10, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 12; x++) {
				// The rectangle covers x 3 to 7 and y 2 to 5, which is 20 pixels. Column x = 4 is
				// a slightly darker red (0xC61E1E), so the region must tolerate a near colour.
				boolean inside = x >= 3 && x <= 7 && y >= 2 && y <= 5;
				img.setRGB(x, y, inside ? 0xC81E1E - (x == 4 ? 0x020000 : 0) : 0xFFFFFF);
			}
		}
		Rectangle region = new Rectangle(0, 0, 12, 10);
		// A tolerance of 0.05 must be wide enough to take in the darker column but exclude the
		// white surround.
		LTRegionSelector selector = new LTRegionSelector(null, 0.05);
		ArrayList points = selector.createRegionPoints(img, region, new Point(5, 3), false);
		// All 20 rectangle pixels are expected, the darker column included, and no white pixel.
		assertEquals(20, points.size());
		for (Object o : points) {
			Point p = (Point) o;
			assertTrue(p.toString(), p.x >= 3 && p.x <= 7 && p.y >= 2 && p.y <= 5);
		}
		assertEquals(20, selector.getRegionPoints().size());

		Polygon outline = selector.createPolygonFromPoints(img, new Rectangle(3, 2, 5, 4), new Point(5, 3));
		// The bounds run from x 3 to 7 and y 2 to 5, so the width is 7 - 3 = 4 and the height is 5
		// - 2 = 3, one less than the 5 by 4 pixel block.
		assertEquals(new Rectangle(3, 2, 4, 3), outline.getBounds());

		// With Color.white as first argument and tolerance 0, seeding on the red pixel yields no
		// points.
		assertEquals(0, new LTRegionSelector(Color.white, 0).createRegionPoints(img, region, new Point(5, 3), false).size());
	}

	@Test
	public void shapeRenderAddsRemovesAndDraws() {
		LTShapeRender render = new LTShapeRender();
		render.setForeground(Color.blue);
		render.setBackground(Color.yellow);
		render.setStroke(new BasicStroke(1));
		Rectangle a = new Rectangle(1, 1, 4, 4), b = new Rectangle(10, 1, 4, 4), c = new Rectangle(1, 10, 4, 4);
		render.addShape(a);
		render.addShape(b, Color.red, Color.green);
		render.addShape(c);
		render.removeShape(c);
		render.addShape(new Rectangle(10, 10, 4, 4));
		// After c was removed, the list is a, b and the fourth rectangle; removing index 2 drops
		// the fourth and leaves b at index 1.
		render.removeShape(2);
		assertEquals(b, render.getShape(1));

		BufferedImage out = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		render.drawShapes(g);
		g.dispose();
		// Shapes added without colours use the render's own: the interior of a is yellow
		// background and its edge at x = 1 is blue foreground. b uses its own green fill and red
		// edge.
		assertEquals(Color.yellow.getRGB(), out.getRGB(3, 3));
		assertEquals(Color.blue.getRGB(), out.getRGB(1, 3));
		assertEquals(Color.green.getRGB(), out.getRGB(12, 3));
		assertEquals(Color.red.getRGB(), out.getRGB(10, 3));
		// Both removed rectangles must leave their area black.
		assertEquals(0, out.getRGB(3, 12) & 0xFFFFFF);
		assertEquals(0, out.getRGB(12, 12) & 0xFFFFFF);

		BufferedImage background = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		background.setRGB(3, 3, 0x123456);
		// Once a background image is set, the interior of a takes the image's pixel (0x123456)
		// instead of the yellow fill.
		render.setBackgroundImage(background);
		render.removeAllShapes();
		render.addShape(a);
		out = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		g = out.createGraphics();
		render.drawShapes(g);
		assertEquals(0x123456, out.getRGB(3, 3) & 0xFFFFFF);
	}
}
