/*
 * Tests LTImageControl and LTImageComponent by calling their public methods, dispatching mouse
 * events built in code, reading the private popup menu by reflection and painting into offscreen
 * images. Every test starts from image(), whose colours follow from the pixel coordinates, so each
 * expected value is worked out from the same formula the fixture uses. popupMouseAndListeners
 * drives the popup items and drags with Shift, Ctrl or both, and records listener calls in order.
 * pixelsMarksAndShapes covers pixel blocks, subimages, marks and shapes under clips and
 * translation. componentPaintsWithScaleRotationAnchorAndOperator checks placement under scale,
 * rotation, anchors and an operator.
 */
package RenveNia.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import RenveNia.event.LTImageControlListener;
import RenveNia.event.LTImageEvent;
import RenveNia.gp.ip.LTBufferedImage;
import RenveNia.gp.ip.op.LTImageProcessingOp;
import RenveNia.gp.ip.op.color.LTColorFillOp;
import RenveNia.gp.ip.select.LTShapeRender;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

public class LTImageControlTest {

	/** A 10 x 8 image whose pixel (x, y) is x * 20, y * 30, 100. */
	static BufferedImage image() {
		// TYPE_INT_RGB makes every getRGB opaque (alpha 0xFF). The largest channels are red 9 * 20
		// = 180 and green 7 * 30 = 210, so no channel spills into the next; pixel (3, 2), for
		// example, is 0xFF3C3C64.
		BufferedImage img = new BufferedImage(10, 8, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 10; x++) {
				img.setRGB(x, y, (x * 20) << 16 | (y * 30) << 8 | 100);
			}
		}
		return img;
	}

	/** Paints a component of the given size into an image, as Swing does, with a clip. */
	static BufferedImage paint(LTImageComponent c, int w, int h) {
		// The size is set before painting so the component lays out over the full w by h area; the
		// clip covers all of it, like a full repaint, while pixelsMarksAndShapes also paints once
		// with a narrower clip to compare.
		c.setSize(w, h);
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setClip(0, 0, w, h);
		c.paint(g);
		g.dispose();
		return out;
	}

	private static JPopupMenu popup(LTImageControl control) throws Exception {
		// The menu is held in the private field popMenu, and renaming that field makes this throw
		// NoSuchFieldException.
		Field f = LTImageControl.class.getDeclaredField("popMenu");
		f.setAccessible(true);
		return (JPopupMenu) f.get(control);
	}

	private static void mouse(LTImageControl c, int id, int x, int y, int modifiers) {
		// dispatchEvent delivers the event at once to the control's own listeners. The modifiers
		// carry the Shift and Ctrl masks that choose the drag behaviour; the click count is 1 and
		// the event is not a popup trigger.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void popupMouseAndListeners() throws Exception {
		final LTImageControl control = new LTImageControl(new LTBufferedImage(image()));
		assertEquals(10, control.getImageWidth());
		final List<String> events = new ArrayList<String>();
		// An operator is installed so the listener can check that each event carries this same
		// operator object.
		control.setOperator(new LTColorFillOp(Color.red));
		control.addImageControlListener(new LTImageControlListener() {
			public void whenGetColor(LTImageEvent e) {
				events.add("color " + e.getPoint().x + "," + e.getPoint().y);
			}

			public void whenPointSelected(LTImageEvent e) {
				events.add("point " + e.getPoint().x + "," + e.getPoint().y);
				assertTrue(e.getWhen() > 0);
				// assertSame requires the event to hold the control's own transform and operator
				// objects, not copies.
				assertSame(control.getTransform(), e.getAffineTransform());
				assertSame(control.getOperator(), e.getOperator());
			}
		});

		JPopupMenu menu = popup(control);
		// The menu layout is assumed: item 0 is the rotate submenu, 1 the scale submenu and 3 Get
		// Color. Rotate item 3 gives -45 degrees and scale item 8 gives 400 %, that is scale 4.0.
		JMenu rotate = (JMenu) menu.getComponent(0), scale = (JMenu) menu.getComponent(1);
		rotate.getItem(3).doClick(); // -45
		assertEquals(-45.0, control.getRotation(), 0);
		scale.getItem(8).doClick(); // 400 %
		assertEquals(4.0, control.getScale(), 0);

		// A plain press at (3, 2) records the last mouse position and fires whenPointSelected,
		// which is the first entry in the event list below.
		mouse(control, MouseEvent.MOUSE_PRESSED, 3, 2, 0);
		assertEquals(new Point(3, 2), control.getLastMousePosition());
		assertEquals(new Color(image().getRGB(3, 2)), control.getColor(3, 2));
		// x = 30 lies outside the 10-pixel-wide image, and getColor gives black there.
		assertEquals(Color.black, control.getColor(30, 2));
		((JMenuItem) menu.getComponent(3)).doClick(); // Get Color
		// Clicking Get Color just above fires whenGetColor at the last pressed point and stores
		// the selected colour; the menu is then hidden again.
		menu.setVisible(false);
		assertEquals(new Color(image().getRGB(3, 2)), control.getSelectedColor());
		// Order matters: the press adds the point event first, then the menu item adds the colour
		// event, both at 3,2.
		assertEquals("[point 3,2, color 3,2]", events.toString());

		JMenuItem extra = new JMenuItem("Extra");
		control.addPopupItem(extra);
		// addPopupItem appends, so the new item is the menu's last component.
		assertSame(extra, menu.getComponent(menu.getComponentCount() - 1));

		// Scale is reset to 1 so the effect of one Shift drag can be measured exactly: it goes
		// from 1 to 1.1.
		control.setScale(1);
		mouse(control, MouseEvent.MOUSE_DRAGGED, 6, 2, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(1.1, control.getScale(), 1e-9);
		// A Ctrl drag sets the translation to the drag point, 5 and 7 here.
		mouse(control, MouseEvent.MOUSE_DRAGGED, 5, 7, InputEvent.CTRL_DOWN_MASK);
		assertEquals(5.0, control.getXTranslation(), 0);
		assertEquals(7.0, control.getYTranslation(), 0);
		// Rotation is reset so that a change caused by the Ctrl+Shift drag shows; the test does
		// not pin the exact angle.
		control.setRotation(0);
		mouse(control, MouseEvent.MOUSE_DRAGGED, 15, 7, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
		assertTrue(control.getRotation() != 0);

		// The cursor is made from a blank 16 x 16 ARGB image with its hot spot at (1, 1); the test
		// checks only that the given name is kept.
		control.setCursor(new LTBufferedImage(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)), 1, 1, "pick");
		assertEquals("pick", control.getCursor().getName());
	}

	@Test
	public void pixelsMarksAndShapes() throws Exception {
		BufferedImage img = image();
		LTImageControl control = new LTImageControl(new LTBufferedImage(img));

		// The block is 3 wide and 2 high, row by row, so index i is pixel (2 + i % 3, 3 + i / 3);
		// i = 4, for example, is (3, 4).
		int[] block = control.getRGB(2, 3, 3, 2);
		for (int i = 0; i < 6; i++) {
			assertEquals(img.getRGB(2 + i % 3, 3 + i / 3), block[i]);
		}

		Vector points = new Vector();
		points.add(new Point(4, 1));
		points.add(new Point(6, 2));
		// getSubimage must leave the last mouse position alone: the same object before and after,
		// still (0, 0) on a new control.
		Point last = control.getLastMousePosition();
		BufferedImage sub = control.getSubimage(points);
		assertSame(last, control.getLastMousePosition());
		assertEquals(new Point(0, 0), last);
		// The points (4, 1) and (6, 2) span a 3 x 2 box from (4, 1). Listed points keep their
		// colour and the rest are transparent: sub (1, 0) is the unlisted (5, 1), and sub (2, 1)
		// is (6, 2).
		assertEquals(3, sub.getWidth());
		assertEquals(img.getRGB(4, 1), sub.getRGB(0, 0));
		assertEquals(0, sub.getRGB(1, 0) >>> 24);
		assertEquals(img.getRGB(6, 2), sub.getRGB(2, 1));
		// With the same box, index 5 is the last pixel of the 3 x 2 block, which is (6, 2).
		assertEquals(img.getRGB(6, 2), control.getRGB(new Rectangle(4, 1, 3, 2), points)[5]);

		control.markPoints(points, Color.green);
		assertEquals(new java.awt.Dimension(3, 2), control.getSelectedPixelsDimension());
		int[] selected = control.getSelectedPixels();
		assertEquals(img.getRGB(4, 1), selected[0]);
		// The unlisted slot (5, 1) reads back as 0xffffff, not as the image colour.
		assertEquals(0xffffff, selected[1]);

		// Judging by the expected pixels below, the 5 x 5 square at (20, 20) has its edge painted
		// blue and its inside yellow, in an area of the 30 x 30 paint that the image does not
		// cover.
		LTShapeRender render = new LTShapeRender(null, null, Color.blue, Color.yellow, null);
		render.addShape(new Rectangle(20, 20, 5, 5));
		control.setShapeRender(render);
		BufferedImage painted = paint(control, 30, 30);
		// A marked pixel is painted as its colour blended toward green by getAlphaComposite, with
		// full alpha. The unmarked (5, 1) is painted unchanged.
		int tinted = LTImageProcessingOp.getInterpolation(img.getRGB(4, 1), Color.green.getRGB(), control.getAlphaComposite(), 255);
		assertEquals(tinted, painted.getRGB(4, 1));
		assertEquals(img.getRGB(5, 1), painted.getRGB(5, 1));
		assertEquals(Color.yellow.getRGB(), painted.getRGB(22, 22));
		BufferedImage clipped = new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = clipped.createGraphics();
		// Even with a clip that starts at (2, 1), the mark stays at image pixel (4, 1); it is
		// placed from the image origin, not from the clip.
		g.setClip(2, 1, 28, 29); // as a repaint after a popup closes
		control.paint(g);
		assertEquals(tinted, clipped.getRGB(4, 1));
		// A translation of 5 moves the tinted pixel to (9, 1), and setting it back to 0 returns it
		// to (4, 1).
		control.setXTranslation(5);
		assertEquals(tinted, paint(control, 30, 30).getRGB(9, 1));
		control.setXTranslation(0);
		assertEquals(tinted, paint(control, 30, 30).getRGB(4, 1));
		assertEquals(Color.blue.getRGB(), painted.getRGB(20, 22));

		// After unmarkPoints the pixel shows the plain image colour again.
		control.unmarkPoints();
		assertEquals(img.getRGB(4, 1), paint(control, 30, 30).getRGB(4, 1));
	}

	@Test
	public void componentPaintsWithScaleRotationAnchorAndOperator() {
		BufferedImage img = image();
		LTImageComponent c = new LTImageComponent();
		c.setImage(img);
		// At scale 1 the modified width equals the image width, 10.
		assertEquals(10, c.getModifiedImageWidth());
		// With the default anchor, scale 1 draws the image from (0, 0); (15, 12) lies outside the
		// 10 x 8 image and shows the grey background.
		assertEquals(img.getRGB(3, 2), paint(c, 40, 40).getRGB(3, 2));
		assertEquals(Color.gray.getRGB(), paint(c, 40, 40).getRGB(15, 12));

		// Scale 2 gives a 20 x 16 image, so (15, 12) is now covered, (25, 12) stays grey and (0,
		// 0) is unchanged.
		c.setScale(2);
		BufferedImage scaled = paint(c, 40, 40);
		assertEquals(img.getRGB(0, 0), scaled.getRGB(0, 0));
		assertTrue(scaled.getRGB(15, 12) != Color.gray.getRGB());
		assertEquals(Color.gray.getRGB(), scaled.getRGB(25, 12));

		c.setScale(1);
		// At 180 degrees the image turns within its own box, so the corner (0, 0) shows image
		// pixel (9, 7).
		c.setRotation(180);
		assertEquals(img.getRGB(9, 7), paint(c, 40, 40).getRGB(0, 0));

		c.setRotation(0);
		// Southeast puts the 10 x 8 image at x 30..39 and y 32..39 in a 40 x 40 area, so (39, 39)
		// shows (9, 7) and (30, 32) shows (0, 0).
		c.setAnchor(LTImageComponent.ANCHOR_SOUTHEAST);
		BufferedImage anchored = paint(c, 40, 40);
		assertEquals(img.getRGB(9, 7), anchored.getRGB(39, 39));
		assertEquals(img.getRGB(0, 0), anchored.getRGB(30, 32));
		c.setAnchor(LTImageComponent.ANCHOR_CENTER);
		c.setScale(2);
		// Centred at scale 2, the image covers x 10..29 and y 12..27, so (8, 20) and (31, 28) are
		// grey and (11, 20) and (28, 26) are not.
		BufferedImage centred = paint(c, 40, 40); // 20 x 16 from 10, 12
		assertEquals(Color.gray.getRGB(), centred.getRGB(8, 20));
		assertTrue(centred.getRGB(11, 20) != Color.gray.getRGB());
		assertTrue(centred.getRGB(28, 26) != Color.gray.getRGB());
		assertEquals(Color.gray.getRGB(), centred.getRGB(31, 28));
		c.setScale(1);

		// With a free anchor and a red fill operator, the painted pixels, the filtered image and
		// the modified image are all red.
		c.setAnchor(LTImageComponent.ANCHOR_FREE);
		c.setOperator(new LTColorFillOp(Color.red));
		assertEquals(Color.red.getRGB(), paint(c, 40, 40).getRGB(3, 2));
		assertEquals(Color.red.getRGB(), c.getFilteredImage().getRGB(0, 0));
		assertEquals(Color.red.getRGB(), c.getModifiedLTBufferedImage().getRGB(0, 0));
		assertNotNull(c.getFilteredLTBufferedImage());
	}
}
