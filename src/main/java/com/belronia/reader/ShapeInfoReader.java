package com.belronia.reader;

import com.belronia.vjavalib.vutil.VArrayList;
import com.belronia.vjavalib.vutil.VList;
import com.cymetec.dbf.Header;
import com.cymetec.dbf.Reader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 一个 shapefile 图层的全部读取器：folder/name.shp 的要素、folder/name.dbf 的属性表和
 * folder/name.prj 的坐标系。
 */
public class ShapeInfoReader {

	private String shapeName;
	private ShapeReader2 shapeReader2;
	private DBFReader dbfReader;
	private PRJReader prjReader;
	private VArrayList fieldsName = new VArrayList();

	/** 属性表缓存，下标从 0 开始；null 表示尚未读入 */
	private volatile Object[][] dbfRecords = null;

	/**
	 * Opens the three files. The .shp and the .dbf must exist; without a .prj the PRJReader holds
	 * empty text, so its getters give "-1" or -1 and deviation() gives 0.
	 */
	public ShapeInfoReader(String folder, String name) throws Exception {
		this.shapeName = name;

		File shpFile = find(folder, name, ".shp");
		if (shpFile == null) {
			throw new Exception("找不到 shapefile 文件：" + new File(folder, name + ".shp").getPath());
		}
		File dbfFile = find(folder, name, ".dbf");
		if (dbfFile == null) {
			throw new Exception("找不到属性表文件：" + new File(folder, name + ".dbf").getPath());
		}

		shapeReader2 = new ShapeReader2(shpFile.getPath());
		dbfReader = new DBFReader(dbfFile.getPath());

		File prjFile = find(folder, name, ".prj");
		if (prjFile != null) {
			prjReader = new PRJReader(prjFile.getPath());
		} else {
			// PRJReader 只能从文件读入：打开 .shp 并移到文件末尾，它读不到任何字符，得到空的坐标系文本
			FileInputStream fis = new FileInputStream(shpFile);
			FileChannel channel = fis.getChannel();
			channel.position(channel.size());
			prjReader = new PRJReader(fis);
			prjReader.setPrj("");
		}

		Header header = dbfReader.getHeader();
		for (int i = 0; i < header.getFieldCount(); i++) {
			fieldsName.add(header.getFieldName(i));
		}
	}

	/** folder/name + ext，扩展名小写或大写均可；不存在时为 null */
	private static File find(String folder, String name, String ext) {
		File file = new File(folder, name + ext);
		if (file.isFile()) {
			return file;
		}
		file = new File(folder, name + ext.toUpperCase());
		return file.isFile() ? file : null;
	}

	public ShapefileHeader getShapeHeader() {
		return shapeReader2.getHeader();
	}

	/**
	 * 要素列表（Point、PolyLine 或 Polygon）。立即返回；记录在 getShapeReader2().onRefresh(...)
	 * 之后才由读取线程加入。
	 */
	public VList getAllShapeRecords2() {
		return shapeReader2.getShapeRecords();
	}

	public ShapeReader2 getShapeReader2() {
		return shapeReader2;
	}

	public PRJReader getPrjReader() {
		return prjReader;
	}

	public String getShapeName() {
		return shapeName;
	}

	/**
	 * 按记录号读取属性（getField(n) 为第 n 条记录，从 1 开始）。与 getDbfReader() 是同一个对象。
	 */
	public Reader getDbfIndexReader() {
		return dbfReader;
	}

	public DBFReader getDbfReader() {
		return dbfReader;
	}

	/** 字段名（String），按属性表中的顺序 */
	public VArrayList getFieldsName() {
		return fieldsName;
	}

	/**
	 * Record index (from 0) as an Object[] of field texts. The first call reads the whole table
	 * into a cache, and the DBFReader's DBFReaderEvent hears of each record while it loads; later
	 * calls use the cache until setDbfRecords(null) drops it.
	 */
	public Object[] getDBFRecord(int index) throws IOException {
		Object[][] records = dbfRecords;
		if (records == null) {
			synchronized (this) {
				records = dbfRecords;
				if (records == null) {
					records = dbfReader.readAllRecords();
					dbfRecords = records;
				}
			}
		}
		if (index < 0 || index >= records.length) {
			throw new IOException("没有第 " + (index + 1) + " 条属性记录（共 " + records.length + " 条）");
		}
		return records[index];
	}

	/**
	 * 设置属性表缓存；传入 null 释放已读入的记录。
	 */
	public void setDbfRecords(Object[][] dbfRecords) {
		this.dbfRecords = dbfRecords;
	}
}
