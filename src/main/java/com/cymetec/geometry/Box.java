package com.cymetec.geometry;

import com.belronia.vjavalib.vutil.VList;
import com.cymetec.map.LayerType;

/**
 * 外接矩形
 */
public class Box {

	private double minx;
	private double miny;
	private double maxx;
	private double maxy;

	public Box(double minx, double miny, double maxx, double maxy) {
		this.minx = minx;
		this.miny = miny;
		this.maxx = maxx;
		this.maxy = maxy;
	}

	/**
	 * Union of the boxes of a shapefile layer's features: points for LayerType.PointLayer, the
	 * PolyLine or Polygon record boxes otherwise. With no features the box is 0,0,0,0, as in
	 * MarkLayer.
	 */
	public Box(VList features, LayerType type) {
		int count = features.size();
		for (int i = 0; i < count; i++) {
			Box box;
			if (type == LayerType.PointLayer) {
				Point point = (Point) features.get(i);
				box = new Box(point.x, point.y, point.x, point.y);
			} else {
				box = ((PolyLine) features.get(i)).getBox();
			}
			if (i == 0 || box.minx < minx) minx = box.minx;
			if (i == 0 || box.miny < miny) miny = box.miny;
			if (i == 0 || box.maxx > maxx) maxx = box.maxx;
			if (i == 0 || box.maxy > maxy) maxy = box.maxy;
		}
	}

	public double getMinx() {
		return minx;
	}

	public double getMiny() {
		return miny;
	}

	public double getMaxx() {
		return maxx;
	}

	public double getMaxy() {
		return maxy;
	}
}
