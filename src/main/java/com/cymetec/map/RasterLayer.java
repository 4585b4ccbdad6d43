/*
 * Holds the rasters of one image layer in the order they are added; rasterClass returns that same
 * list, so changes made through it alter the layer.
 */
package com.cymetec.map;

import com.cymetec.geometry.Raster;

import java.util.ArrayList;
import java.util.List;

/**
 * 栅格图层
 */
public class RasterLayer {
	// 图层名称
	private String name;
	// Layer索引
	private int index;
	private List<Raster> rasters = new ArrayList<Raster>();

	public RasterLayer(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public void addRaster(Raster raster) {
		rasters.add(raster);
	}

	public List<Raster> rasterClass() {
		return rasters;
	}
}
