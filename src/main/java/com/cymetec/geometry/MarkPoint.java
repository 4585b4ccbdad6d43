/*
 * Holds one marked location as a float x/y pair plus a PointF, with an id that every constructor
 * sets to -1. It also keeps a remark, default "-1", that serves as its label text and its toString
 * result. After construction the float pair and the PointF are independent: setX/setY change only
 * the floats, and setPointF changes only the PointF.
 */
package com.cymetec.geometry;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * 点
 */
public class MarkPoint implements IFeature, ILabel {

    private float x;

    private float y;

    private int id;

    private String remark = "-1";

    private Point labelPoint;

    private PointF pointF;

    /**
     * This constructor leaves pointF null, so getPoints returns a list holding null until
     * setPointF is called.
     */
    public MarkPoint() {
        this.id = -1;
    }

    public MarkPoint(float x, float y) {
        this.id = -1;
        this.x = x;
        this.y = y;
        this.pointF = new PointF(x, y);
    }

    public MarkPoint(float x, float y, String remark) {
        this.id = -1;
        this.x = x;
        this.y = y;
        this.pointF = new PointF(x, y);
        this.remark = remark;
    }

    /**
     * Stores the given PointF object itself, so later changes to it show in getPoints and
     * getPointF but not in getX/getY.
     */
    public MarkPoint(PointF pointF) {
        this.id = -1;
        this.pointF = pointF;
        this.x = pointF.x;
        this.y = pointF.y;
    }

    public MarkPoint(PointF pointF, String remark) {
        this.id = -1;
        this.pointF = pointF;
        this.x = pointF.x;
        this.y = pointF.y;
        this.remark = remark;
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.Mark;
    }

    /**
     * Builds a new one-element list on every call, wrapping the stored PointF.
     */
    public List<PointF> getPoints() {
        List<PointF> pointFList = new ArrayList<>();
        pointFList.add(this.pointF);
        return pointFList;
    }

    public int getNode() {
        return 0;
    }

    public String getRemark() {
        return this.remark;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public PointF getPointF() {
        return this.pointF;
    }

    public void setPointF(PointF pointF) {
        this.pointF = pointF;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return this.remark;
    }

    @Override
    public String labelText() {
        return this.remark;
    }

    @Override
    public Point labelPoint() {
        // Builds a fresh Point from the float fields on each call and caches it, so the result
        // follows setX/setY but not setPointF.
        this.labelPoint = new Point(this.x, this.y);
        return this.labelPoint;
    }

    @Override
    public MarkPoint labelMarkPoint() {
        // Returns this same object, not a copy.
        return this;
    }

    @Override
    public void setLabelText(String labelText) {
        // Label text and remark share one field, so this also changes getRemark and toString.
        this.remark = labelText;
    }
}
