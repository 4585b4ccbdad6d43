/*
 * Reads the point, line or polygon records of a .shp file. The constructor checks the file code
 * and parses the 100-byte header. onRefresh stores a listener and, on its first call only, starts
 * a thread that streams records into the list that getShapeRecords returns. Each record goes
 * through parseShape, and any record it rejects is replaced by emptyShape so that list positions
 * stay aligned. A bad record header stops the reading instead. The thread fetches the listener
 * through the synchronized listener(), so it reports to whatever listener a later onRefresh has
 * set.
 */
package com.belronia.reader;

import com.belronia.vjavalib.vutil.VArrayList;
import com.belronia.vjavalib.vutil.VList;
import com.cymetec.geometry.Box;
import com.cymetec.geometry.Point;
import com.cymetec.geometry.PolyLine;
import com.cymetec.geometry.Polygon;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 读取 shapefile（.shp）的要素记录。文件头在构造时读出；记录在 onRefresh 注册监听之后由单独的线程
 * 读入 getShapeRecords() 事先给出的列表，读取过程中通过 readerStatus 报告进度，读完后调用 refresh。
 * 空要素、损坏的记录和类型与文件头不同的记录由没有坐标的要素占位（点为 NaN，线和面没有部分），
 * 所以列表的下标 i 就是记录号 i + 1，即属性表的第 i + 1 条记录。
 */
public class ShapeReader2 {

	/** 每读出多少条记录报告一次进度 */
	private static final int STATUS_STEP = 100;

	private final File file;
	private final ShapefileHeader header;
	private final VArrayList records = new VArrayList();

	private ShapeReaderEvent shapeReaderEvent = null;
	private Thread readerThread = null;

	public interface ShapeReaderEvent {
		/** 全部记录读完 */
		void refresh();

		/** 已读到第几条记录 */
		void readerStatus(String recordNumber);
	}

	public ShapeReader2(String shpPath) throws IOException {
		this.file = new File(shpPath);
		byte[] bytes = new byte[100];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(bytes);
		} catch (IOException e) {
			throw new IOException("shapefile 文件头不完整：" + shpPath);
		} finally {
			in.close();
		}
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		if (buffer.getInt(0) != 9994) {
			throw new IOException("不是 shapefile 文件：" + shpPath);
		}
		header = new ShapefileHeader();
		// Stored in 16-bit words and read big-endian; a header-only file stores 50, which gives
		// 100 bytes.
		header.fileLength = buffer.getInt(24) * 2;//文件中以 16 位字为单位
		// Everything after the file length is little-endian.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		header.shpType = buffer.getInt(32);
		header.minx = buffer.getDouble(36);
		header.miny = buffer.getDouble(44);
		header.maxx = buffer.getDouble(52);
		header.maxy = buffer.getDouble(60);
	}

	public ShapefileHeader getHeader() {
		return header;
	}

	/**
	 * The list the records are read into: Point, PolyLine or Polygon, by the header's type. It is
	 * empty until onRefresh starts the reading, and grows while the reading thread runs.
	 */
	public VList getShapeRecords() {
		return records;
	}

	/**
	 * Registers the listener and, the first time, starts the reading thread.
	 */
	public synchronized void onRefresh(ShapeReaderEvent shapeReaderEvent) {
		this.shapeReaderEvent = shapeReaderEvent;
		// Later calls only replace the listener, so the thread is never started twice.
		if (readerThread == null) {
			readerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					readRecords();
				}
			}, "ShapeReader2-" + file.getName());
			readerThread.start();
		}
	}

	private synchronized ShapeReaderEvent listener() {
		return shapeReaderEvent;
	}

	/**
	 * 顺序读出全部记录。每条记录有 8 字节大端的记录头（记录号、内容长度），内容为小端。
	 * 读取出错时保留已读出的记录，同样调用 refresh。
	 */
	private void readRecords() {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file), 64 * 1024));
			in.readFully(new byte[100]);
			// Takes the smaller of the declared and the real length, so a truncated file ends the
			// loop early.
			long end = Math.min(header.fileLength, file.length());
			long offset = 100;
			byte[] content = new byte[256];
			int index = 0;
			while (offset + 8 <= end) {
				in.readInt();//记录号
				// Both record-header ints are big-endian, which matches DataInputStream; 10 words
				// become 20 bytes, the size of a point record.
				int length = in.readInt() * 2;
				// Fewer than 4 bytes cannot hold the shape type; records already read are kept in
				// the list.
				if (length < 4 || offset + 8 + length > end) {
					break;//记录头损坏或文件被截断
				}
				// The buffer is reused between records and grows to at least double its size.
				if (content.length < length) {
					content = new byte[Math.max(length, content.length * 2)];
				}
				in.readFully(content, 0, length);
				offset += 8 + length;

				Object shape = parseShape(ByteBuffer.wrap(content, 0, length).order(ByteOrder.LITTLE_ENDIAN), length);
				records.add(shape != null ? shape : emptyShape());
				index++;
				// With a step of 100, a file of 250 records reports at 100 and 200 only.
				if (index % STATUS_STEP == 0) {
					ShapeReaderEvent event = listener();
					if (event != null) {
						event.readerStatus(String.valueOf(index));
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// This runs in finally, so refresh also follows a read error, provided a listener is
			// set at that moment.
			ShapeReaderEvent event = listener();
			if (event != null) {
				event.refresh();
			}
		}
	}

	/** 占位的要素：点为 NaN，线和面没有部分，外接矩形取文件头的 */
	private Object emptyShape() {
		// Type 1 gives a NaN point, type 3 an empty PolyLine, and any other type an empty Polygon.
		if (header.shpType == 1) {
			return new Point(Double.NaN, Double.NaN);
		}
		Box box = new Box(header.minx, header.miny, header.maxx, header.maxy);
		if (header.shpType == 3) {
			return new PolyLine(box, 0, 0, new int[0], new Point[0]);
		}
		return new Polygon(box, 0, 0, new int[0], new Point[0]);
	}

	/**
	 * 解析一条记录的内容（从要素类型开始，length 字节）。空要素、其他类型和长度不对的记录返回 null。
	 */
	private Object parseShape(ByteBuffer b, int length) {
		int type = b.getInt(0);
		if (type != header.shpType) {
			return null;
		}
		if (type == 1) {
			// 4 bytes of type plus two 8-byte coordinates make 20 bytes.
			if (length < 20) {
				return null;
			}
			return new Point(b.getDouble(4), b.getDouble(12));
		}
		if (type == 3 || type == 5) {
			// The type, the 32-byte box and the two counts take 44 bytes.
			if (length < 44) {
				return null;
			}
			Box box = new Box(b.getDouble(4), b.getDouble(12), b.getDouble(20), b.getDouble(28));
			int numParts = b.getInt(36);
			int numPoints = b.getInt(40);
			// Long arithmetic keeps huge counts from overflowing; one part of 4 points needs 44 +
			// 4 + 64 = 112 bytes.
			if (numParts < 1 || numPoints < 1 || 44 + 4L * numParts + 16L * numPoints > length) {
				return null;
			}
			int[] partIndex = new int[numParts];
			for (int i = 0; i < numParts; i++) {
				partIndex[i] = b.getInt(44 + 4 * i);
				// Part starts must lie within the points and must never decrease.
				if (partIndex[i] < 0 || partIndex[i] >= numPoints || (i > 0 && partIndex[i] < partIndex[i - 1])) {
					return null;
				}
			}
			int p = 44 + 4 * numParts;
			Point[] pts = new Point[numPoints];
			for (int i = 0; i < numPoints; i++, p += 16) {
				pts[i] = new Point(b.getDouble(p), b.getDouble(p + 8));
			}
			if (type == 3) {
				return new PolyLine(box, numParts, numPoints, partIndex, pts);
			}
			return new Polygon(box, numParts, numPoints, partIndex, pts);
		}
		return null;
	}
}
