/*
 * EPS codec settings; the only state is a zero-size bounds rectangle at the origin.
 */
package RenveNia.gp.ip.codec;

import java.awt.Point;
import java.awt.Rectangle;

public class LTEPSParams extends LTImageCodecParams
{
	private Rectangle bounds;

	public LTEPSParams()
	{
		this.bounds = new Rectangle(new Point(0, 0));
	}

	public void buildParams()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
