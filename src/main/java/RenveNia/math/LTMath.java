/*
 * Static helpers for 2D geometry, number sequences, factorials, a prime sieve, flat-array
 * transposition and an approximate square root. The class holds no state, and the point helpers
 * return new LTDoublePoint objects instead of changing their arguments. Several methods build on
 * one another. normalize uses magnitude, and computeAngle uses normalize and dotProduct. The
 * two-point magnitude goes through sub and serves lineToPointDistance. containedInPolygon uses
 * minorValue and majorValue to bound the polygon and then uses LTLineSegment2D to count edge
 * crossings.
 */
package RenveNia.math;

import RenveNia.gp.cg.geom.LTDoublePoint;
import RenveNia.gp.cg.geom.LTLineSegment2D;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.math.BigDecimal;

public class LTMath {

	public static double calculateDeterminant(double a) {
		double d;

		// The expression is cos²a + sin²a, which equals 1 for any a apart from floating-point
		// rounding.
		d = Math.cos(a) * Math.cos(a) - (-Math.sin(a) * Math.sin(a));

		return d;
	}

	public static int rotateDot(double a, int p1) {
		double d;

		d = calculateDeterminant(a);

		// Because d is about 1, this returns p1 rounded back from the product.
		return (int) Math.round(p1 * d);
	}

	public static Point rotatePoint(double degrees, Point point) {
		return rotatePoint(degrees, new Point(0, 0), point);
	}

	public static Point rotatePoint(double degrees, Point from, Point point) {
		double r = Math.toRadians(degrees);
		Point2D p2 = new Point2D.Double(point.x, point.y);
		// Java2D rotates positive angles from the +x axis toward the +y axis, around the pivot
		// (from.x, from.y).
		AffineTransform at = AffineTransform.getRotateInstance(r, from.x, from.y);
		Point2D result = at.transform(p2, null);
		// The casts truncate toward zero rather than rounding. Rotating (10,0) by 90 degrees gives
		// about (6e-16, 10), which becomes (0,10), but a coordinate of 9.9999 would become 9.
		return new Point( (int) result.getX(), (int) result.getY());
	}

	public static int majorValue(int val1, int val2) {
		// Half the sum plus half the gap is the larger value. For 3 and 7 this gives 5 + 2 = 7.
		return (int) ( (val1 + val2) / 2.0 + Math.abs(val1 - val2) / 2.0);
	}

	public static float majorValue(float val1, float val2) {
		return (val1 + val2) / 2f + Math.abs(val1 - val2) / 2f;
	}

	public static double majorValue(double val1, double val2) {
		return (val1 + val2) / 2f + Math.abs(val1 - val2) / 2f;
	}

	public static int majorValue(int[] values) {
		int a, b;

		// The array needs at least one element, or reading values[0] throws
		// ArrayIndexOutOfBoundsException.
		a = values[0];

		for (int i = 1; i < values.length; i++) {
			b = values[i];
			a = (int) ( (a + b) / 2.0 + Math.abs(a - b) / 2.0);
		}

		return a;
	}

	public static float majorValue(float[] values) {
		float a, b;

		a = values[0];

		for (int i = 1; i < values.length; i++) {
			b = values[i];
			a = (a + b) / 2f + Math.abs(a - b) / 2f;
		}

		return a;
	}

	public static int minorValue(int n1, int n2) {
		// Half the sum minus half the gap is the smaller value. For 3 and 7 this gives 5 - 2 = 3.
		return (int) ( (n1 + n2) / 2.0 - Math.abs(n1 - n2) / 2.0);
	}

	public static float minorValue(float n1, float n2) {
		return (n1 + n2) / 2f - Math.abs(n1 - n2) / 2f;
	}

	public static double minorValue(double n1, double n2) {
		return (n1 + n2) / 2f - Math.abs(n1 - n2) / 2f;
	}

	public static int minorValue(int[] values) {
		int a, b;

		a = values[0];

		for (int i = 1; i < values.length; i++) {
			b = values[i];
			a = (int) ( (a + b) / 2.0 - Math.abs(a - b) / 2.0);
		}

		return a;
	}

	public static float minorValue(float[] values) {
		float a, b;

		a = values[0];

		for (int i = 1; i < values.length; i++) {
			b = values[i];
			a = (a + b) / 2f - Math.abs(a - b) / 2f;
		}

		return a;
	}

	public static boolean containedInEllipse(double cx, double cy, double x, double y, int width, int height) {
		int xrel;
		int yrel;

		// width and height are full extents, so Yradsq is the square of the vertical semi-axis.
		int Yradsq = height * height / 4;

		yrel = (int) Math.abs(cy - y);
		// When the row is outside the ellipse, sqrt gets a negative argument and returns NaN. The
		// int cast turns that into 0, so the half-span test below fails and the method returns
		// false.
		xrel = (int) (Math.sqrt(Yradsq - (yrel * yrel)) * width / height);

		return ( (x >= cx - xrel) && (x < cx + xrel));
	}

	public static boolean containedInEllipse(double cx, double cy, double x, double y, double width, double height) {
		double xrel;
		double yrel;

		double Yradsq = height * height / 4;

		yrel = Math.abs(cy - y);
		// Here a NaN half-span is kept, and every comparison with NaN is false, so rows outside
		// the ellipse also return false.
		xrel = (Math.sqrt(Yradsq - (yrel * yrel)) * width / height);

		return ( (x >= cx - xrel) && (x < cx + xrel));
	}

	/**
	 * Ray casting: a horizontal segment runs from the point to the right edge of the polygon, and
	 * an odd number of edge crossings means the point is inside.
	 */
	public static boolean containedInPolygon(double px, double py, LTDoublePoint[] pts) {
		double xmin, xmax;
		int interNo;

		xmin = xmax = pts[0].x;
		for (int i = 1; i < pts.length; i++) {
			xmin = minorValue(xmin, pts[i].x);
			xmax = majorValue(xmax, pts[i].x);
		}

		// The end x is the larger of xmax and px, so the segment never points left.
		LTLineSegment2D ref = new LTLineSegment2D(new LTDoublePoint(px, py), new LTDoublePoint(majorValue(xmax, px), py));

		interNo = 0;

		for (int i = 0; i < pts.length; i++) {
			LTDoublePoint ptb = pts[i];
			LTDoublePoint pte;
			// The last vertex joins back to the first, which closes the polygon.
			if (i == (pts.length - 1)) {
				pte = pts[0];
			}
			else {
				pte = pts[i + 1];
			}

			LTLineSegment2D side = new LTLineSegment2D(ptb, pte);

			LTDoublePoint inter = ref.computeIntersection(side);

			// A non-null intersection counts as one crossing of this edge.
			if (inter != null) {
				interNo++;
			}

		}

		return ( (interNo % 2) != 0);
	}

	public static double hypotenus(int c1, int c2) {
		return Math.sqrt(c1 * c1 + c2 * c2);
	}

	public static double computeEllipseArea(double width, double height) {
		// The product is taken as given, so the result is pi·a·b only when width and height are
		// the semi-axes.
		return Math.PI * width * height;
	}

	public static double computeRectangleArea(double width, double height) {
		return width * height;
	}

	public static int computeRectangleArea(int width, int height) {
		return width * height;
	}

	public static double distanceFromEllipse(double x, double y, double cx, double cy, double w, double v) {
		// This returns the implicit ellipse value. It is negative inside, zero on the boundary and
		// positive outside when w and v are the semi-axes.
		return ( (x - cx) * (x - cx)) / (w * w) + ( (y - cy) * (y - cy)) / (v * v) - 1;
	}

	public static double distanceOfTwoPoints(Point a, Point b) {
		int dx = a.x - b.x;
		int dy = a.y - b.y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	public static double distanceOfTwoPoints(LTDoublePoint a, LTDoublePoint b) {
		double dx = a.x - b.x;
		double dy = a.y - b.y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	public static float radiansToDegrees(float a) {
		return a * 180 / (float) Math.PI;
	}

	public static double radiansToDegrees(double a) {
		return a * 180 / Math.PI;
	}

	public static float degreesToRadians(float a) {
		return a * (float) Math.PI / 180;
	}

	public static double degreesToRadians(double a) {
		return a * Math.PI / 180;
	}

	public static long recursiveFibbonaci(int n) {
		// Both 0 and 1 map to 1, so the sequence runs 1, 1, 2, 3, 5…
		if (n < 2) {
			return 1;
		}
		else {
			// Each call branches twice, so the running time grows exponentially with n.
			return recursiveFibbonaci(n - 1) + recursiveFibbonaci(n - 2);
		}
	};

	public static long sequentialFibbonaci(int nmax) {
		long t, n2, n1;

		t = n2 = n1 = 1;

		// This matches the recursive version. For nmax of 1 or less the loop is skipped and 1 is
		// returned. For 3, t goes 2, 3 and 3 is returned.
		for (int i = 1; i < nmax; i++) {
			t = n1 + n2;
			n2 = n1;
			n1 = t;
		}

		return t;
	}

	public static long factorial(int n, boolean sequential) {
		return sequential ? factorial(n) : recursiveFactorial(n);
	}

	public static BigDecimal factorial(long n, boolean sequential) {
		return sequential ? factorial(n) : recursiveFactorial(n);
	}

	/**
	 * Negative n and 0 both give 1. 20! is the largest factorial that fits in a long.
	 */
	public static long factorial(int n) {
		long r = 1;
		for (int i = n; i > 1; i--) {
			r *= i;
		}
		return r;
	}

	/**
	 * BigDecimal grows as needed, so large n does not overflow.
	 */
	public static BigDecimal factorial(long n) {
		BigDecimal r = new BigDecimal(1);
		for (long i = n; i > 1; i--) {
			r = r.multiply(new BigDecimal(i));
		}
		return r;
	}

	public static long recursiveFactorial(int n) {
		if (n < 2) {
			return 1;
		}
		else {
			return recursiveFactorial(n - 1) * n;
		}
	}

	public static BigDecimal recursiveFactorial(long n) {
		if (n < 2) {
			return new BigDecimal(1);
		}
		else {
			return recursiveFactorial(n - 1).multiply(new BigDecimal(n));
		}
	}

	public static long triangularNumber(int n) {
		//suma de toate numerele intregi de la 1 in sus pana la n
		return ( (n + 1L) * n) / 2L;
	}

	/**
	 * This indexes 1, 3, 4, 7, 11… from n = 1, and n ≤ 1 gives 1.
	 */
	public static long lucasNumber(int n) {
		if (n <= 1) {
			return 1;
		}
		if (n == 2) {
			return 3;
		}

		long r = 4;
		long n1 = 3;
		long n2 = 4;

		// For n = 3 the loop is skipped and the seed r = 4 is returned. For n = 4, one pass gives
		// 3 + 4 = 7.
		for (int i = 3; i < n; i++) {
			r = n1 + n2;
			n1 = n2;
			n2 = r;
		}

		return r;
	}

	public static long[] primeNumbers(int n) {
		// This is the sieve of Eratosthenes for values below n. A negative n throws
		// NegativeArraySizeException, and n ≤ 2 returns an empty array.
		boolean[] flags = new boolean[n];
		int nn = 0;

		for (int i = 0; i < n; i++) {
			flags[i] = true;
		}

		for (int i = 2; i < n; i++) {
			if (flags[i]) {
				// Starting at 2i clears every multiple of each surviving i. For n = 10 this leaves
				// 2, 3, 5 and 7.
				for (int j = i + i; j < n; j += i) {
					flags[j] = false;
				}
			}
		}

		// 0 and 1 are not primes, so counting starts at 2
		for (int i = 2; i < n; i++) {
			if (flags[i]) {
				nn++;
			}
		}

		// The first counting pass sizes the result exactly, and the second pass fills it in
		// ascending order.
		long[] primes = new long[nn];

		int k = 0;
		for (int i = 2; i < n; i++) {
			if (flags[i]) {
				primes[k] = i;
				k++;
			}
		}

		return primes;
	}

	public static LTDoublePoint translate(LTDoublePoint pt, double tx, double ty) {
		return new LTDoublePoint(pt.x + tx, pt.y + ty);
	}

	public static LTDoublePoint scale(LTDoublePoint pt, double ex, double ey) {
		return new LTDoublePoint(pt.x * ex, pt.y * ey);
	}

	public static LTDoublePoint vectorByScalar(LTDoublePoint pt, double escalar) {
		return new LTDoublePoint(pt.x * escalar, pt.y * escalar);
	}

	public static double dotProduct(LTDoublePoint pt, LTDoublePoint pt2) {
		return (pt.x * pt2.x + pt.y * pt2.y);
	}

	public static double computeAngle(LTDoublePoint p1, LTDoublePoint p2) {
		LTDoublePoint pn1 = normalize(p1);
		LTDoublePoint pn2 = normalize(p2);

		double dp = dotProduct(pn1, pn2);
		// The result is in degrees, from 0 to 180. A zero-length input divides by zero in
		// normalize and yields NaN.
		return Math.toDegrees(Math.acos(dp));
	}

	public static double magnitude(LTDoublePoint pt) {
		return Math.sqrt(pt.x * pt.x + pt.y * pt.y);
	}

	public static double magnitude(LTDoublePoint pt1, LTDoublePoint pt2) {
		LTDoublePoint pt = sub(pt1, pt2);

		return Math.sqrt(pt.x * pt.x + pt.y * pt.y);
	}

	public static LTDoublePoint normalize(LTDoublePoint pt) {
		double magn = magnitude(pt);

		return new LTDoublePoint(pt.x / magn, pt.y / magn);
	}

	public static LTDoublePoint sub(LTDoublePoint pt, LTDoublePoint pt2) {
		return new LTDoublePoint(pt.x - pt2.x, pt.y - pt2.y);
	}

	public static LTDoublePoint add(LTDoublePoint pt, LTDoublePoint pt2) {
		return new LTDoublePoint(pt.x + pt2.x, pt.y + pt2.y);
	}

	public static double lineToPointDistance(LTDoublePoint lineStart, LTDoublePoint lineEnd, LTDoublePoint point) {
		double lineMag = magnitude(lineStart, lineEnd);
		lineMag *= lineMag;

		// u = (p.x-l1.x)*(l2.x - l1.x) + (p.y-l1.y)*(l2.y - l1.y)
		// ------------------------------------------------------
		// lineMag(squared)
		// if u<0 or u>1 the projection of p is not on the segment
		double u = ( (point.x - lineStart.x) * (lineEnd.x - lineStart.x) + (point.y - lineStart.y) * (lineEnd.y - lineStart.y)) / (lineMag);

		// u is not clamped, so pu lies on the infinite line through both ends, and the result is
		// the perpendicular distance to that line. With ends (0,0) and (2,0) and point (1,3), u =
		// 2/4 = 0.5, pu = (1,0), and the distance is 3. Coincident ends make lineMag zero.
		LTDoublePoint pu = new LTDoublePoint(lineStart.x + u * (lineEnd.x - lineStart.x), lineStart.y + u * (lineEnd.y - lineStart.y));

		return magnitude(point, pu);
	}

	public static double lineToPointDistance(Point lineStart, Point lineEnd, Point point) {
		LTDoublePoint p1 = new LTDoublePoint(lineStart.x, lineStart.y);
		LTDoublePoint p2 = new LTDoublePoint(lineEnd.x, lineEnd.y);
		LTDoublePoint p3 = new LTDoublePoint(point.x, point.y);
		return lineToPointDistance(p1, p2, p3);
	}

	public static long[] transpond(long[] matrix, int w, int h) {
		long[] transpose = new long[matrix.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// matrix is row-major with width w, and the output is row-major with width h. For
				// w = 3 and h = 2, source index 1 (x = 1, y = 0) goes to 0 + 1·2 = 2.
				// matrix.length must be at least w·h.
				transpose[y + x * h] = matrix[x + y * w];
			}
		}
		return transpose;
	}

	public static int[] transpond(int[] matrix, int w, int h) {
		int[] transpose = new int[matrix.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				transpose[y + x * h] = matrix[x + y * w];
			}
		}
		return transpose;
	}

	public static double[] transpond(double[] matrix, int w, int h) {
		double[] transpose = new double[matrix.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				transpose[y + x * h] = matrix[x + y * w];
			}
		}
		return transpose;
	}

	public static float[] transpond(float[] matrix, int w, int h) {
		float[] transpose = new float[matrix.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				transpose[y + x * h] = matrix[x + y * w];
			}
		}
		return transpose;
	}

	public static boolean isPowOf2(int n) {
		return isPowOf2( (double) n);
	}

	public static boolean isPowOf2(double n) {
		// log2 is rounded to the nearest integer power, and equality then confirms it. 8 gives 3
		// and 8 == 8, so true. 6 gives 2.585, which rounds to 3, and 8 ≠ 6, so false. Fractions
		// such as 0.5 also pass.
		double l = Math.log(n) / Math.log(2);
		int l2 = (int) Math.round(l);
		return (Math.pow(2, l2) == n);
	}

	// fast inverse square root estimate, inverted to give the square root
	public static float aproximatedSqrt(float n) {
		float x = n;
		float xhalf = 0.5f * x;
		int i = Float.floatToIntBits(x);
		i = 0x5f3759df - (i >> 1);
		x = Float.intBitsToFloat(i);
		// One Newton step refines the estimate of 1/sqrt(n) produced by the bit manipulation
		// above.
		x *= (1.5f - xhalf * x * x);
		return 1f / x;
	}

	public static double aproximatedSqrt(double n) {
		double x = n;
		double xhalf = 0.5d * x;
		// The bits go through float, so precision and range are limited to float, even in the
		// double overload.
		int i = Float.floatToIntBits((float) x);
		i = 0x5f3759df - (i >> 1);
		x = Float.intBitsToFloat(i);
		x *= (1.5d - xhalf * x * x);
		return 1d / x;
	}

	public static double aproximatedSqrt(long n) {
		return aproximatedSqrt( (double) n);
	}

	public static float aproximatedSqrt(int n) {
		return aproximatedSqrt( (float) n);
	}

}
