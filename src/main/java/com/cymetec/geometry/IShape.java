package com.cymetec.geometry;

import java.io.Serializable;

/**
 * Shapes are Serializable, so their fields must be too; equals is redeclared here, and per Java
 * rules hashCode must agree with it.
 */
public abstract interface IShape extends Serializable {

    /**
     * 获取外接矩形
     *
     * @return
     */
    public abstract Extent getExtent();

    /**
     * 判断是否在点附近
     *
     * @param x         地图坐标X
     * @param y         地图坐标Y
     * @param tolerance 容差
     * @return
     */
    public abstract boolean hitTest(double x, double y, double tolerance);

    /**
     * 判断是否在点附近
     *
     * @param point     点击点
     * @param tolerance 容差
     * @return
     */
    public abstract boolean hitTest(Point point, double tolerance);

    /**
     * 相等
     *
     * @param obj
     * @return
     */
    public abstract boolean equals(Object obj);
}
