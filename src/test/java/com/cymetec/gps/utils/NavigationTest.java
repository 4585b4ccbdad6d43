/*
 * Checks Navigation's bearing from one PointF to another, in degrees clockwise from the positive y
 * axis, and the straight-line distance between them.
 */
package com.cymetec.gps.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	private static double angle(float dx, float dy) {
		return new Navigation(new PointF(10, 20), new PointF(10 + dx, 20 + dy)).getAngle();
	}

	@Test
	public void bearingClockwiseFromUpInEachQuadrantAndOnEachAxis() {
		// tan 30° = 1 / √3, so dx 1, dy √3 lies 30° east of up.
		assertEquals(30, angle(1, (float) Math.sqrt(3)), 1e-4);
		assertEquals(135, angle(2, -2), 1e-9);
		assertEquals(225, angle(-2, -2), 1e-9);
		assertEquals(315, angle(-2, 2), 1e-9);
		assertEquals(0, angle(0, 3), 0);
		assertEquals(90, angle(3, 0), 0);
		assertEquals(180, angle(0, -3), 0);
		assertEquals(270, angle(-3, 0), 0);
		assertEquals(0, angle(0, 0), 0);
		// A 3-4-5 triangle: (1,1) to (4,5) is 5.
		assertEquals(5, new Navigation(new PointF(1, 1), new PointF(4, 5)).getDistance(), 0);
	}
}
