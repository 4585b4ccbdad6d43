package com.belronia.util;

import java.util.Iterator;

/**
 * VectorCollection 的迭代器
 */
public interface CIterator extends Iterator<Object> {
}
