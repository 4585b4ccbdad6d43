/*
 * Checks GeoCalculate's plane measures on PointF and Point lists: the area, a perimeter that
 * closes the ring and a length that does not. It also checks the text formats that switch units
 * and the conversions between decimal degrees and degree-minute-second text. Small shapes, an L of
 * area 6 and a 3-4-5 triangle, keep every expected value checkable by hand.
 */
package com.cymetec.gps.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import com.cymetec.geometry.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric supplies working android.graphics classes, so PointF keeps its x and y in a plain
 * JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoCalculateTest {

	/** Builds PointFs and Points from x, y pairs. */
	private static List<PointF> pf(float... xy) {
		List<PointF> list = new ArrayList<>();
		// Takes the arguments two at a time, so callers pass an even count.
		for (int i = 0; i < xy.length; i += 2) list.add(new PointF(xy[i], xy[i + 1]));
		return list;
	}

	private static List<Point> pt(double... xy) {
		List<Point> list = new ArrayList<>();
		for (int i = 0; i < xy.length; i += 2) list.add(new Point(xy[i], xy[i + 1]));
		return list;
	}

	@Test
	public void areaOfOpenAndClosedRingsEitherWinding() {
		// An L of area 6, open, closed and clockwise; two points have none.
		assertEquals(6, GeoCalculate.getArea(pf(0, 0, 4, 0, 4, 1, 1, 1, 1, 3, 0, 3)), 1e-9);
		assertEquals(6, GeoCalculate.getArea(pf(0, 0, 4, 0, 4, 1, 1, 1, 1, 3, 0, 3, 0, 0)), 1e-9);
		// The same L traced clockwise still gives a positive area.
		assertEquals(6, GeoCalculate.getArea(pf(0, 3, 1, 3, 1, 1, 4, 1, 4, 0, 0, 0)), 1e-9);
		assertEquals(0, GeoCalculate.getArea(pf(0, 0, 4, 4)), 0);
		assertEquals(6, GeoCalculate.getPointArea(pt(0, 0, 4, 0, 4, 1, 1, 1, 1, 3, 0, 3)), 1e-9);
		assertEquals(6, GeoCalculate.getPointArea(pt(0, 3, 1, 3, 1, 1, 4, 1, 4, 0, 0, 0, 0, 3)), 1e-9);
		assertEquals(0, GeoCalculate.getPointArea(pt(0, 0, 4, 4)), 0);
	}

	@Test
	public void perimeterClosesTheRingAndLengthDoesNot() {
		// Right triangle 3-4-5: perimeter 12 open or closed; as a line, 3 + 5.
		assertEquals(12, GeoCalculate.getPerimeter(pf(0, 0, 3, 0, 0, 4)), 1e-6);
		assertEquals(12, GeoCalculate.getPerimeter(pf(0, 0, 3, 0, 0, 4, 0, 0)), 1e-6);
		assertEquals(0, GeoCalculate.getPerimeter(pf(0, 0, 3, 0)), 0);
		// Starting at another vertex changes nothing: 5 + 4 + 3 once the ring closes.
		assertEquals(12, GeoCalculate.getPointPerimeter(pt(3, 0, 0, 4, 0, 0)), 1e-9);
		assertEquals(0, GeoCalculate.getPointPerimeter(pt(0, 0, 3, 0)), 0);
		assertEquals(8, GeoCalculate.getLength(pf(0, 0, 3, 0, 0, 4)), 1e-6);
		assertEquals(0, GeoCalculate.getLength(pf(5, 5)), 0);
		// In reversed order, (0,4) to (3,0) is 5, then 3 back to the origin.
		assertEquals(8, GeoCalculate.getCoordinateLength(pt(0, 4, 3, 0, 0, 0)), 1e-9);
		assertEquals(0, GeoCalculate.getCoordinateLength(pt()), 0);
	}

	@Test
	public void formatAreaAndLengthSwitchUnitsAtTheirThresholds() {
		assertEquals("665.99 ㎡", GeoCalculate.formatArea(665.99));
		// 665.99 stays in ㎡ but 1000 ㎡ reads 1.5 mu, so a mu is 1000 / 1.5 ≈ 666.7 ㎡ here, and
		// 9999.99 gives 15.0.
		assertEquals("1.5 mu", GeoCalculate.formatArea(1000));
		assertEquals("15.0 mu", GeoCalculate.formatArea(9999.99));
		assertEquals("1.0 ha", GeoCalculate.formatArea(10000));
		assertEquals("999.99 m", GeoCalculate.formatLength(999.99));
		assertEquals("1.0 km", GeoCalculate.formatLength(1000));
		// 12345.6 m is 12.3456 km, kept to two decimals as 12.35.
		assertEquals("12.35 km", GeoCalculate.formatLength(12345.6));
	}

	@Test
	public void degreesToAndFromDegreesMinutesSeconds() {
		// Parts are truncated, never rounded up.
		assertEquals("119°27′18″", GeoCalculate.ConvertDigitalToDegrees(119.4552));
		assertEquals("30°59′59″", GeoCalculate.ConvertDigitalToDegrees(30.99999));
		// 119 + 27/60 + 18/3600 = 119.455.
		assertEquals(119.455, GeoCalculate.ConvertDegreesToDigital("119°27′18″"), 1e-12);
		// Marks missing from the end keep what was read; no degree mark reads nothing.
		assertEquals(30.25, GeoCalculate.ConvertDegreesToDigital("30°15′"), 1e-12);
		assertEquals(30, GeoCalculate.ConvertDegreesToDigital("30°"), 0);
		assertEquals(0, GeoCalculate.ConvertDegreesToDigital("30"), 0);
	}
}
