package com.cymetec.map;

import java.util.List;

/**
 * IMap接口
 * 矢量、栅格（暂支持+无）
 *  地图对象仅仅存放图层
 */
public interface IMap {

    /**
     * 图层
     */
    public List<ILayer> getLayerList();

    /**
     * 添加渐变图层
     */
    public void addTrackSurfaceLayer(TrackSurfaceLayer layer);

    /**
     * 添加轨迹图层
     */
    public void addTrackLayer(TrackLayer layer);


    /**
     * 添加栅格图层
     */
    public void addRasterLayer(RasterLayer layer);

    /**
     * 添加多边型矢量文件图层
     */
    public void addPolygonShapeFileLayer(PolygonLayer layer);

    /**
     * 添加线矢量文件图层
     */
    public void addPolylineShapeFileLayer(PolylineLayer layer);

    /**
     * 添加点矢量文件图层
     */
    public void addPointShapeFileLayer(PointLayer layer);

    /**
     * 添加标记小图标图层
     */
    public void addMarkLayer(MarkLayer layer);

}
