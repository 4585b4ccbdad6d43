package com.cymetec.gps.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Gauss-Krüger both ways and sheet numbers. The expected X (easting, 500 km false easting) and Y
 * were computed apart from the code with Krüger's n-series (sixth order, scale 1); sheet numbers by
 * hand from the grid sizes (1:100000 20′×30′, 1:50000 10′×15′, 1:25000 5′×7.5′, 1:10000 2.5′×3.75′).
 */
public class ConvertCoordinateTest {

	private static void assertForward(ConvertCoordinate c, int zone, int meridian, double x, double y) {
		assertEquals(zone, c.getProjNo());
		assertEquals(meridian, c.getMeridian());
		assertEquals(x, c.getX(), 0.005);
		assertEquals(y, c.getY(), 0.005);
	}

	@Test
	public void forwardForEachDatumAndZoneRule() {
		// WGS 84, 3-degree zone, meridian given; dx, dy, dz are plain offsets.
		ConvertCoordinate c = new ConvertCoordinate(117, 3, 116.4, 39.95, 50, 10, 20, 5, ConvertCoordinate.WGS_84);
		assertForward(c, 39, 117, 448736.1688, 4424169.7153);
		assertEquals(55, c.getH(), 0);
		// Xian 80, 3-degree zone derived: 118.7 lies 1.3 degrees from 120, so zone 40.
		assertForward(new ConvertCoordinate(-1, 3, 118.7, 31.23, 0, 0, 0, 0, ConvertCoordinate.XiAn_80),
				40, 120, 376138.4376, 3457204.9866);
		// An unknown datum number takes the Xian 80 ellipsoid.
		assertEquals(376138.4376, new ConvertCoordinate(120, 3, 118.7, 31.23, 0, 0, 0, 0, 9).getX(), 0.005);
		// Beijing 54, 6-degree zone, meridian given.
		assertForward(new ConvertCoordinate(117, 6, 119.2, 36.07, 0, 0, 0, 0, ConvertCoordinate.BeiJing_54),
				20, 117, 698203.0580, 3995621.6703);
		// CGCS2000, 6-degree zone derived: 116.4 lies in zone 20 (114 to 120, meridian 117).
		assertForward(new ConvertCoordinate(-1, 6, 116.4, 39.95, 0, 0, 0, 0, ConvertCoordinate.CGCS2000),
				20, 117, 448726.1688, 4424149.7152);
	}

	private static void assertInverse(int zone, int wide, double x, double y, int datum, double lon, double lat) {
		ConvertCoordinate c = new ConvertCoordinate(zone, wide, x, y, 7, datum);
		assertEquals(lon, c.getLongitude(), 1e-7);
		assertEquals(lat, c.getLatitude(), 1e-7);
		assertEquals(7, c.getH(), 0);
	}

	@Test
	public void inverseGivesBackLongitudeAndLatitude() {
		// X as the forward gives it (no zone prefix) and with the zone number in front.
		assertInverse(40, 3, 376138.4376, 3457204.9866, ConvertCoordinate.XiAn_80, 118.7, 31.23);
		assertInverse(40, 3, 40376138.4376, 3457204.9866, ConvertCoordinate.XiAn_80, 118.7, 31.23);
		assertInverse(20, 6, 698203.0580, 3995621.6703, ConvertCoordinate.BeiJing_54, 119.2, 36.07);
		assertInverse(20, 6, 20698203.0580, 3995621.6703, ConvertCoordinate.BeiJing_54, 119.2, 36.07);
		// Round trip through the code's own forward, WGS 84 and CGCS2000.
		ConvertCoordinate f = new ConvertCoordinate(-1, 3, 116.4, 39.95, 0, 0, 0, 0, ConvertCoordinate.WGS_84);
		assertInverse(f.getProjNo(), 3, f.getX(), f.getY(), ConvertCoordinate.WGS_84, 116.4, 39.95);
		f = new ConvertCoordinate(-1, 6, 119.2, 36.07, 0, 0, 0, 0, ConvertCoordinate.CGCS2000);
		assertInverse(f.getProjNo(), 6, f.getX(), f.getY(), ConvertCoordinate.CGCS2000, 119.2, 36.07);
	}

	private static void assertSheets(double lat, double lon, String[] news, String[] olds) {
		ConvertCoordinate c = new ConvertCoordinate(-1, 3, lon, lat, 0, 0, 0, 0, ConvertCoordinate.XiAn_80);
		assertEquals(news[0], c.getNewMapsheet());
		assertEquals(news[1], c.getLiangwanwuNewMapsheet());
		assertEquals(news[2], c.getWuwanNewMapsheet());
		assertEquals(news[3], c.getShiwanNewMapsheet());
		assertEquals(olds[0], c.getOldMapsheet());
		assertEquals(olds[1], c.getLiangwanwuOldMapsheet());
		assertEquals(olds[2], c.getWuwanOldMapsheet());
		assertEquals(olds[3], c.getShiwanOldMapsheet());
	}

	@Test
	public void newAndOldSheetNumbersAtEachScale() {
		// 1:10000, 1:25000, 1:50000, 1:100000. The first point lies 4.8′ north of its 1:50000
		// cell's south edge and 6′ east of its west edge: the south-west quarter, 3.
		assertSheets(29.58, 106.6, new String[] {"H48G059074", "H48F030037", "H48E015019", "H48D008010"},
				new String[] {"H-48-94-(18)", "H-48-94-A-3", "H-48-94-A", "H-48-94"});
		assertSheets(39.95, 116.4, new String[] {"J50G002039", "J50F001020", "J50E001010", "J50D001005"},
				new String[] {"J-50-5-(15)", "J-50-5-B-2", "J-50-5-B", "J-50-5"});
	}
}
