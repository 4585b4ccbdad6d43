/*
 * Pairs a DBF field's name with its value as text; toString returns only the value, so printing or
 * concatenating a Field shows the value alone.
 */
package com.cymetec.dbf;

/**
 * DBF 记录中的一个字段值：字段名和读出的值（文本已去掉首尾空白）。
 */
public class Field {

	private String name;
	private String value;

	public Field(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * 字段名
	 */
	public String getName() {
		return name;
	}

	/**
	 * 字段值，按字段的原文读出：数字、日期（yyyyMMdd）、逻辑值（T/F/?）都保持文本形式。
	 */
	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
