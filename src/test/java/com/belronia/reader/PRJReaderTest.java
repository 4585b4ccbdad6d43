/*
 * Tests PRJReader against .prj text written to a temporary file. A projected Gauss-Kruger
 * definition is checked keyword by keyword, the deviation is checked with and without a zone
 * number in the false easting, and a geographic definition shows that missing keywords read as -1.
 */
package com.belronia.reader;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class PRJReaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the text as ASCII into a fresh temporary file, which TemporaryFolder deletes after
	 * each test, and parses it by path.
	 */
	private PRJReader read(String text) throws IOException {
		File file = folder.newFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.US_ASCII));
		}
		return new PRJReader(file.getPath());
	}

	/**
	 * Only the false easting varies, so the tests can compare a zoned value with a plain 500000.
	 */
	private static String gk(String falseEasting) {
		return "PROJCS[\"Xian_1980_3_Degree_GK_Zone_39\",GEOGCS[\"GCS_Xian_1980\",DATUM[\"D_Xian_1980\","
				+ "SPHEROID[\"Xian_1980\",6378140.0,298.257]],PRIMEM[\"Greenwich\",0.0],"
				+ "UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Gauss_Kruger\"],"
				+ "PARAMETER[\"False_Easting\"," + falseEasting + "],PARAMETER[\"False_Northing\",0.0],"
				+ "PARAMETER[\"Central_Meridian\",117.0],PARAMETER[\"Scale_Factor\",1.0],"
				+ "PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]";
	}

	@Test
	public void projectedPrjNamesAndParameters() throws IOException {
		PRJReader prj = read(gk("39500000.0"));
		assertEquals("Xian_1980_3_Degree_GK_Zone_39", prj.getPROJCS());
		assertEquals("GCS_Xian_1980", prj.getGEOGCS());
		assertEquals("D_Xian_1980", prj.getDATUM());
		assertEquals("Xian_1980", prj.getSPHEROID());
		// A delta of zero: the parsed doubles must equal the literals exactly.
		assertEquals(6378140.0, prj.getSPHEROID_a(), 0);
		assertEquals(298.257, prj.getSPHEROID_f(), 0);
		assertEquals("Greenwich", prj.getPRIMEM());
		assertEquals(0, prj.getPRIMEM_Value(), 0);
		assertEquals("Degree", prj.getGEOGCS_UNIT());
		assertEquals(0.0174532925199433, prj.getGEOGCS_UNIT_Value(), 0);
		assertEquals("Gauss_Kruger", prj.getPROJECTION());
		assertEquals(39500000.0, prj.getFalse_Easting(), 0);
		assertEquals(0, prj.getFalse_Northing(), 0);
		assertEquals(117, prj.getCentral_Meridian(), 0);
		assertEquals(1, prj.getScale_Factor(), 0);
		assertEquals(0, prj.getLatitude_Of_Origin(), 0);
		assertEquals("Meter", prj.getPROJCS_UNIT());
		assertEquals(1, prj.getPROJCS_UNIT_Value(), 0);
	}

	@Test
	public void deviationWithAndWithoutZonePrefix() throws IOException {
		// Expected: 39500000 yields 39000000, the part above the 500000 easting, while 500000
		// alone yields 0.
		assertEquals(39000000, read(gk("39500000.0")).deviation(), 0);
		assertEquals(0, read(gk("500000.0")).deviation(), 0);
	}

	@Test
	public void missingKeywordsKeepMinusOne() throws IOException {
		// A geographic .prj: no PROJCS, PROJECTION or parameters; its one UNIT is also the last.
		PRJReader prj = read("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,"
				+ "298.257223563]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]");
		assertEquals("-1", prj.getPROJCS());
		assertEquals("-1", prj.getPROJECTION());
		assertEquals(-1, prj.getFalse_Easting(), 0);
		assertEquals(-1, prj.getCentral_Meridian(), 0);
		// With no false easting present, the deviation is 0 rather than anything derived from the
		// -1 placeholder.
		assertEquals(0, prj.deviation(), 0);
		assertEquals("GCS_WGS_1984", prj.getGEOGCS());
		// So getPROJCS_UNIT reports the geographic unit even though the file has no PROJCS.
		assertEquals("Degree", prj.getPROJCS_UNIT());
	}
}
