package RenveNia.gp.ip.op;

import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

/**
 * Base of the library's image operators. filter makes a compatible destination
 * when none is given and hands the work to doFilter.
 */
public abstract class LTImageProcessingOp implements BufferedImageOp {

	/** The largest value getRGBDifference can return. */
	public static final int MAX_RGB_DIFFERENCE = 255 * 3;

	protected abstract BufferedImage doFilter(BufferedImage src, BufferedImage dest);

	public BufferedImage filter(BufferedImage src, BufferedImage dest) {
		if (dest == null) {
			dest = createCompatibleDestImage(src, null);
		}
		return doFilter(src, dest);
	}

	public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM) {
		if (destCM == null || destCM.equals(src.getColorModel())) {
			return new BufferedImage(src.getColorModel(), src.getRaster().createCompatibleWritableRaster(),
					src.isAlphaPremultiplied(), null);
		}
		return new BufferedImage(destCM, destCM.createCompatibleWritableRaster(src.getWidth(), src.getHeight()),
				destCM.isAlphaPremultiplied(), null);
	}

	public Rectangle2D getBounds2D(BufferedImage src) {
		return src.getRaster().getBounds();
	}

	public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
		if (dstPt == null) {
			dstPt = new Point2D.Double();
		}
		dstPt.setLocation(srcPt);
		return dstPt;
	}

	public RenderingHints getRenderingHints() {
		return null;
	}

	/**
	 * Distance of two colours: the sum of the differences of their red, green and blue.
	 */
	public static int getRGBDifference(int rgb1, int rgb2) {
		return Math.abs((rgb1 >> 16 & 0xff) - (rgb2 >> 16 & 0xff))
				+ Math.abs((rgb1 >> 8 & 0xff) - (rgb2 >> 8 & 0xff))
				+ Math.abs((rgb1 & 0xff) - (rgb2 & 0xff));
	}

	/**
	 * Grey value 0..255 of a colour, weighted by the eye's sensitivity.
	 */
	public static int getGreyValueBySensitivity(int rgb) {
		return (int) Math.round(0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff));
	}

	/**
	 * rgb1 blended toward rgb2 by alpha (0 gives rgb1, 1 gives rgb2); the result's alpha is alphaValue.
	 */
	public static int getInterpolation(int rgb1, int rgb2, double alpha, int alphaValue) {
		int rgb = (alphaValue & 0xff) << 24;
		for (int shift = 0; shift <= 16; shift += 8) {
			int c1 = rgb1 >> shift & 0xff;
			int c2 = rgb2 >> shift & 0xff;
			rgb |= ((int) Math.round(c1 + (c2 - c1) * alpha) & 0xff) << shift;
		}
		return rgb;
	}
}
