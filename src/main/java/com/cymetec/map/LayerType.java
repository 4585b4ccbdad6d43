package com.cymetec.map;

/**
 * 图层类型
 * 轨迹、渐变、标注
 */
public enum LayerType
{
    /**
     * 点图层
     */
    PointLayer,
    /**
     * 线图层
     */
    PolylineLayer,
    /**
     * 面图层
     */
    PolygonLayer,
    /**
     * 注记图层
     */
    AnnotationLayer,
    /**
     * 栅格图层
     */
    RasterLayer,
    /**
     * 标记图层
     */
    MarkLayer,
    /**
     * 轨迹图层
     */
    TrackLayer,
    /**
     * 渐变图层
     */
    TrackSurfaceLayer,


    /**
     * 注记图层
     */
    LabelLayer;

}
