/*
 * Reuses PolylineLayer unchanged for polygon features; only the reported layer type,
 * LayerType.PolygonLayer, differs.
 */
package com.cymetec.map;

import com.belronia.vjavalib.vutil.VList;

/**
 * 面文件图层
 */
public class PolygonLayer extends PolylineLayer {

	public PolygonLayer(VList features, int index, String name, double deviation) {
		super(features, index, name, deviation);
	}

	@Override
	public LayerType getLayerType() {
		return LayerType.PolygonLayer;
	}
}
