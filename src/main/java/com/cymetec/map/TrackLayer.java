/*
 * Keeps GPS-recorded line features in a list together with drawing settings (visibility, color,
 * paint) and reports their joint extent. Features are added one at a time or the whole list is
 * replaced through featureClass, and getBox scans whichever list is current.
 */
package com.cymetec.map;

import android.graphics.Color;
import android.graphics.Paint;

import com.cymetec.geometry.Box;
import com.cymetec.geometry.Envelope;
import com.cymetec.geometry.IFeature;
import com.cymetec.geometry.Track;
import com.cymetec.geometry.TrackSurface;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹线图层（GPS 采集的线要素）
 */
public class TrackLayer implements ILayer {
	// 可视化
	private Boolean visible = true;
	// 图层名称
	private String name = "-1";
	// Layer索引
	private int index = 0;
	private int color = Color.rgb(115, 74, 18);
	private Paint paint = new Paint();
	// Layer要素
	private List<IFeature> features;

	public TrackLayer(int index, String name) {
		this.name = name;
		this.index = index;
		this.features = new ArrayList<IFeature>();
	}

	public void addPolyline(Track polyline) {
		this.features.add(polyline);
	}

	public String getName() {
		return name;
	}

	public String getSpatialReference() {
		return null;
	}

	public Boolean getVisible() {
		return this.visible;
	}

	public void setVisible(Boolean value) {
		this.visible = value;
	}

	public LayerType getLayerType() {
		return LayerType.TrackLayer;
	}

	/**
	 * Returns the live list, so changes made through it alter the layer.
	 */
	public List<IFeature> featureClass() {
		return features;
	}

	/**
	 * Replaces the list itself, not its contents; later addPolyline calls and getBox work on the
	 * new list.
	 */
	public void featureClass(List<IFeature> value) {
		this.features = value;
	}

	public int getIndex() {
		return index;
	}

	public int count() {
		return this.features.size();
	}

	public int getColor() {
		return color;
	}

	public void setColor(int value) {
		this.color = value;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint value) {
		this.paint = value;
	}

	/**
	 * Union of the features' envelopes; 0,0,0,0 with no features, as in MarkLayer.
	 */
	public Box getBox() {
		double xmin = 0, ymin = 0, xmax = 0, ymax = 0;
		for (int i = 0; i < features.size(); i++) {
			IFeature feature = features.get(i);
			// Each feature must be a Track or a TrackSurface: anything that is not a Track is cast
			// to TrackSurface.
			Envelope envelope = feature instanceof Track ? ((Track) feature).getEnvelope()
					: ((TrackSurface) feature).getEnvelope();
			// The first feature seeds all four bounds, so the zero start values never enter a
			// non-empty result; for example, a single envelope with left 10 and right 20 gives
			// xmin 10 and xmax 20.
			if (i == 0 || envelope.left < xmin) xmin = envelope.left;
			if (i == 0 || envelope.bottom < ymin) ymin = envelope.bottom;
			if (i == 0 || envelope.right > xmax) xmax = envelope.right;
			if (i == 0 || envelope.top > ymax) ymax = envelope.top;
		}
		return new Box(xmin, ymin, xmax, ymax);
	}
}
