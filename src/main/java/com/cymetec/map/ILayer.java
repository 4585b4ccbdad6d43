/*
 * Contract shared by map layers: name, index and type, spatial reference, visibility, the color
 * and Paint used for drawing, and a bounding Box.
 */
package com.cymetec.map;

import android.graphics.Paint;

import com.cymetec.geometry.Box;

/**
 * 图层接口定义
 * 要素：矢量、栅格
 * 属性：图层名称、坐标系、索引（ID）
 */
public interface ILayer {

    /**
     * layername
     */
    public String getName();
    /**
     * spatialReference
     */
    public String getSpatialReference();
    /**
     * layerType
     */
    public LayerType getLayerType();
    /**
     * visible
     */
    public Boolean  getVisible();

    public void setVisible(Boolean value);
    /**
     * 颜色
     */
    public int getColor();

    public void setColor(int value);

    /**
     * 画笔
     */
    public Paint getPaint();

    public void setPaint(Paint value);
    /**
     * 索引
     */
    public int getIndex();

	/**
	 * MarkLayer and PolylineLayer build a new Box on each call.
	 */
	public Box getBox();
}
