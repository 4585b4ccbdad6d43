/*
 * Reads the whole text of a projection definition, a bracketed and comma-separated layout, into
 * one string and pulls named values out of it on request. Apart from getPrj and getFis, each
 * getter rescans that string. It finds a keyword without regard to case, takes the bracket group
 * or parameter value after it, and picks one comma-separated element or the parameter's number.
 * The result goes into a field that starts at "-1" or -1. A failed lookup leaves that field at its
 * earlier value. getPrjInfo and deviation are built from the single getters.
 */
package com.belronia.reader;

import android.annotation.SuppressLint;

import com.cymetec.gps.utils.MathHelp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Suppresses the lint warning for toUpperCase() called without a Locale, which the lookups below
 * rely on throughout.
 */
@SuppressLint("DefaultLocale")
public class PRJReader {
	/**
	 * Reads the whole stream into prj through init, which also closes it; the stream is not kept,
	 * so getFis returns null for objects built with this constructor.
	 */
	public PRJReader(FileInputStream fis) throws FileNotFoundException {
		super();
		this.init(fis);
	}

	/**
	 * Opens the named file here, so a missing file throws FileNotFoundException to the caller,
	 * while read errors later are only printed inside init.
	 */
	public PRJReader(String prjFileName) throws FileNotFoundException {
		super();
		// Field initializers for fis and prj run before this constructor body, so the assignments
		// made here and in init are not overwritten by them.
		this.fis = new FileInputStream(new File(prjFileName));
		this.init(this.fis);
	}

	/**
	 * Reads until read() returns -1 and casts each byte to a char, so each byte becomes one
	 * character of prj and no character-set decoding takes place.
	 */
	private void init(FileInputStream fis) {
		StringBuffer sb = new StringBuffer();
		try {
			while (true) {
				int c = fis.read();
				if (c == -1)
					break;
				sb.append((char)c);
			}
			fis.close();
		}
		catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		// Runs after the catch blocks as well, so after an IOException the text read before the
		// failure still becomes prj; an empty file gives an empty string.
		this.prj = sb.toString();
	}

	private FileInputStream fis = null;
	private String prj = new String();

	public String getPrj() {
		return prj;
	}

	public void setPrj(String prj) {
		this.prj = prj;
	}

	/**
	 * For the String constructor this returns the stream that init has already closed; for the
	 * stream constructor it returns null.
	 */
	public FileInputStream getFis() {
		return fis;
	}

	/**
	 * Holds the last name parsed successfully; "-1" means no parse has succeeded yet, and the
	 * numeric fields below use -1 the same way.
	 */
	private String PROJCS = "-1";

	/**
	 * 获取zone坐标系名称
	 * 
	 * @return zone坐标系名称
	 */
	public String getPROJCS() {

		// Keyword positions are found in an upper-cased copy but used as indices into prj, which
		// relies on upper-casing keeping every character at the same index.
		if (prj.toUpperCase().indexOf("PROJCS") != -1) {// 判定含有PROJCS关键词
			// The scan starts just past the first occurrence of the keyword, and the first '['
			// found after it becomes the start of the group.
			int leftBracket = prj.toUpperCase().indexOf("PROJCS")
					+ "PROJCS".length();
			// Placeholder end index: if no matching ']' is found it stays 1, the substring call
			// below throws because its start lies past 1, and the catch leaves the field
			// unchanged.
			int rightBracket = 1;
			int leftBracketCount = 0;
			// Tracks bracket depth so that nested groups are skipped: for PROJCS["P",GEOGCS["G"]]
			// the depth goes 1, 2, back to 1 at the inner ']', and only the outer ']' at depth 0
			// ends the scan.
			for (int i = leftBracket; i < prj.length(); i++) {
				if (prj.charAt(i) == '[') {
					leftBracketCount++;
					if (leftBracketCount == 1) {
						leftBracket = i;
					}
				} else if (prj.charAt(i) == ']') {
					leftBracketCount -= 1;
					if (leftBracketCount == 0) {
						rightBracket = i;
						break;
					}
				}
			}
			try {
				// The group content is split on commas and element 0, with its quotes removed, is
				// the name: PROJCS["P_1",GEOGCS[...]] gives P_1.
				this.PROJCS = prj
						.substring(leftBracket + 1, rightBracket).split(",")[0]
						.replace("\"", "");
			} catch (Exception e) {

			}
		}

		return PROJCS;
	}

	private String GEOGCS = "-1";

	/**
	 * 获取地理坐标系名称
	 * 
	 * @return 地理坐标系名称
	 */
	public String getGEOGCS() {

		// Same depth-counting scan as getPROJCS, started after the first GEOGCS keyword.
		if (prj.toUpperCase().indexOf("GEOGCS") != -1) {// 判定含有GEOGCS关键词
			int leftBracket = prj.toUpperCase().indexOf("GEOGCS")
					+ "GEOGCS".length();
			int rightBracket = 1;
			int leftBracketCount = 0;
			for (int i = leftBracket; i < prj.length(); i++) {
				if (prj.charAt(i) == '[') {
					leftBracketCount++;
					if (leftBracketCount == 1) {
						leftBracket = i;
					}
				} else if (prj.charAt(i) == ']') {
					leftBracketCount -= 1;
					if (leftBracketCount == 0) {
						rightBracket = i;
						break;
					}
				}
			}
			try {
				this.GEOGCS = prj
						.substring(leftBracket + 1, rightBracket).split(",")[0]
						.replace("\"", "");
			} catch (Exception e) {

			}
		}

		return GEOGCS;
	}

	private String DATUM = "-1";

	/**
	 * 获取地理基准面名称
	 * 
	 * @return 地理基准面名称
	 */
	public String getDATUM() {

		// Same scan again, started after the first DATUM keyword found anywhere in the text.
		if (prj.toUpperCase().indexOf("DATUM") != -1) {// 判定含有DATUM关键词
			int leftBracket = prj.toUpperCase().indexOf("DATUM")
					+ "DATUM".length();
			int rightBracket = 1;
			int leftBracketCount = 0;
			for (int i = leftBracket; i < prj.length(); i++) {
				if (prj.charAt(i) == '[') {
					leftBracketCount++;
					if (leftBracketCount == 1) {
						leftBracket = i;
					}
				} else if (prj.charAt(i) == ']') {
					leftBracketCount -= 1;
					if (leftBracketCount == 0) {
						rightBracket = i;
						break;
					}
				}
			}
			try {
				this.DATUM = prj
						.substring(leftBracket + 1, rightBracket).split(",")[0]
						.replace("\"", "");
			} catch (Exception e) {

			}
		}

		return DATUM;
	}

	private String SPHEROID = "-1";

	/**
	 * 获取椭球体坐标系名称
	 * 
	 * @return 椭球体坐标系名称
	 */
	public String getSPHEROID() {

		if (prj.toUpperCase().indexOf("SPHEROID") != -1) {// 判定含有SPHEROID关键词
			int leftBracket = prj.toUpperCase().indexOf("SPHEROID")
					+ "SPHEROID".length();
			int rightBracket = 1;
			int leftBracketCount = 0;
			for (int i = leftBracket; i < prj.length(); i++) {
				if (prj.charAt(i) == '[') {
					leftBracketCount++;
					if (leftBracketCount == 1) {
						leftBracket = i;
					}
				} else if (prj.charAt(i) == ']') {
					leftBracketCount -= 1;
					if (leftBracketCount == 0) {
						rightBracket = i;
						break;
					}
				}
			}
			try {
				this.SPHEROID = prj
						.substring(leftBracket + 1, rightBracket).split(",")[0]
						.replace("\"", "");
			} catch (Exception e) {

			}
		}

		return SPHEROID;
	}

	private double SPHEROID_a = -1;

	/**
	 * 获取椭球体坐标系长半轴
	 * 
	 * @return 椭球体坐标系长半轴
	 */
	public double getSPHEROID_a() {

		if (prj.toUpperCase().indexOf("SPHEROID") != -1) {// 判定含有SPHEROID关键词
			int leftBracket = prj.toUpperCase().indexOf("SPHEROID")
					+ "SPHEROID".length();
			int rightBracket = 1;
			int leftBracketCount = 0;
			for (int i = leftBracket; i < prj.length(); i++) {
				if (prj.charAt(i) == '[') {
					leftBracketCount++;
					if (leftBracketCount == 1) {
						leftBracket = i;
					}
				} else if (prj.charAt(i) == ']') {
					leftBracketCount -= 1;
					if (leftBracketCount == 0) {
						rightBracket = i;
						break;
					}
				}
			}
			try {
				// Split as for the name, but element 1 is converted: for
				// SPHEROID["S",6378137.0,298.257] the parts are "S", 6378137.0 and 298.257, so
				// this reads 6378137.0.
				this.SPHEROID_a = MathHelp.ToDouble(prj
						.substring(leftBracket + 1, rightBracket).split(",")[1]
						.replace("\"", ""));
			} catch (Exception e) {

			}
		}

		return SPHEROID_a;
	}

	private double SPHEROID_f = -1;

	/**
	 * 获取椭球体坐标系扁率
	 * 
	 * @return 椭球体坐标系扁率
	 */
	public double getSPHEROID_f() {

		if (prj.toUpperCase().indexOf("SPHEROID") != -1) {// 判定含有SPHEROID关键词
			int leftBracket = prj.toUpperCase().indexOf("SPHEROID")
					+ "SPHEROID".length();
			int rightBracket = 1;
			int leftBracketCount = 0;
			for (int i = leftBracket; i < prj.length(); i++) {
				if (prj.charAt(i) == '[') {
					leftBracketCount++;
					if (leftBracketCount == 1) {
						leftBracket = i;
					}
				} else if (prj.charAt(i) == ']') {
					leftBracketCount -= 1;
					if (leftBracketCount == 0) {
						rightBracket = i;
						break;
					}
				}
			}
			try {
				// Element 2 of the same split, 298.257 in that example; a group with fewer than
				// three elements throws ArrayIndexOutOfBoundsException, which the catch absorbs,
				// leaving the field at its earlier value.
				this.SPHEROID_f = MathHelp.ToDouble(prj
						.substring(leftBracket + 1, rightBracket).split(",")[2]
						.replace("\"", ""));
			} catch (Exception e) {

			}
		}

		return SPHEROID_f;
	}

	private String PRIMEM = "-1";

	/**
	 * 获取主子午线名称
	 * 
	 * @return 主子午线名称
	 */
	public String getPRIMEM() {

		if (prj.toUpperCase().indexOf("PRIMEM") != -1) {// 判定含有PRIMEM关键词
			int leftBracket = prj.toUpperCase().indexOf("PRIMEM")
					+ "PRIMEM".length();
			int rightBracket = 1;
			int leftBracketCount = 0;
			for (int i = leftBracket; i < prj.length(); i++) {
				if (prj.charAt(i) == '[') {
					leftBracketCount++;
					if (leftBracketCount == 1) {
						leftBracket = i;
					}
				} else if (prj.charAt(i) == ']') {
					leftBracketCount -= 1;
					if (leftBracketCount == 0) {
						rightBracket = i;
						break;
					}
				}
			}
			try {
				String[] parts = (prj.substring(leftBracket + 1,
						rightBracket).split(","));
				this.PRIMEM = parts[0].replace("\"", "");
				this.PRIMEM_Value = MathHelp.ToDouble(parts[1].replace(
						"\"", ""));
			} catch (Exception e) {

			}
		}

		return PRIMEM;
	}

	private double PRIMEM_Value = -1;

	/**
	 * 获取主子午线值
	 * 
	 * @return 主子午线值
	 */
	public double getPRIMEM_Value() {

		if (prj.toUpperCase().indexOf("PRIMEM") != -1) {// 判定含有PRIMEM关键词
			int leftBracket = prj.toUpperCase().indexOf("PRIMEM")
					+ "PRIMEM".length();
			int rightBracket = 1;
			int leftBracketCount = 0;
			for (int i = leftBracket; i < prj.length(); i++) {
				if (prj.charAt(i) == '[') {
					leftBracketCount++;
					if (leftBracketCount == 1) {
						leftBracket = i;
					}
				} else if (prj.charAt(i) == ']') {
					leftBracketCount -= 1;
					if (leftBracketCount == 0) {
						rightBracket = i;
						break;
					}
				}
			}
			try {
				String[] parts = (prj.substring(leftBracket + 1,
						rightBracket).split(","));
				this.PRIMEM = parts[0].replace("\"", "");
				this.PRIMEM_Value = MathHelp.ToDouble(parts[1].replace(
						"\"", ""));
			} catch (Exception e) {

			}
		}

		return PRIMEM_Value;
	}

	private String GEOGCS_UNIT = "-1";

	/**
	 * 获取地理坐标系单位名称(米/弧度...)
	 * 
	 * @return 地理坐标系单位名称(米/弧度...)
	 */
	public String getGEOGCS_UNIT() {

		// Uses the first UNIT in the text, whereas getPROJCS_UNIT uses the last, so when the
		// geographic group's UNIT precedes the projected one the two getters read different
		// groups.
		if (prj.toUpperCase().indexOf("UNIT") != -1) {// 判定含有UNIT关键词
			int leftBracket = prj.toUpperCase().indexOf("UNIT") + "UNIT".length();
			int rightBracket = 1;
			int leftBracketCount = 0;
			for (int i = leftBracket; i < prj.length(); i++) {
				if (prj.charAt(i) == '[') {
					leftBracketCount++;
					if (leftBracketCount == 1) {
						leftBracket = i;
					}
				} else if (prj.charAt(i) == ']') {
					leftBracketCount -= 1;
					if (leftBracketCount == 0) {
						rightBracket = i;
						break;
					}
				}
			}
			try {
				this.GEOGCS_UNIT = prj
						.substring(leftBracket + 1, rightBracket).split(",")[0]
						.replace("\"", "");
			} catch (Exception e) {

			}
		}

		return GEOGCS_UNIT;
	}

	private double GEOGCS_UNIT_Value = -1;

	/**
	 * 获取地理坐标系单位值(米/弧度...)
	 * 
	 * @return 地理坐标系单位值(米/弧度...)
	 */
	public double getGEOGCS_UNIT_Value() {

		if (prj.toUpperCase().indexOf("UNIT") != -1) {// 判定含有UNIT关键词
			int leftBracket = prj.toUpperCase().indexOf("UNIT") + "UNIT".length();
			int rightBracket = 1;
			int leftBracketCount = 0;
			for (int i = leftBracket; i < prj.length(); i++) {
				if (prj.charAt(i) == '[') {
					leftBracketCount++;
					if (leftBracketCount == 1) {
						leftBracket = i;
					}
				} else if (prj.charAt(i) == ']') {
					leftBracketCount -= 1;
					if (leftBracketCount == 0) {
						rightBracket = i;
						break;
					}
				}
			}
			try {
				this.GEOGCS_UNIT_Value = MathHelp.ToDouble(prj
						.substring(leftBracket + 1, rightBracket).split(",")[1]
						.replace("\"", ""));
			} catch (Exception e) {

			}
		}

		return GEOGCS_UNIT_Value;
	}

	private String PROJECTION = "-1";

	/**
	 * 获取投影名称
	 * 
	 * @return 投影名称
	 */
	public String getPROJECTION() {

		// PROJECTION["P"] holds a single element, so element 0 is the whole content with its
		// quotes removed.
		if (prj.toUpperCase().indexOf("PROJECTION") != -1) {// 判定含有PROJECTION关键词
			int leftBracket = prj.toUpperCase().indexOf("PROJECTION")
					+ "PROJECTION".length();
			int rightBracket = 1;
			int leftBracketCount = 0;
			for (int i = leftBracket; i < prj.length(); i++) {
				if (prj.charAt(i) == '[') {
					leftBracketCount++;
					if (leftBracketCount == 1) {
						leftBracket = i;
					}
				} else if (prj.charAt(i) == ']') {
					leftBracketCount -= 1;
					if (leftBracketCount == 0) {
						rightBracket = i;
						break;
					}
				}
			}
			try {
				this.PROJECTION = prj
						.substring(leftBracket + 1, rightBracket).split(",")[0]
						.replace("\"", "");
			} catch (Exception e) {

			}
		}

		return PROJECTION;
	}

	private double False_Easting = -1;

	/**
	 * 获取投影坐标系下False_Easting参数(东移)
	 * 
	 * @return 投影坐标系下False_Easting参数(东移)
	 */
	public double getFalse_Easting() {

		// The presence test uses the bare parameter name, but the position comes from the full
		// PARAMETER["False_Easting" prefix; that prefix is 25 characters, so adding its length
		// puts leftBracket on the character right after the closing quote, normally the comma.
		if (prj.toUpperCase().indexOf("False_Easting".toUpperCase()) != -1) {// 判定含有False_Easting关键词
			int leftBracket = prj.toUpperCase()
					.indexOf("PARAMETER[\"False_Easting\"".toUpperCase())
					+ "PARAMETER[\"False_Easting\"".length();
			int rightBracket = 1;
			// No nesting is counted here; the first ']' ends the value, and substring(leftBracket
			// + 1, ...) skips the comma, so PARAMETER["False_Easting",500000.0] yields 500000.0.
			for (int i = leftBracket; i < prj.length(); i++) {
				if (prj.charAt(i) == ']') {
					rightBracket = i;
					break;
				}
			}
			try {
				this.False_Easting = MathHelp.ToDouble(
						prj.substring(leftBracket + 1, rightBracket).replace(
								"\"", ""));
			} catch (Exception e) {

			}
		}

		return False_Easting;
	}

	private double False_Northing = -1;

	/**
	 * 获取投影坐标系下False_Northing参数(北移)
	 * 
	 * @return 投影坐标系下False_Northing参数(北移)
	 */
	public double getFalse_Northing() {

		// Same prefix-and-first-']' lookup as getFalse_Easting, using the False_Northing prefix.
		if (prj.toUpperCase().indexOf("False_Northing".toUpperCase()) != -1) {// 判定含有False_Northing关键词
			int leftBracket = prj.toUpperCase()
					.indexOf("PARAMETER[\"False_Northing\"".toUpperCase())
					+ "PARAMETER[\"False_Northing\"".length();
			int rightBracket = 1;
			for (int i = leftBracket; i < prj.length(); i++) {
				if (prj.charAt(i) == ']') {
					rightBracket = i;
					break;
				}
			}
			try {
				this.False_Northing = MathHelp.ToDouble(
						prj.substring(leftBracket + 1, rightBracket).replace(
								"\"", ""));
			} catch (Exception e) {

			}
		}

		return False_Northing;
	}

	private double Central_Meridian = -1;

	/**
	 * 获取投影坐标系下Central_Meridian参数(中央子午线)
	 * 
	 * @return 投影坐标系下Central_Meridian参数(中央子午线)
	 */
	public double getCentral_Meridian() {

		// Same lookup again with the Central_Meridian prefix.
		if (prj.toUpperCase().indexOf("Central_Meridian".toUpperCase()) != -1) {// 判定含有Central_Meridian关键词
			int leftBracket = prj.toUpperCase()
					.indexOf("PARAMETER[\"Central_Meridian\"".toUpperCase())
					+ "PARAMETER[\"Central_Meridian\"".length();
			int rightBracket = 1;
			for (int i = leftBracket; i < prj.length(); i++) {
				if (prj.charAt(i) == ']') {
					rightBracket = i;
					break;
				}
			}
			try {
				this.Central_Meridian = MathHelp.ToDouble(
						prj.substring(leftBracket + 1, rightBracket).replace(
								"\"", ""));
			} catch (Exception e) {

			}
		}

		return Central_Meridian;
	}

	private double Scale_Factor = -1;

	/**
	 * 获取投影坐标系下Scale_Factor参数(缩放比例因子)
	 * 
	 * @return 投影坐标系下Scale_Factor参数(缩放比例因子)
	 */
	public double getScale_Factor() {

		// Same lookup with the Scale_Factor prefix.
		if (prj.toUpperCase().indexOf("Scale_Factor".toUpperCase()) != -1) {// 判定含有Scale_Factor关键词
			int leftBracket = prj.toUpperCase()
					.indexOf("PARAMETER[\"Scale_Factor\"".toUpperCase())
					+ "PARAMETER[\"Scale_Factor\"".length();
			int rightBracket = 1;
			for (int i = leftBracket; i < prj.length(); i++) {
				if (prj.charAt(i) == ']') {
					rightBracket = i;
					break;
				}
			}
			try {
				this.Scale_Factor = MathHelp.ToDouble(
						prj.substring(leftBracket + 1, rightBracket).replace(
								"\"", ""));
			} catch (Exception e) {

			}
		}

		return Scale_Factor;
	}

	private double Latitude_Of_Origin = -1;

	/**
	 * 获取投影坐标系下Latitude_Of_Origin参数(投影原点纬度)
	 * 
	 * @return 投影坐标系下Latitude_Of_Origin参数(投影原点纬度)
	 */
	public double getLatitude_Of_Origin() {

		// Matching is done on upper-cased text, so a parameter written Latitude_of_Origin in any
		// mix of case matches as well.
		if (prj.toUpperCase().indexOf("Latitude_Of_Origin".toUpperCase()) != -1) {// 判定含有Latitude_Of_Origin关键词
			int leftBracket = prj.toUpperCase()
					.indexOf("PARAMETER[\"Latitude_Of_Origin\"".toUpperCase())
					+ "PARAMETER[\"Latitude_Of_Origin\"".length();
			int rightBracket = 1;
			for (int i = leftBracket; i < prj.length(); i++) {
				if (prj.charAt(i) == ']') {
					rightBracket = i;
					break;
				}
			}
			try {
				this.Latitude_Of_Origin = MathHelp.ToDouble(
						prj.substring(leftBracket + 1, rightBracket).replace(
								"\"", ""));
			} catch (Exception e) {

			}
		}

		return Latitude_Of_Origin;
	}

	private String PROJCS_UNIT = "-1";

	/**
	 * 获取投影坐标系长度单位名称
	 * 
	 * @return 投影坐标系长度单位名称
	 */
	public String getPROJCS_UNIT() {

		// lastIndexOf selects the final UNIT keyword in the text; with UNIT["Meter",1.0] at the
		// end this returns Meter, and getPROJCS_UNIT_Value reads 1.0 from the same group.
		if (prj.toUpperCase().lastIndexOf("UNIT") != -1) {// 判定含有UNIT关键词
			int leftBracket = prj.toUpperCase().lastIndexOf("UNIT") + "UNIT".length();
			int rightBracket = 1;
			int leftBracketCount = 0;
			for (int i = leftBracket; i < prj.length(); i++) {
				if (prj.charAt(i) == '[') {
					leftBracketCount++;
					if (leftBracketCount == 1) {
						leftBracket = i;
					}
				} else if (prj.charAt(i) == ']') {
					leftBracketCount -= 1;
					if (leftBracketCount == 0) {
						rightBracket = i;
						break;
					}
				}
			}
			try {
				this.PROJCS_UNIT = prj
						.substring(leftBracket + 1, rightBracket).split(",")[0]
						.replace("\"", "");
			} catch (Exception e) {

			}
		}

		return PROJCS_UNIT;
	}

	private double PROJCS_UNIT_Value = -1;

	/**
	 * 获取投影坐标系长度单位值
	 * 
	 * @return 投影坐标系长度单位值
	 */
	public double getPROJCS_UNIT_Value() {

		if (prj.toUpperCase().lastIndexOf("UNIT") != -1) {// 判定含有UNIT关键词
			int leftBracket = prj.toUpperCase().lastIndexOf("UNIT") + "UNIT".length();
			int rightBracket = 1;
			int leftBracketCount = 0;
			for (int i = leftBracket; i < prj.length(); i++) {
				if (prj.charAt(i) == '[') {
					leftBracketCount++;
					if (leftBracketCount == 1) {
						leftBracket = i;
					}
				} else if (prj.charAt(i) == ']') {
					leftBracketCount -= 1;
					if (leftBracketCount == 0) {
						rightBracket = i;
						break;
					}
				}
			}
			try {
				// Element 1 of the last UNIT group, converted; a one-element group throws, which
				// leaves the field at its earlier value.
				this.PROJCS_UNIT_Value = MathHelp.ToDouble(prj
						.substring(leftBracket + 1, rightBracket).split(",")[1]
						.replace("\"", ""));
			} catch (Exception e) {

			}
		}

		return PROJCS_UNIT_Value;
	}

	/**
	 * 获取False_Easting超出500000的部分，不超出时为0
	 * 
	 * @return False_Easting超出500000的部分
	 */
	public double deviation() {
		// Called only to refresh False_Easting; if nothing has ever parsed, the field stays -1 and
		// the method returns 0.
		getFalse_Easting();
		// Example: 20500000 gives 20000000, while 500000 or less gives 0.
		if (this.False_Easting > 500000)
			return this.False_Easting - 500000;
		return 0;
	}

	/**
	 * Calls every getter in turn, so each field is refreshed as a side effect; the projected
	 * length unit is labelled UNIT, and unset numeric values print as -1.0.
	 */
	public String getPrjInfo() {
		return "PROJCS:" + getPROJCS() + "\nGEOGCS:" + getGEOGCS() + "\nDATUM:" + getDATUM() + "\nSPHEROID:"
				+ getSPHEROID() + "\nSPHEROID_a:" + getSPHEROID_a() + "\nSPHEROID_f:" + getSPHEROID_f() + "\nPRIMEM:"
				+ getPRIMEM() + "\nPRIMEM_Value:" + getPRIMEM_Value() + "\nGEOGCS_UNIT:" + getGEOGCS_UNIT()
				+ "\nGEOGCS_UNIT_Value:" + getGEOGCS_UNIT_Value() + "\nPROJECTION:" + getPROJECTION()
				+ "\nFalse_Easting:" + getFalse_Easting() + "\nFalse_Northing:" + getFalse_Northing()
				+ "\nCentral_Meridian:" + getCentral_Meridian() + "\nScale_Factor:" + getScale_Factor()
				+ "\nLatitude_Of_Origin:" + getLatitude_Of_Origin() + "\nUNIT:" + getPROJCS_UNIT()
				+ "\nPROJCS_UNIT_Value:" + getPROJCS_UNIT_Value();
	}

}
