/*
 * Adds point-containment tests, by coordinates or by Point, to shapes.
 */
package com.cymetec.geometry;

public interface IArea extends IShape {

    boolean contains(double x, double y);

    boolean contains(Point point);
}
