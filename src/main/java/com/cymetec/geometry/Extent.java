package com.cymetec.geometry;

import java.io.Serializable;

/**
 * 范围矩形
 */
public class Extent implements Serializable {

	private static final long serialVersionUID = 1L;

	private final double minX;
	private final double minY;
	private final double maxX;
	private final double maxY;

	public Extent(double minX, double minY, double maxX, double maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	/**
	 * The smallest extent holding this one and other; other may be null, which gives this.
	 */
	public Extent getMaxExtent(Extent other) {
		if (other == null) {
			return this;
		}
		return new Extent(Math.min(minX, other.minX), Math.min(minY, other.minY),
				Math.max(maxX, other.maxX), Math.max(maxY, other.maxY));
	}
}
