/*
 * Computes the axis-aligned bounding rectangle of a point list in one pass. It then derives the
 * four corner points, the centre and a Box from the final bounds, all stored in public fields set
 * once by the constructor.
 */
package com.cymetec.geometry;

import java.util.List;

public class Envelope {

    /**
     * 上
     */
    public double top = 0;

    /**
     * 右
     */
    public double right = 0;

    /**
     * 左
     */
    public double left = 0;

    /**
     * 下
     */
    public double bottom = 0;

    /**
     * 左上点
     */
    public Point upperLeft;

    /**
     * 右上点
     */
    public Point upperRight;

    /**
     * 左下点
     */
    public Point lowerLeft;

    /**
     * 右下点
     */
    public Point lowerRight;

    /**
     * 中心点
     */
    public Point center;

    /**
     * 矩形对象
     */
    public Box box;

    /**
     * An empty list leaves every bound at 0, so the corners, centre and box all sit at the origin.
     */
    public Envelope(List<Point> points) {
        int i = 0;
        for (Point point : points) {
            // The first point seeds all four bounds so later comparisons start from a real
            // coordinate, not the default 0; e.g. points (2,5) then (-1,3) give left -1, right 2,
            // bottom 3, top 5.
            if (i == 0) {
                left = point.x;
                bottom = point.y;
                right = left;
                top = bottom;
            } else {

                if (point.x < left) {
                    left = point.x;
                }

                if (point.x > right) {
                    right = point.x;
                }

                if (point.y < bottom) {
                    bottom = point.y;
                }

                if (point.y > top) {
                    top = point.y;
                }
            }

            i++;


        }

        upperLeft = new Point(left, top);
        upperRight = new Point(right, top);
        lowerLeft = new Point(left, bottom);
        lowerRight = new Point(right, bottom);
        // Midpoint of the bounds; for the points above this is (0.5, 4).
        center = new Point((left + right) / 2, (bottom + top) / 2);
        box = new Box(left, bottom, right, top);
    }
}
