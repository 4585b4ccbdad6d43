/*
 * A TrackLayer whose addPolygon passes TrackSurface polygons to featureClass().add, and whose
 * getLayerType returns LayerType.TrackSurfaceLayer.
 */
package com.cymetec.map;

import com.cymetec.geometry.TrackSurface;

/**
 * 轨迹面图层（GPS 采集的面要素）
 */
public class TrackSurfaceLayer extends TrackLayer {

	public TrackSurfaceLayer(int index, String name) {
		super(index, name);
	}

	public void addPolygon(TrackSurface polygon) {
		featureClass().add(polygon);
	}

	@Override
	public LayerType getLayerType() {
		return LayerType.TrackSurfaceLayer;
	}
}
