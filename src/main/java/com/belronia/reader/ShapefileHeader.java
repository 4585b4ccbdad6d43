package com.belronia.reader;

/**
 * shapefile（.shp）的文件头：100 字节，文件代码和文件长度为大端，其余为小端。
 */
public class ShapefileHeader {

	/** 文件长度（字节） */
	public int fileLength;

	/** 要素类型：1 点，3 线，5 面（0 为空，其他类型本程序不读） */
	public int shpType;

	/** 全部要素的外接矩形 */
	public double minx;
	public double miny;
	public double maxx;
	public double maxy;
}
