/*
 * Minimal list contract: size, indexed get and add.
 */
package com.belronia.vjavalib.vutil;

/**
 * 要素列表：读取线程向其中添加，地图线程同时读取。
 */
public interface VList {

	int size();

	Object get(int index);

	boolean add(Object object);
}
