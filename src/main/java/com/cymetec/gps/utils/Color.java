/*
 * Provides the boundary and fill colour values, both returned as the constant 0.
 */
package com.cymetec.gps.utils;

public class Color {
	public static int Boundary() {
		return 0;
	}

	public static int Fill() {
		return 0;
	}
}
