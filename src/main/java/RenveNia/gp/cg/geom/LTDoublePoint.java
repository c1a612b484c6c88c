package RenveNia.gp.cg.geom;

/**
 * A point, or a vector, with double coordinates.
 */
public class LTDoublePoint {
	public double x;
	public double y;

	public LTDoublePoint(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
