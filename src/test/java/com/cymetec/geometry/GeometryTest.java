package com.cymetec.geometry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cymetec.map.MarkLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeometryTest {

	private static Point[] pts(double... xy) {
		Point[] points = new Point[xy.length / 2];
		for (int i = 0; i < points.length; i++) points[i] = new Point(xy[2 * i], xy[2 * i + 1]);
		return points;
	}

	/** A U open at the top: x 0..6, y 0..4, the notch x 2..4 above y 2. */
	private static final double[] U = {0, 0, 6, 0, 6, 4, 4, 4, 4, 2, 2, 2, 2, 4, 0, 4};

	private static void assertInsideOutsideEdge(RelationalOperator op) {
		assertTrue(op.Contains(1, 3));
		assertTrue(op.Contains(3, 1));
		assertFalse(op.Contains(3, 3));
		assertFalse(op.Contains(7, 1));
		assertFalse(op.Contains(3, -1));
		// On an edge: inside where the edge is a lower side of the shape, outside where it is an
		// upper one: the bottom (3,0) in, the top (1,4) and the notch floor (3,2) out.
		assertTrue(op.Contains(3, 0));
		assertFalse(op.Contains(1, 4));
		assertFalse(op.Contains(3, 2));
		// A ray along the notch floor passes the vertices (2,2) and (4,2), each side counted once.
		assertTrue(op.Contains(1, 2));
	}

	@Test
	public void containsInsideOutsideAndOnEdgesForBothShapes() {
		Point[] u = pts(U);
		assertInsideOutsideEdge(new RelationalOperator(new Polygon(null, 1, u.length, new int[] {0}, u)));
		assertInsideOutsideEdge(new RelationalOperator(new TrackSurface(Arrays.asList(u))));
		assertFalse(new RelationalOperator((Polygon) null).Contains(3, 1));
	}

	interface Hit {
		boolean at(double x, double y);
	}

	/** Radius 1 around the line (0,0)-(4,0)-(4,4). */
	private static void assertNearLine(Hit hit) {
		// Perpendicular foot inside the first segment.
		assertTrue(hit.at(2, 0.9));
		assertFalse(hit.at(2, 1.1));
		// Near a vertex, and near the second segment.
		assertTrue(hit.at(-0.6, -0.6));
		assertTrue(hit.at(4.5, 2));
		// On the first segment's line but past its end and over 1 from the vertices: no
		// perpendicular is taken there.
		assertFalse(hit.at(-1.5, 0));
	}

	@Test
	public void lineContainsNearVertexOrByPerpendicularOnly() {
		Point[] line = pts(0, 0, 4, 0, 4, 4);
		assertNearLine((x, y) -> new PolyLine(null, 1, 3, new int[] {0}, line).contains(x, y, 1.0));
		assertNearLine((x, y) -> new Track(Arrays.asList(line)).contains(x, y, 1.0));
		assertFalse(new PolyLine(null, 1, 1, new int[] {0}, pts(0, 0)).contains(5, 5, 100.0));
	}

	@Test
	public void polyLinePointsByPart() {
		Point[] all = pts(0, 0, 1, 0, 2, 0, 5, 5, 6, 6);
		PolyLine line = new PolyLine(null, 2, 5, new int[] {0, 3}, all);
		assertArrayEquals(new Point[] {all[0], all[1], all[2]}, line.getPoints(0));
		assertArrayEquals(new Point[] {all[3], all[4]}, line.getPoints(1));
	}

	@Test
	public void envelopeAndMarkLayerBoxOfNoneAndSeveralPoints() {
		Envelope empty = new Envelope(new ArrayList<Point>());
		assertEquals(0, empty.left + empty.right + empty.top + empty.bottom, 0);
		// All below zero, so 0 defaults would show.
		Envelope env = new Envelope(Arrays.asList(pts(-2, -5, -6, -1, -4, -3)));
		assertEquals(-6, env.left, 0);
		assertEquals(-2, env.right, 0);
		assertEquals(-5, env.bottom, 0);
		assertEquals(-1, env.top, 0);
		assertEquals(-4, env.center.x, 0);
		assertEquals(-3, env.center.y, 0);
		assertBox(env.box, -6, -5, -2, -1);

		MarkLayer layer = new MarkLayer(0, "marks");
		assertBox(layer.getBox(), 0, 0, 0, 0);
		layer.addFeature(new MarkPoint(3, 7));
		layer.addFeature(new MarkPoint(5, 2));
		layer.addFeature(new MarkPoint(4, 9));
		assertBox(layer.getBox(), 3, 2, 5, 9);
	}

	private static void assertBox(Box box, double minx, double miny, double maxx, double maxy) {
		assertArrayEquals(new double[] {minx, miny, maxx, maxy},
				new double[] {box.getMinx(), box.getMiny(), box.getMaxx(), box.getMaxy()}, 0);
	}
}
