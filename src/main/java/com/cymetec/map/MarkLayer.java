/*
 * Map layer holding MarkPoint features in a list that the constructor creates; addFeature appends
 * to it, featureClass reads or replaces it, and getBox scans it for the extent. Color and paint
 * are separate fields, so setColor leaves the Paint untouched, and the spatial reference is always
 * null.
 */
package com.cymetec.map;

import android.graphics.Color;
import android.graphics.Paint;

import com.cymetec.geometry.Box;
import com.cymetec.geometry.MarkPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 标注标记图层
 * 小图标+Text
 */
public class MarkLayer implements ILayer {
	// 可视化
	private Boolean visible = true;
	// 图层名称
	private String name = "-1";
	// Layer索引
	private int index = 0;
	private int color = Color.BLACK;
    private Paint paint =new Paint();
	// Layer要素
	private List<MarkPoint> features;

	public MarkLayer(int index, String name) {
		this.name = name;
		this.index = index;
		this.features = new ArrayList<MarkPoint>();
	}

	public void addFeature(MarkPoint point) {
		this.features.add(point);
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
		return LayerType.MarkLayer;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<MarkPoint> featureClass() {
		return features;
	}

	public void featureClass(List<MarkPoint> value) {
		// Stores the given list itself, so later addFeature calls go into that list.
		this.features = value;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int value) {
		this.index = value;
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
	 * The first feature seeds all four extents and later ones widen them, e.g. (3,5) and (1,7)
	 * give xmin 1, ymin 5, xmax 3, ymax 7; an empty layer gives a box of all zeros.
	 */
	public Box getBox() {
		float xmin = 0;
		float ymin = 0;
		float xmax = 0;
		float ymax = 0;
		int i = 0;
		for (MarkPoint coordinate : features) {
			if (i == 0) {
				xmin = coordinate.getX();
				ymin = coordinate.getY();
				xmax = coordinate.getX();
				ymax = coordinate.getY();
			} else {
				if (coordinate.getX() < xmin) {
					xmin = coordinate.getX();
				}
				if (coordinate.getX() > xmax) {
					xmax = coordinate.getX();
				}
				if (coordinate.getY() < ymin) {
					ymin = coordinate.getY();
				}
				if (coordinate.getY() > ymax) {
					ymax =coordinate.getY();
				}
			}
			i++;
		}
		return new Box(xmin, ymin, xmax, ymax);
	}

}
