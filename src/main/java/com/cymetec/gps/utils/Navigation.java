/*
 * Computes the bearing and straight-line distance from point1 to point2. The constructor stores
 * both points and their differences dx and dy; getAngle chooses its case from dx and dy, while
 * getDistance works from the points on each call.
 */
package com.cymetec.gps.utils;

import android.graphics.PointF;

public class Navigation {

	private PointF point1;
	private PointF point2;
	private double angle = 0;
	private double distance = 0;
	double dx = 0;
	double dy = 0;

	public Navigation(PointF point1, PointF point2) {
		this.point1 = point1;
		this.point2 = point2;
		dx = point2.x - point1.x;// 横坐标只差
		dy = point2.y - point1.y;// 纵坐标之差
	}

	/**
	 * Degrees from +y toward +x, 0 to under 360: atan(dx / dy) plus a quadrant offset, so (0,0) to
	 * (1,-1) gives 180 - 45 = 135; equal points give 0.
	 */
	public double getAngle() {

		if (dy == 0 && dx > 0.0D) {
			angle = 90.0D;
		} else if (dy == 0 && dx < 0.0D) {
			angle = 270.0D;
		} else if (dy == 0 && dx == 0) {
			angle = 0;
		} else if (dy < 0 && dx == 0) {
			angle = 180;
		} else if (dy > 0 && dx == 0) {
			angle = 0;
		}
		if ((dy > 0.0D) && (dx > 0.0D)) {
			angle = ((Math.atan((point2.x - point1.x)
					/ (point2.y - point1.y)) * 180.0D) / Math.PI);

		} else if ((dy < 0.0D) && (dx > 0.0D)) {

			angle = (180.0D + (Math.atan((point2.x - point1.x)
					/ (point2.y - point1.y)) * 180.0D)
					/ (Math.PI));

		} else if ((dy < 0.0D) && (dx < 0.0D)) {

			angle = (180.0D + (Math.atan((point2.x - point1.x)
					/ (point2.y - point1.y)) * 180.0D)
					/ (Math.PI));

		} else if ((dy > 0.0D) && (dx < 0.0D)) {

			angle = (360.0D + (Math.atan((point2.x - point1.x)
					/ (point2.y - point1.y)) * 180.0D)
					/ (Math.PI));

		}

		return angle;
	}

	public double getDistance() {
		distance = Math.sqrt((point2.x - point1.x) * (point2.x - point1.x)
				+ ((point2.y - point1.y) * (point2.y - point1.y)));

		return distance;
	}
}
