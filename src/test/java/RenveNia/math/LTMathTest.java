/*
 * Checks LTMath's geometry helpers and number routines, and the LTConvertion unit conversions,
 * against hand-computed values. The geometry helpers covered are maxima and minima, containment in
 * an ellipse or polygon, distances, rotation and vector arithmetic. The number routines covered
 * are primes, factorials, Fibonacci, Lucas and triangular numbers, transposition, powers of two
 * and approximate square roots.
 */
package RenveNia.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import RenveNia.gp.cg.geom.LTDoublePoint;

import java.awt.Point;
import java.math.BigDecimal;

import org.junit.Test;

public class LTMathTest {

	@Test
	public void geometry() {
		assertEquals(7, LTMath.majorValue(3, 7));
		assertEquals(3, LTMath.minorValue(new int[] { 5, 3, 9 }));
		assertEquals(9f, LTMath.majorValue(new float[] { 5, 3, 9 }), 0);

		// The two calls differ only in swapping the third and fourth arguments, and only the first
		// is inside.
		assertTrue(LTMath.containedInEllipse(10.0, 10.0, 13.0, 10.0, 10.0, 4.0));
		assertFalse(LTMath.containedInEllipse(10.0, 10.0, 10.0, 13.0, 10.0, 4.0));
		LTDoublePoint[] square = { new LTDoublePoint(0, 0), new LTDoublePoint(10, 0), new LTDoublePoint(10, 10), new LTDoublePoint(0, 10) };
		assertTrue(LTMath.containedInPolygon(5, 5, square));
		// Points to the right of, left of and past the 0 to 10 y range of the square must all be
		// outside.
		assertFalse(LTMath.containedInPolygon(15, 5, square));
		assertFalse(LTMath.containedInPolygon(-5, 5, square));
		assertFalse(LTMath.containedInPolygon(5, 12, square));

		assertEquals(5.0, LTMath.distanceOfTwoPoints(new Point(0, 0), new Point(3, 4)), 1e-9);
		// The point (4,2) lies 2 above the line through (0,0) and (10,0).
		assertEquals(2.0, LTMath.lineToPointDistance(new Point(0, 0), new Point(10, 0), new Point(4, 2)), 1e-9);
		// The angle is in degrees: 90 takes (10,0) to (0,10).
		assertEquals(new Point(0, 10), LTMath.rotatePoint(90, new Point(10, 0)));
		assertEquals(100, LTMath.rotateDot(0.1, 100));
		// Around (5,5), the offset (5,0) turns into (0,5), giving (5,10).
		assertEquals(new Point(5, 10), LTMath.rotatePoint(90, new Point(5, 5), new Point(10, 5)));
		// Only the directions count: (1,0) and (0,3) are 90 degrees apart.
		assertEquals(90.0, LTMath.computeAngle(new LTDoublePoint(1, 0), new LTDoublePoint(0, 3)), 1e-9);
		assertEquals(5.0, LTMath.magnitude(LTMath.sub(new LTDoublePoint(4, 6), new LTDoublePoint(1, 2))), 1e-9);
		// (1,1) + (0,1) = (1,2), and (1,2) dot (3,4) = 3 + 8 = 11.
		assertEquals(11.0, LTMath.dotProduct(LTMath.add(new LTDoublePoint(1, 1), new LTDoublePoint(0, 1)), new LTDoublePoint(3, 4)), 1e-9);
		// Scaling (1,2) by 2 and 3 gives (2,6); translating by 1 and 1 gives (3,7).
		LTDoublePoint moved = LTMath.translate(LTMath.scale(new LTDoublePoint(1, 2), 2, 3), 1, 1);
		assertEquals(3.0, moved.x, 0);
		assertEquals(7.0, moved.y, 0);
		assertEquals(1.0, LTMath.magnitude(LTMath.normalize(new LTDoublePoint(3, 4))), 1e-9);
	}

	@Test
	public void numbersAndConversions() {
		assertArrayEquals(new long[] { 2, 3, 5, 7, 11, 13 }, LTMath.primeNumbers(15));
		assertEquals(120, LTMath.factorial(5));
		assertEquals(120, LTMath.recursiveFactorial(5));
		// 20! still fits in a long, and the result comes back as a BigDecimal.
		assertEquals(new BigDecimal("2432902008176640000"), LTMath.factorial(20L));
		// The two ways of computing 25!, chosen by the flag, must agree, even though 25! is too
		// large for a long.
		assertEquals(LTMath.factorial(25L, true), LTMath.factorial(25L, false));
		// With the series 1, 1, 2, 3, 5, 8, index 5 is 8; Lucas numbers 2, 1, 3, 4, 7, 11 give 11;
		// and 1 + 2 + 3 + 4 + 5 = 15.
		assertEquals(8, LTMath.sequentialFibbonaci(5));
		assertEquals(8, LTMath.recursiveFibbonaci(5));
		assertEquals(11, LTMath.lucasNumber(5));
		assertEquals(15, LTMath.triangularNumber(5));
		// Rows 1 2 3 and 4 5 6 are read back as columns, giving 1 4, 2 5, 3 6.
		assertArrayEquals(new int[] { 1, 4, 2, 5, 3, 6 }, LTMath.transpond(new int[] { 1, 2, 3, 4, 5, 6 }, 3, 2));
		assertArrayEquals(new double[] { 1, 3, 2, 4 }, LTMath.transpond(new double[] { 1, 2, 3, 4 }, 2, 2), 0);
		assertTrue(LTMath.isPowOf2(64));
		assertFalse(LTMath.isPowOf2(48));
		// The square roots are approximate, so they are checked within 0.2 and 0.6.
		assertEquals(10f, LTMath.aproximatedSqrt(100f), 0.2f);
		assertEquals(30.0, LTMath.aproximatedSqrt(900L), 0.6);

		assertEquals(100.0, LTConvertion.fahrenheitToCelsiusDegrees(212), 1e-9);
		assertEquals(2.54, LTConvertion.inchToCentimeters(1), 1e-9);
		assertEquals(1.0, LTConvertion.centimetersToInch(2.54), 1e-9);
		// 25.4 mm is one inch, which is 72 points.
		assertEquals(72.0, LTConvertion.milimetersToPoints(25.4), 1e-9);
		assertEquals(1609.344, LTConvertion.milesToMeters(1), 0.001);
		assertEquals(1.0, LTConvertion.kilogramsToPounds(LTConvertion.poundsToKilograms(1)), 1e-6);
	}
}
