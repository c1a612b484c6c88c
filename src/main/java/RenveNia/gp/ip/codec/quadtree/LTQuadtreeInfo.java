package RenveNia.gp.ip.codec.quadtree;

import java.awt.Color;

/**
 * The square of the image a quadtree node stands for, and its colour.
 */
public class LTQuadtreeInfo {
	private int w, h, rgb;

	/** x and y place the square in the image; the rebuilder works them out again from the tree. */
	public LTQuadtreeInfo(int x, int y, int w, int h, int rgb) {
		this.w = w;
		this.h = h;
		this.rgb = rgb;
	}

	public int getWidth() {
		return w;
	}

	public int getHeight() {
		return h;
	}

	public Color getColor() {
		return new Color(rgb);
	}
}
