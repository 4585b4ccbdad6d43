/*
 * Builds a GPX document as text. setFeature appends one wpt element to a buffer per call, and
 * getGpx wraps the buffered waypoints in the XML declaration and gpx root. Every value passes
 * through escape, which KMLHelper shares.
 */
package com.cymetec.export;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 生成 GPX 1.1 文件：每个点记录一个航点（wpt）。
 */
public class GPXhelper {

	private static final String CREATOR = "GPS Pro";
	/**
	 * Grows with each setFeature call and is never cleared, so each getGpx result holds all points
	 * added so far and can be requested repeatedly.
	 */
	private StringBuilder waypoints = new StringBuilder();

	/**
	 * 添加航点。time 为数据库中的 "yyyy-MM-dd HH:mm:ss"（本机时区），写出时换成 UTC 的
	 * "yyyy-MM-ddTHH:mm:ssZ"；无法解析时原样写出。remark 作名称，prj、x、y 作描述。
	 */
	public void setFeature(String lat, String lon, String alt, String prj,
			String x, String y, String time, String remark) {
		waypoints.append("  <wpt lat=\"").append(escape(lat))
				.append("\" lon=\"").append(escape(lon)).append("\">\n");
		waypoints.append("    <ele>").append(escape(alt)).append("</ele>\n");
		// Converted before escaping; on a device eight hours ahead of UTC, a stored local time
		// comes out eight hours earlier with a Z suffix.
		waypoints.append("    <time>").append(escape(toIsoTime(time))).append("</time>\n");
		waypoints.append("    <name>").append(escape(remark)).append("</name>\n");
		waypoints.append("    <desc>").append("prj: " + escape(prj) + ", x: " + escape(x) + ", y: " + escape(y)).append("</desc>\n");
		waypoints.append("  </wpt>\n");
	}

	/**
	 * 完整的 GPX 文档
	 */
	public String getGpx() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<gpx version=\"1.1\" creator=\"").append(escape(CREATOR)).append("\"")
				.append(" xmlns=\"http://www.topografix.com/GPX/1/1\"")
				.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
				.append(" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">\n");
		sb.append(waypoints);
		sb.append("</gpx>\n");
		return sb.toString();
	}

	// "yyyy-MM-dd HH:mm:ss" in the device's time zone to ISO 8601 in UTC
	private static String toIsoTime(String time) {
		try {
			// The parser uses the default time zone, which is what makes the input read as
			// device-local time.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
			SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			out.setTimeZone(TimeZone.getTimeZone("UTC"));
			return out.format(date);
		} catch (ParseException e) {
			// Text that does not match the pattern is written as given instead of failing the
			// export.
			return time;
		}
	}

	/**
	 * XML 转义；null 写作空串。KMLHelper 也用它。
	 */
	static String escape(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Replaces all five predefined XML entities, so the result fits both element text and
			// double-quoted attributes such as lat and lon.
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
