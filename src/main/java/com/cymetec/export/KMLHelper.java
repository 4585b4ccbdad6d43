/*
 * Builds a KML document as text. setFeature appends one Placemark per call to a buffer, and getKml
 * wraps them in the kml root and a single Document. Values are escaped with GPXhelper.escape.
 */
package com.cymetec.export;

/**
 * 生成 KML 2.2 文件：每个点记录一个 Placemark。
 */
public class KMLHelper {

	private StringBuilder placemarks = new StringBuilder();

	/**
	 * 添加地标：remark 作名称，id、prj、x、y 作描述，坐标写作 "lon,lat,alt"。
	 */
	public void setFeature(String id, String lat, String lon, String alt,
			String prj, String x, String y, String remark) {
		placemarks.append("    <Placemark>\n");
		placemarks.append("      <name>").append(GPXhelper.escape(remark)).append("</name>\n");
		placemarks.append("      <description>")
				.append("id: " + GPXhelper.escape(id) + ", prj: " + GPXhelper.escape(prj)
						+ ", x: " + GPXhelper.escape(x) + ", y: " + GPXhelper.escape(y))
				.append("</description>\n");
		placemarks.append("      <Point>\n");
		// KML coordinates put longitude before latitude, so lon is written first; a null alt
		// becomes an empty third value.
		placemarks.append("        <coordinates>").append(GPXhelper.escape(lon)).append(",")
				.append(GPXhelper.escape(lat)).append(",").append(GPXhelper.escape(alt)).append("</coordinates>\n");
		placemarks.append("      </Point>\n");
		placemarks.append("    </Placemark>\n");
	}

	/**
	 * 完整的 KML 文档
	 */
	public String getKml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n");
		sb.append("  <Document>\n");
		sb.append(placemarks);
		sb.append("  </Document>\n");
		sb.append("</kml>\n");
		return sb.toString();
	}
}
