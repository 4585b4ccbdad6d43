/*
 * Marks a shapefile polygon record: it keeps PolyLine's parts and points and differs only in the
 * geometry type it reports.
 */
package com.cymetec.geometry;

/**
 * shapefile 多边形记录：一个或多个环，结构与 PolyLine 相同。
 */
public class Polygon extends PolyLine {

	public Polygon(Box box, int numParts, int numPoints, int partIndex[], Point pts[]) {
		super(box, numParts, numPoints, partIndex, pts);
	}

	@Override
	public GeometryType getGeometryType() {
		return GeometryType.Polygon;
	}
}
