/*
 * Tests whether a point lies inside a polygon ring by even-odd ray casting, using the Polygon from
 * the first constructor or the TrackSurface from the second; the Polygon is checked first.
 */
package com.cymetec.geometry;

import java.util.List;

public class RelationalOperator {
	Polygon cPolygon = null;
	TrackSurface polygon = null;
	public RelationalOperator(Polygon polygon) {
		this.cPolygon = polygon;
	}

	public RelationalOperator(TrackSurface polygon) {
		this.polygon = polygon;
	}
	
	public Boolean Contains(Point coordinate) {
		if (this.cPolygon != null) {			
			int i;
			int nCross = 0, nCount;
			Point p1, p2;
			double x;
			Point[] list = this.cPolygon.getPts();
			nCount = list.length;
			for (i = 0; i < nCount; i++) {
				p1 = list[i]; //起点
				// The modulo closes the ring back to the first point.
				p2 = list[(i + 1) % nCount]; //终点
				
				// Horizontal edges are skipped, and the half-open range min ≤ y < max counts a
				// vertex shared by two edges only once.
				if (p1.y == p2.y)
					continue;
				if (coordinate.y < Math.min(p1.y, p2.y))
					continue;
				if (coordinate.y >= Math.max(p1.y, p2.y))
					continue;
				
				// For the square (0,0),(2,0),(2,2),(0,2) and point (1,1), only edge (2,0)-(2,2)
				// gives x = 2 > 1, so one crossing means inside.
				x = (coordinate.y - p1.y) * (p2.x - p1.x)
						/ (p2.y - p1.y) + p1.x;
				
				if (x > coordinate.x)
					nCross++;
			}
			return (nCross % 2 == 1) ? true : false;// 单数为内点
		} else if (this.polygon != null) {	   
			int i;
			int nCross = 0, nCount;
			Point p1, p2;
			double x;
			List<Point> list = this.polygon.getCoordinates();  			
			nCount = list.size();
			for (i = 0; i < nCount; i++) {
				p1 = list.get(i); //起点
				p2 = list.get((i + 1) % nCount); //终点
				if (p1.y == p2.y)
					continue;
				if (coordinate.y < Math.min(p1.y, p2.y))
					continue;
				if (coordinate.y >= Math.max(p1.y, p2.y))
					continue;
				x = (coordinate.y - p1.y) * (p2.x - p1.x)
						/ (p2.y - p1.y) + p1.x;
				if (x > coordinate.x)
					nCross++;
			}
			return (nCross % 2 == 1) ? true : false;// 单数为内点
		}
		return false;
	}
	public Boolean Contains(double x, double y) {
		return Contains(new Point(x,y));
	}
}
