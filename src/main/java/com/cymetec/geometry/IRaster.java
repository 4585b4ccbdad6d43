package com.cymetec.geometry;

import android.graphics.Bitmap;

import com.cymetec.map.LayerType;
import com.cymetec.map.RasterType;

/**
 * 栅格接口
 */

public interface IRaster {

    /**
     * 栅格索引
     *
     * @return
     */
    int getIndex();

    /**
     * 栅格数据名称
     *
     * @return
     */
    String getName();

    /**
     * 栅格类型
     *
     * @return
     */
    RasterType getRasterType();

    /**
     * 栅格范围
     *
     * @return
     */
    Box getBox();

    /**
     * 获取栅格最小坐标X
     *
     * @return
     */
    double leftX();

    /**
     * 获取栅格最大坐标X
     *
     * @return
     */
    double rightX();

    /**
     * 获取栅格最小坐标Y
     *
     * @return
     */
    double bottomY();

    /**
     * 获取栅格最大坐标Y
     *
     * @return
     */
    double topY();

    /**
     * 栅格旋转X
     *
     * @return
     */
    double rotateX();

    /**
     * 栅格旋转Y
     *
     * @return
     */
    double rotateY();

    /**
     * 获取像元单元X
     *
     * @return
     */
    double rateX();

    /**
     * 获取像元单元Y
     *
     * @return
     */
    double rateY();

    /**
     * 获取栅格显示图片
     *
     * @return
     */
    Bitmap getBitmap();

    /**
     * 获取栅格显示图片
     *
     * @param zoom 缩放比例
     * @return
     */
    Bitmap getBitmap(float zoom);

    /**
     * 投影信息
     *
     * @return
     */
    String getSpatialReference();

    /**
     * 设置栅格图层可见性
     *
     * @param layerView
     */
    public void setVisible(Boolean layerView);


    /**
     * 获取栅格图层可见性
     *
     * @return
     */
    public Boolean getVisible();
    /**
     * 地图图层
     *
     * @return
     */
    public LayerType getLayerType();
}
