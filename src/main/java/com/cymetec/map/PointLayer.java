/*
 * Reuses PolylineLayer unchanged for point features; only the reported layer type,
 * LayerType.PointLayer, differs.
 */
package com.cymetec.map;

import com.belronia.vjavalib.vutil.VList;

/**
 * 点文件图层
 */
public class PointLayer extends PolylineLayer {

	public PointLayer(VList features, int index, String name, double deviation) {
		super(features, index, name, deviation);
	}

	@Override
	public LayerType getLayerType() {
		return LayerType.PointLayer;
	}
}
