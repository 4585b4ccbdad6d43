package com.cymetec.geometry;

/**
 * 对象类型
 */
public enum GeometryType {

    /**
     * 点
     */
    Mark,

    /**
     * 线
     */
    Track,

    /**
     * 实体面
     */
    TrackSurface,

    /**
     * 面
     */
    Polygon,

    /**
     * 面（带点构成线）
     */
    Polyline,

    /**
     * 点
     */
    Point,

    /**
     * 照片点
     */
    LabelPoint
}
