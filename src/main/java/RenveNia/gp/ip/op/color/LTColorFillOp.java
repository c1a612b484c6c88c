/*
 * The operator ignores the source pixels and paints the whole destination in one colour; filter
 * supplies a destination shaped like the source when none is given.
 */
package RenveNia.gp.ip.op.color;

import RenveNia.gp.ip.op.LTImageProcessingOp;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Fills the destination image with one colour.
 */
public class LTColorFillOp extends LTImageProcessingOp {
	private Color color;

	public LTColorFillOp(Color color) {
		this.color = color;
	}

	@Override
	protected BufferedImage doFilter(BufferedImage src, BufferedImage dest) {
		Graphics2D g2d = dest.createGraphics();
		g2d.setColor(color);
		g2d.fillRect(0, 0, dest.getWidth(), dest.getHeight());
		// Disposing releases the graphics context; the fill has already been drawn into dest.
		g2d.dispose();
		return dest;
	}
}
