package com.belronia.reader;

import com.cymetec.dbf.Field;
import com.cymetec.dbf.Header;
import com.cymetec.dbf.Reader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * dBASE III (.dbf) 属性表读取。记录号从 1 开始；游标（absolute、next、getField）在当前记录上，
 * 每个字段值按字段原文读出并去掉首尾空白。文本按 getEncode() 的字符集解码：有同名 .cpg 文件时用其中
 * 的字符集，否则用 GBK（中文 shapefile 常用）。
 */
public class DBFReader implements Reader {

	/** 没有 .cpg 文件时使用的字符集 */
	public static final String DEFAULT_ENCODE = "GBK";

	/** 批量读取时每次从文件读入的字节数（至少一条记录） */
	private static final int BLOCK_SIZE = 64 * 1024;

	private FileChannel fileChannel = null;
	private Header header = null;
	private Charset charset;

	private int position = 0;//当前记录号，0 表示第一条之前
	private boolean recordRemoved = false;
	private List<Field> fields = Collections.emptyList();

	private volatile DBFReaderEvent dbfReaderEvent = null;

	/**
	 * 批量读取（readAllRecords）时每读出一条记录调用一次，index 从 0 开始。
	 */
	public interface DBFReaderEvent {
		void ReaderStatus(Object[] fields, int index);
	}

	/**
	 * Opens the file; the charset comes from the .cpg file beside it, or GBK without one.
	 */
	public DBFReader(String dbfPath) throws IOException {
		this(dbfPath, readCpg(dbfPath));
	}

	/**
	 * @param encode charset name or code page number ("GBK", "UTF-8", "936", "65001"); null or an
	 *               unknown name gives GBK
	 */
	public DBFReader(String dbfPath, String encode) throws IOException {
		this.charset = toCharset(encode);
		FileChannel channel = new FileInputStream(dbfPath).getChannel();
		try {
			this.header = readHeader(channel);
		} catch (IOException e) {
			channel.close();
			throw e;
		}
		this.fileChannel = channel;
	}

	public void setOnDbfReaderEvent(DBFReaderEvent dbfReaderEvent) {
		this.dbfReaderEvent = dbfReaderEvent;
	}

	/**
	 * Reads the header from the given channel and puts the cursor before the first record. The
	 * channel used so far is closed (the reader owns the channel it reads). A channel that holds no
	 * valid dBASE header gives an IllegalArgumentException and leaves the reader as it was.
	 */
	@Override
	public synchronized void setFileChannel(FileChannel fileChannel) {
		Header newHeader;
		try {
			newHeader = readHeader(fileChannel);
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		if (this.fileChannel != null && this.fileChannel != fileChannel) {
			try {
				this.fileChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		this.fileChannel = fileChannel;
		this.header = newHeader;
		clearCurrent();
	}

	@Override
	public synchronized void close() throws IOException {
		clearCurrent();
		if (fileChannel != null) {
			fileChannel.close();
		}
	}

	/**
	 * 移到第 pos 条记录（从 1 开始）并读出它。
	 */
	@Override
	public synchronized void absolute(int pos) throws IOException {
		readCurrent(pos);
	}

	/**
	 * 移到下一条记录并读出它；已在最后一条时抛出 IOException。
	 */
	@Override
	public synchronized void next() throws IOException {
		readCurrent(position + 1);
	}

	/**
	 * 向后移动 pos 条记录并读出它，next(1) 与 next() 相同。
	 */
	@Override
	public synchronized void next(int pos) throws IOException {
		readCurrent(position + pos);
	}

	/**
	 * 当前记录带有删除标记（'*'）时为 true。
	 */
	@Override
	public synchronized boolean isRecordRemoved() {
		return recordRemoved;
	}

	@Override
	public synchronized boolean hasNext() {
		return position < header.getRecordCount();
	}

	/**
	 * 读出第 pos 条记录（从 1 开始）的全部字段，并把游标移到这条记录。
	 */
	@Override
	public synchronized List<Field> getField(int pos) throws IOException {
		readCurrent(pos);
		return fields;
	}

	/**
	 * 当前记录的字段；游标在第一条之前时为空列表。
	 */
	@Override
	public synchronized List<Field> getFields() {
		return fields;
	}

	@Override
	public String getEncode() {
		return charset.name();
	}

	@Override
	public synchronized Header getHeader() {
		return header;
	}

	@Override
	public synchronized void moveBeforeFirst() throws IOException {
		clearCurrent();
	}

	/**
	 * Reads every record, deleted ones included, so that index i is the record of shape i. Each
	 * record is an Object[] of the trimmed field texts (Strings, never null), and the
	 * DBFReaderEvent, if one is set, hears of each as it is read. The cursor is not moved.
	 */
	public Object[][] readAllRecords() throws IOException {
		FileChannel channel;
		Header h;
		synchronized (this) {
			channel = fileChannel;
			h = header;
		}
		int count = h.getRecordCount();
		int recordLength = h.getRecordLength();
		int perBlock = Math.max(1, BLOCK_SIZE / recordLength);
		ByteBuffer block = ByteBuffer.allocate(perBlock * recordLength);
		byte[] bytes = block.array();
		Object[][] records = new Object[count][];

		int index = 0;
		while (index < count) {
			int n = Math.min(perBlock, count - index);
			block.clear();
			block.limit(n * recordLength);
			readFully(channel, block, h.getHeaderLength() + (long) index * recordLength);
			for (int i = 0; i < n; i++, index++) {
				Object[] values = new Object[h.getFieldCount()];
				for (int j = 0; j < values.length; j++) {
					values[j] = decode(h, bytes, i * recordLength, j);
				}
				records[index] = values;
				DBFReaderEvent event = dbfReaderEvent;
				if (event != null) {
					event.ReaderStatus(values, index);
				}
			}
		}
		return records;
	}

	private void clearCurrent() {
		position = 0;
		recordRemoved = false;
		fields = Collections.emptyList();
	}

	private void readCurrent(int pos) throws IOException {
		int count = header.getRecordCount();
		if (pos < 1 || pos > count) {
			throw new IOException("记录号超出范围：" + pos + "（共 " + count + " 条记录）");
		}
		int recordLength = header.getRecordLength();
		ByteBuffer buffer = ByteBuffer.allocate(recordLength);
		readFully(fileChannel, buffer, header.getHeaderLength() + (long) (pos - 1) * recordLength);
		byte[] record = buffer.array();

		List<Field> list = new ArrayList<Field>(header.getFieldCount());
		for (int j = 0; j < header.getFieldCount(); j++) {
			list.add(new Field(header.getFieldName(j), decode(header, record, 0, j)));
		}
		position = pos;
		recordRemoved = record[0] == '*';
		fields = Collections.unmodifiableList(list);
	}

	/** 第 field 个字段的文本，start 是记录在 bytes 中的起始位置 */
	private String decode(Header h, byte[] bytes, int start, int field) {
		return new String(bytes, start + h.getFieldOffset(field), h.getFieldLength(field), charset).trim();
	}

	/**
	 * 读取文件头：32 字节的主头，之后每个字段一个 32 字节的描述，以 0x0D 结束。
	 */
	private Header readHeader(FileChannel channel) throws IOException {
		ByteBuffer main = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
		readFully(channel, main, 0);
		int recordCount = main.getInt(4);
		int headerLength = main.getShort(8) & 0xFFFF;
		int recordLength = main.getShort(10) & 0xFFFF;
		if (headerLength < 33 || recordLength < 1) {
			throw new IOException("不是有效的 dBASE 文件（文件头长度 " + headerLength + "，记录长度 " + recordLength + "）");
		}

		ByteBuffer descriptors = ByteBuffer.allocate(headerLength - 32);
		readFully(channel, descriptors, 32);
		byte[] d = descriptors.array();
		List<String> names = new ArrayList<String>();
		List<Integer> lengthList = new ArrayList<Integer>();
		int fieldsEnd = 1;
		for (int off = 0; off + 32 <= d.length && d[off] != 0x0D; off += 32) {
			int nameLength = 0;
			while (nameLength < 11 && d[off + nameLength] != 0) {
				nameLength++;
			}
			names.add(new String(d, off, nameLength, charset).trim());
			lengthList.add(d[off + 16] & 0xFF);
			fieldsEnd += d[off + 16] & 0xFF;
		}
		if (fieldsEnd > recordLength) {
			throw new IOException("dBASE 文件的字段长度之和（" + fieldsEnd + "）超过记录长度（" + recordLength + "）");
		}

		int n = names.size();
		int[] lengths = new int[n];
		for (int i = 0; i < n; i++) {
			lengths[i] = lengthList.get(i);
		}

		// 文件头里的记录数不可信时（被截断的文件），以实际能读出的记录数为准
		long available = (channel.size() - headerLength) / recordLength;
		if (recordCount < 0 || recordCount > available) {
			recordCount = (int) Math.max(0, available);
		}
		return new Header(recordCount, headerLength, recordLength, names.toArray(new String[n]), lengths);
	}

	/** 从 position 起把 buffer 读满（到它的 limit），文件不够长时抛出 IOException */
	private static void readFully(FileChannel channel, ByteBuffer buffer, long position) throws IOException {
		while (buffer.hasRemaining()) {
			int read = channel.read(buffer, position);
			if (read < 0) {
				throw new IOException("dBASE 文件意外结束");
			}
			position += read;
		}
	}

	/**
	 * The charset named by the .cpg beside the .dbf (same name, .cpg or .CPG), or null without one.
	 */
	private static String readCpg(String dbfPath) {
		int dot = dbfPath.lastIndexOf('.');
		String base = dot > dbfPath.lastIndexOf(File.separatorChar) ? dbfPath.substring(0, dot) : dbfPath;
		for (String ext : new String[] { ".cpg", ".CPG" }) {
			File cpg = new File(base + ext);
			if (cpg.isFile()) {
				try {
					FileInputStream in = new FileInputStream(cpg);
					try {
						byte[] bytes = new byte[64];
						int n = in.read(bytes);
						return n > 0 ? new String(bytes, 0, n, "US-ASCII").trim() : null;
					} finally {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Charset for a name or a Windows code page number; GBK when there is none or it is unknown.
	 */
	private static Charset toCharset(String encode) {
		if (encode != null && encode.trim().length() > 0) {
			String name = encode.trim();
			if (name.equals("65001")) {
				name = "UTF-8";
			} else if (name.equals("936")) {
				name = "GBK";
			}
			String[] candidates = name.matches("\\d+") ? new String[] { "windows-" + name, "cp" + name }
					: new String[] { name };
			for (String candidate : candidates) {
				try {
					return Charset.forName(candidate);
				} catch (RuntimeException e) {
					// 不认识的字符集名，试下一个
				}
			}
		}
		return Charset.forName(DEFAULT_ENCODE);
	}
}
