/*
 * Vector whose iterator() returns a CIterator that passes hasNext and next to the Vector's own
 * iterator, so iteration follows insertion order.
 */
package com.belronia.util;

import java.util.Iterator;
import java.util.Vector;

/**
 * 元素集合，按加入顺序迭代。
 */
public class VectorCollection extends Vector<Object> {

	private static final long serialVersionUID = 1L;

	@Override
	public CIterator iterator() {
		final Iterator<Object> iterator = super.iterator();
		return new CIterator() {
			@Override
			public boolean hasNext() {
				return iterator.hasNext();
			}

			@Override
			public Object next() {
				return iterator.next();
			}
		};
	}
}
