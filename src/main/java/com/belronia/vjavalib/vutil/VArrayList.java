package com.belronia.vjavalib.vutil;

import java.util.Vector;

/**
 * VList on a synchronized Vector, so one thread may add while another reads.
 */
public class VArrayList extends Vector<Object> implements VList {

	private static final long serialVersionUID = 1L;
}
