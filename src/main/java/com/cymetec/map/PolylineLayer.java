/*
 * Map layer wrapping a VList of polyline features supplied by the caller, with a display color, a
 * Paint and a deviation value. The extent is not computed here: getBox hands the list and the
 * PolylineLayer type to the Box constructor. The spatial reference is always null.
 */
package com.cymetec.map;

import android.graphics.Color;
import android.graphics.Paint;

import com.cymetec.geometry.Box;
import com.belronia.vjavalib.vutil.VList;

/**
 * 线文件图层
 */
public class PolylineLayer implements ILayer {
	// 可视化
	private Boolean visible = true;
	// 图层名称
	private String name = "-1";
	// Layer索引
	private int index = 0;
	/**
	 * Set only by the four-argument constructor; the three-argument one leaves it 0.
	 */
	private double deviation =0;

	private int color = Color.rgb(115, 74, 18);
	private Paint paint =new Paint();// 画笔
	private VList features = null;

    
	public double getDeviation() {
		return deviation;
	}

	public PolylineLayer(VList features, int index, String name) {
		this.index = index;
		this.name = name;
		this.features = features;
	}
	public PolylineLayer(VList features, int index, String name,double deviation) {
		this.index = index;
		this.name = name;
		this.features = features;
		this.deviation=deviation;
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
		return LayerType.PolylineLayer;
	}

	public int getIndex() {
		return index;
	}

	public VList featureClass() {
		return features;
	}

	public void featureClass(VList value) {
		this.features = value;
	}

	/**
	 * Calls size() on the stored list directly, so a null list given to a constructor or to
	 * featureClass makes this throw.
	 */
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

	public Box getBox() {
		return new Box(features,getLayerType());
	}

}
