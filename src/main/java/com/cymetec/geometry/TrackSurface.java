/*
 * Holds a closed ring of points as a polygon feature, with an id and a remark that doubles as its
 * label. Area and perimeter are computed by GeoCalculate from the whole list on each call.
 * getPolyline hands the same list object to a new Track, so the ring's outline can use Track's
 * length and point-distance tests. The label is placed at the centre of the envelope built from
 * the points.
 */
package com.cymetec.geometry;

import android.graphics.Path;

import com.cymetec.gps.utils.GeoCalculate;

import java.util.List;

/** 轨迹面，多面，封闭折点集合
*/
public class TrackSurface implements IFeature,ILabel {
	private String remark = "-1";
	private int id = -1;
	/**
	 * Stored as passed in; a Track from getPolyline holds the same list, so changes to it show in
	 * both.
	 */
	private List<Point> Coordinates;
	private Path path = null;
	
	public TrackSurface(List<Point> Coordinates){
		this.Coordinates = Coordinates;
	}
	public TrackSurface(List<Point> Coordinates, String remark, int id) {
		this.Coordinates = Coordinates;
		this.remark = remark;
		this.id = id;
	}
	
	@Override
	public GeometryType getGeometryType() {
		return GeometryType.TrackSurface;
	}

	public int getNode(){
		return Coordinates.size();
	}
	public String getRemark() {
		return remark;
	}

	public int getId() {
		return id;
	}
	
	public double getArea() {
		return GeoCalculate.getPointArea (Coordinates);
	}
	
	public double getPerimeter() {
		return GeoCalculate.getPointPerimeter (Coordinates);
	}
		
	public Track getPolyline() {
		Track polyline = new Track(Coordinates, remark, id);
		// Repeats the id the three-argument constructor has already set.
		polyline.setId(id);
		return polyline;
	}
	
	public List<Point>  getCoordinates() {		
		return Coordinates;
	}
	
	public Point getCoordinate(int i) {		
		return Coordinates.get(i);
	}

	public double getX0() {		
		return this.getCoordinate0().x;
	}
	
	public double getY0() {		
		return this.getCoordinate0().y;
	}

	public Point getCoordinate0() {
		return this.getCoordinate(0);
	}

	public Path getPath(){
    	return path;
    }
	
	public Envelope getEnvelope() {
		return new Envelope(Coordinates);
	}
			
	@Override
	public String labelText() {
		return remark;
	}
	
	@Override
	public Point labelPoint() {
		// The envelope centre can lie outside a concave ring.
		Envelope envelope = getEnvelope();
		return new Point(envelope.center.x, envelope.center.y);
	}
	
	@Override
	public MarkPoint labelMarkPoint() {
		Envelope envelope = getEnvelope();
		return new MarkPoint((float)envelope.center.x, (float)envelope.center.y);
	}

	@Override
	public void setLabelText(String labelText) {
		remark = labelText;
	}
}
