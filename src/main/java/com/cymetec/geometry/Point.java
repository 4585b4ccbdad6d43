package com.cymetec.geometry;

/**
 * 坐标点（地图坐标，x 为横坐标，y 为纵坐标）
 * Gson 按字段写出，所以 List<Point> 成为 [{"x":..,"y":..},...]。
 */
public class Point implements IFeature {

	public double x;
	public double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	@Override
	public GeometryType getGeometryType() {
		return GeometryType.Point;
	}
}
