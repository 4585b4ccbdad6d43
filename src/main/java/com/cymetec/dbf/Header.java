package com.cymetec.dbf;

/**
 * dBASE III 文件头：记录数、文件头长度、记录长度和各字段的名称与长度。
 */
public class Header {

	private int recordCount;
	private int headerLength;
	private int recordLength;
	private String[] names;
	private int[] lengths;
	private int[] offsets;

	/**
	 * The arrays hold one entry per field descriptor, in file order. Each field's offset inside a
	 * record follows from the lengths, after the one-byte deletion flag.
	 */
	public Header(int recordCount, int headerLength, int recordLength, String[] names,
			int[] lengths) {
		this.recordCount = recordCount;
		this.headerLength = headerLength;
		this.recordLength = recordLength;
		this.names = names;
		this.lengths = lengths;
		this.offsets = new int[names.length];
		int offset = 1;//第一个字节是删除标记
		for (int i = 0; i < names.length; i++) {
			offsets[i] = offset;
			offset += lengths[i];
		}
	}

	/** 记录数 */
	public int getRecordCount() {
		return recordCount;
	}

	/** 文件头长度（字节），即第一条记录的起始位置 */
	public int getHeaderLength() {
		return headerLength;
	}

	/** 每条记录的长度（字节），含删除标记 */
	public int getRecordLength() {
		return recordLength;
	}

	/** 字段数 */
	public int getFieldCount() {
		return names.length;
	}

	public String getFieldName(int index) {
		return names[index];
	}

	public int getFieldLength(int index) {
		return lengths[index];
	}

	/** 字段在记录中的起始字节 */
	public int getFieldOffset(int index) {
		return offsets[index];
	}
}
