/*
 * Holds an ordered list of points as a polyline feature, with an id and a remark that also serves
 * as its label text. Length, end points, end-to-end distance, envelope and label position are all
 * derived from the coordinate list each time they are asked for. contains tests a point against
 * every segment in turn, using planar distances on the x and y values.
 */
package com.cymetec.geometry;

import android.graphics.Path;

import com.cymetec.gps.utils.GeoCalculate;

import java.util.List;

/**
 * 轨迹折线，多线段，折点集合
 */
public class Track implements IFeature, ILabel {
	private String remark = "-1";
	private int id = -1;
	/**
	 * Set only by the constructors; after the no-argument constructor it stays null, and nothing
	 * here assigns it later.
	 */
	private List<Point> coordinates;
	private double x0 = 0.0;
	private double y0 = 0.0;
	private double xp = 0.0;
	private double yp = 0.0;
	private double distance = 0.0;
	private Path path = null;

	public Track() {
	}

	public Track(List<Point> coordinates) {
		this.coordinates = coordinates;
	}

	public Track(List<Point> coordinates, String remark, int id) {
		this.coordinates = coordinates;
		this.remark = remark;
		this.id = id;
	}

	public double getLength() {
		return GeoCalculate.getCoordinateLength (coordinates);
	}

	@Override
	public GeometryType getGeometryType() {
		return GeometryType.Track;
	}

	public int getNode() {
		return coordinates.size();
	}

	public String getRemark() {
		return remark;
	}

	public int getId() {
		return id;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<Point> getCoordinates() {
		return coordinates;
	}

	public Point getCoordinate(int i) {
		return coordinates.get(i);
	}

	/**
	 * The x0, y0, xp, yp and distance fields only keep the last returned value; each getter
	 * recomputes from the current list, and an empty list makes getCoordinate throw
	 * IndexOutOfBoundsException.
	 */
	public double getX0() {
		this.x0 = this.getCoordinate0().x;
		return x0;
	}
	
	public double getY0() {
		this.y0 = this.getCoordinate0().y;
		return y0;
	}

	public double getXp() {
		this.xp = this.getCoordinatep().x;
		return xp;
	}
	
	public double getYp() {
		this.yp = this.getCoordinatep().y;
		return yp;
	}

	/**
	 * Straight-line gap between the first and last nodes, not the length along the track;
	 * getLength passes the whole list instead.
	 */
	public double getDistance() {
		this.distance = GeoCalculate.Distance (this.getCoordinate0(), this.getCoordinatep());
		return this.distance;
	}

	public Point getCoordinate0() {
		return this.getCoordinate(0);
	}
	
	/**
	 * Index size minus one; for a one-point track this is the same point as getCoordinate0.
	 */
	public Point getCoordinatep() {
		return this.getCoordinate(this.getNode()-1);
	}
	
	public Path getPath() {
		return path;
	}

	public Envelope getEnvelope() {
		return new Envelope(coordinates);
	}
		
    private double lineSpace(double x1, double y1, double x2, double y2)//求两点之间的距离 
    { 
        return Math.sqrt((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2)); 
    }	
	// 判断点(x,y)与管线的距离是否在阈值distance内
	public Boolean contains(double x, double y, Double distance) {
		return contains(new Point(x, y), distance);
	}

	// 判断点与管线的距离是否在阈值distance内
	public Boolean contains(Point point, Double distance) {
		double dx, dy, da, pp, area, height;
		Point p1;
		Point p2;
		for (int i = 1; i < coordinates.size(); i++) {
			p1 = coordinates.get(i - 1);
			p2 = coordinates.get(i);
			// 点到线段两端的距离
			dx = lineSpace(p1.x, p1.y, point.x, point.y);//求点到第一个端点的距离
			if (dx <= distance)return true;
		    dy = lineSpace(p2.x, p2.y, point.x, point.y);//求点到第二个端点的距离 
		    if (dy <= distance)return true;
			da = lineSpace(p1.x, p1.y, p2.x, p2.y);//求两个端点的距离 
			// A point whose foot falls outside the segment (an obtuse angle at an end) is judged by
			// the end distances only; no height is taken.
			if (dx * dx >= da * da + dy * dy || dy * dy >= da * da + dx * dx) continue;
			// 几何法使用面积公式计算
			pp = (dx + dy + da) / 2;//下面就是利用面积求取距离
			area = Math.sqrt(pp * (pp - dx) * (pp - dy) * (pp - da));// 海伦公式求三角形面积
			height = 2 * area / da;// 三角形的高即点到线段的距离
			if (height <= distance) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String labelText() {
		return remark;
	}

	@Override
	public Point labelPoint() {
		// The label sits at the envelope's centre, which on a bent track need not fall on the
		// line.
		Envelope envelope = getEnvelope();
		return new Point(envelope.center.x, envelope.center.y);
	}

	@Override
	public MarkPoint labelMarkPoint() {
		Envelope envelope = getEnvelope();
		return new MarkPoint((float) envelope.center.x, (float) envelope.center.y);
	}

	/**
	 * Writes remark, so getRemark and labelText return the same value.
	 */
	@Override
	public void setLabelText(String labelText) {
		remark = labelText;
	}

}
