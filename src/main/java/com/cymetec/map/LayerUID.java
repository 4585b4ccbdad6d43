package com.cymetec.map;

/**
 * 图层标识符常量
 */
public class LayerUID
{
    /**
     * 标注标记图层标识符
     */
    public static final int MARK_LAYER =0; 
    
	/**
	 * 轨迹图层标识符
	 */
	public static final int TRACK_LAYER=MARK_LAYER+1;

    /**
     * 轨迹渐变图层标识符
     */
    public static final int TRACKSURFACE_LAYER=TRACK_LAYER+1;
    /**
     * 点文件图层标识符
     */   
    public static final int POINT_LAYER=TRACKSURFACE_LAYER+1;
    /**
     * 线文件图层标识符
     */
    public static final int POLYLINE_LAYER =POINT_LAYER+1;
    /**
     * 多边形文件图层标识符
     */
    public static final int POLYGON_LAYER=POLYLINE_LAYER+1;
    
    /**
     * 栅格文件图层标识符
     */
    public static final int RASTER_LAYER =100;
}
