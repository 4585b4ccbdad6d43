package com.cymetec.geometry;

/**
 * 所有空间地理要素的接口
 */

public interface IFeature {

    /**
     * 获取地理要素类型
     *
     * @return
     */
    GeometryType getGeometryType();

}
