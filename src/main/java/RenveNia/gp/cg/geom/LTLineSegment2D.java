package RenveNia.gp.cg.geom;

/**
 * A line segment between two points.
 */
public class LTLineSegment2D {
	private LTDoublePoint p1;
	private LTDoublePoint p2;

	public LTLineSegment2D(LTDoublePoint p1, LTDoublePoint p2) {
		this.p1 = p1;
		this.p2 = p2;
	}

	/**
	 * Returns the point where this segment crosses the other, end points included,
	 * or null where the two don't meet (parallel segments included).
	 */
	public LTDoublePoint computeIntersection(LTLineSegment2D other) {
		double dx1 = p2.x - p1.x, dy1 = p2.y - p1.y;
		double dx2 = other.p2.x - other.p1.x, dy2 = other.p2.y - other.p1.y;
		double d = dx1 * dy2 - dy1 * dx2;
		if (d == 0) {
			return null;
		}
		double ox = other.p1.x - p1.x, oy = other.p1.y - p1.y;
		double t = (ox * dy2 - oy * dx2) / d;
		double u = (ox * dy1 - oy * dx1) / d;
		if (t < 0 || t > 1 || u < 0 || u > 1) {
			return null;
		}
		return new LTDoublePoint(p1.x + t * dx1, p1.y + t * dy1);
	}
}
