/*
 * Raster file kind tags; jpg and tif appear in both letter cases.
 */
package com.cymetec.map;

public enum RasterType {

	jpg, JPG, TIF, tif, shp
}
