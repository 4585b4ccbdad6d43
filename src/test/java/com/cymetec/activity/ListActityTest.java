/*
 * Drives ListActity, the data list, using records made on a live DisplayActivity map. Fixes are
 * saved with the point, line and polygon tools, then the list is built from the intent the mData
 * tool started, and the test waits for its rows. Context-menu actions are chosen by title and
 * options-menu items by id. Any ExplorerDialog the list starts is run itself, and its result is
 * handed back. Checks read the row views, the dataBase table, files under external storage and the
 * info preferences. The display, root and listIntent fields carry state between the helpers.
 */
package com.cymetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cymetec.AppTest;
import com.cymetec.explorer.ExplorerDialog;
import com.cymetec.gps.utils.ConvertCoordinate;
import com.cymetec.map.MarkLayer;
import com.cymetec.projectgps.R;
import com.cymetec.view.MapView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import jxl.Sheet;
import jxl.Workbook;

/**
 * Robolectric's native graphics mode gives real rendering to bitmap work such as the shared map
 * PNG and the photo views.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListActityTest extends AppTest {

	/**
	 * Import data with two records: a point with projected x/y, zone 38 and photo name p1 in
	 * remarks, and a line whose points field is itself escaped JSON running from 0,0 to 300,400, a
	 * 3-4-5 run of length 500.
	 */
	private static final String IMPORT = "[{\"id\":1,\"shape\":\"Point\",\"x\":3376067.3441,\"y\":530882.5406,\"prjno\":38,"
			+ "\"latitude\":40.0,\"longitude\":116.4,\"remark\":\"pic\",\"remarks\":\"p1\"},"
			+ "{\"id\":2,\"shape\":\"Polyline\",\"points\":\"[{\\\"x\\\":0,\\\"y\\\":0},{\\\"x\\\":300,\\\"y\\\":400}]\",\"remark\":\"cut\"}]";

	private DisplayActivity display;
	/**
	 * Intent of the last list opened, kept so its result code can be fed back to the map.
	 */
	private Intent listIntent;
	private File root;

	@Before
	public void startMap() {
		// Every test starts with the map shown, so the drawing tools are on screen.
		display = start(true).get();
		root = Environment.getExternalStorageDirectory();
	}

	private void click(int tool) {
		display.findViewById(tool).performClick();
		idle();
	}

	/**
	 * Saves one point: a fix, then the point tool, which needs a fix to save.
	 */
	private void point(double latitude, double longitude) {
		fix(latitude, longitude);
		click(R.id.remarkPoint);
	}

	/** Walks a line or polygon (tool polyline or polygon) and saves it with the remark. */
	private void walk(int tool, String remark, double... latLon) {
		// Each coordinate pair becomes one fix; save then opens the remark popup, which is filled
		// and confirmed, and the pointFeature tool is pressed last.
		click(tool);
		for (int i = 0; i < latLon.length; i += 2) {
			fix(latLon[i], latLon[i + 1]);
		}
		click(R.id.save);
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.remarkEdit)).setText(remark);
		pop.findViewById(R.id.confirm).performClick();
		click(R.id.pointFeature);
	}

	/** Opens the data list from the map's mData tool and waits for its rows. */
	private ListActity openList() throws InterruptedException {
		click(R.id.mData);
		// The list is never launched for real; it is built from the started intent, and progross
		// turning GONE marks its rows as loaded.
		listIntent = shadowOf(display).getNextStartedActivityForResult().intent;
		ListActity list = Robolectric.buildActivity(ListActity.class, listIntent).setup().get();
		await(() -> list.findViewById(R.id.progross).getVisibility() == View.GONE);
		return list;
	}

	private static ListView rows(ListActity list) {
		return list.findViewById(R.id.list);
	}

	private static String text(ListActity list, int row, int id) {
		ListView view = rows(list);
		// Builds a fresh row view from the adapter, so a row can be read whether or not it is laid
		// out.
		return ((TextView) view.getAdapter().getView(row, null, view).findViewById(id)).getText().toString();
	}

	/** Long-presses a row and picks the context-menu entry with that title. */
	private void menu(ListActity list, int row, String title) {
		// Long-press needs the row's child view to exist; each menu item whose title matches is
		// clicked.
		rows(list).getChildAt(row).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < menu.getListView().getCount(); i++) {
			if (((MenuItem) menu.getListView().getItemAtPosition(i)).getTitle().equals(title)) {
				shadowOf(menu).clickOnItem(i);
			}
		}
		idle();
	}

	private void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Answers the ExplorerDialog the list started: long-presses a folder or clicks a file, by name. */
	private void pick(ListActity list, String name) {
		IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		// Folder names end in / and are chosen by long-press, files by a plain item click; the
		// explorer's result code and intent then go back to the list, even when no name matched.
		ExplorerDialog explorer = Robolectric.buildActivity(ExplorerDialog.class, started.intent).setup().get();
		ListView view = explorer.findViewById(R.id.explorerList);
		for (int i = 0; i < view.getCount(); i++) {
			if (view.getItemAtPosition(i).equals(name)) {
				if (name.endsWith("/")) {
					view.getOnItemLongClickListener().onItemLongClick(view, null, i, i);
				} else {
					view.performItemClick(null, i, i);
				}
			}
		}
		shadowOf(list).receiveResult(started.intent, shadowOf(explorer).getResultCode(), shadowOf(explorer).getResultIntent());
		idle();
	}

	private void importGps(ListActity list) throws IOException {
		// Written as UTF-8 to in.gps at the storage root, where the picker finds it by name.
		try (FileOutputStream out = new FileOutputStream(new File(root, "in.gps"))) {
			out.write(IMPORT.getBytes("UTF-8"));
		}
		shadowOf(list).clickMenuItem(R.id.join_gps);
		pick(list, "in.gps");
	}

	/** The photo of the imported point: GPS Pro/<remarks>.png. */
	private File photo() throws IOException {
		// The name p1 matches the imported point's remarks, which links the photo to that record.
		File file = new File(root, "GPS Pro/p1.png");
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	private long count(String where, String... args) {
		try (SQLiteDatabase db = db()) {
			// A null where counts every row.
			return DatabaseUtils.queryNumEntries(db, "dataBase", where, args);
		}
	}

	private File exported(String ending) {
		// Only files in out with this ending count, and there must be exactly one.
		File[] files = new File(root, "out").listFiles((dir, name) -> name.endsWith(ending));
		assertEquals(ending, 1, files.length);
		return files[0];
	}

	private static List<Map<String, Object>> json(File file) throws IOException {
		try (FileReader reader = new FileReader(file)) {
			// Gson reads the array as maps, so numbers come back as Double and the nested points
			// stay strings.
			return new Gson().fromJson(reader, List.class);
		}
	}

	private static Document xml(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	@Test
	public void listShowsRecordsWithDistanceLengthAndArea() throws InterruptedException {
		// Rows in save order: one point, two lines and three polygons.
		point(40, 116.4);
		// 0.0005 degrees of latitude is about 55.5 m; the next line's 0.02 degrees is about 2.22
		// km and is shown in km.
		walk(R.id.polyline, "short", 40.01, 116.4, 40.0105, 116.4);
		walk(R.id.polyline, "long", 40.02, 116.4, 40.04, 116.4);
		// Triangles of growing size, shown in square metres, then mu, then hectares.
		walk(R.id.polygon, "sqm", 40.05, 116.4, 40.0502, 116.4, 40.05, 116.4003);
		walk(R.id.polygon, "mu", 40.06, 116.4, 40.0606, 116.4, 40.06, 116.4008);
		walk(R.id.polygon, "ha", 40.07, 116.4, 40.073, 116.4, 40.07, 116.404);
		ListActity list = openList();
		assertEquals(6, rows(list).getAdapter().getCount());
		assertEquals("1", text(list, 0, R.id.idLabel));
		// The point row shows an empty dis text.
		assertEquals("", text(list, 0, R.id.dis));
		assertEquals("55.5 m", text(list, 1, R.id.length));
		assertEquals("2.22 km", text(list, 2, R.id.length));
		assertEquals("284.26 ㎡", text(list, 3, R.id.area));
		assertEquals("3.41 mu", text(list, 4, R.id.area));
		assertEquals("5.68 ha", text(list, 5, R.id.area));
	}

	@Test
	public void pointRowShowsAttributesSharesMapsAndPhoto() throws Exception {
		point(40, 116.4);
		ListActity list = openList();
		// Clicking a point row opens an attribute dialog with no custom view while the record has
		// no photo.
		rows(list).performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String info = shadowOf(dialog).getMessage().toString();
		assertTrue(info, info.startsWith("Id:1\nShape：Point\n") && info.contains("经度:116.4\n纬度:40.0\n"));
		assertNull(shadowOf(dialog).getView());
		// Positive shares the dialog text through a chooser; negative opens a geo: URI of
		// latitude,longitude.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(info, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Uri.parse("geo:40.0,116.4"), shadowOf(list).getNextStartedActivity().getData());
		// With activity checking on and no app to handle geo:, the negative button only toasts.
		shadowOf(app).checkActivities(true);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("没有找到地图应用！", ShadowToast.getTextOfLatestToast());

		// Once the photo exists and the import adds the point with remarks p1, that row's dialog
		// shows an ImageView and the shared text carries the imported zone 38.
		photo();
		importGps(list);
		rows(list).performItemClick(null, 1, 1);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getView() instanceof ImageView);
		shadowOf(app).checkActivities(false);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		String shared = ((Intent) shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.contains("\n带号:38\n"));
	}

	@Test
	public void lineAndPolygonRowsPreviewAndShareTheirMap() throws InterruptedException {
		walk(R.id.polyline, "road", 40.01, 116.4, 40.0105, 116.4);
		walk(R.id.polygon, "field", 40.05, 116.4, 40.0502, 116.4, 40.05, 116.4003);
		ListActity list = openList();
		File png = new File(root, "GPS Pro/shareLayoutMap.png");
		for (int row = 0; row < 2; row++) {
			// The PNG is deleted before each row, so its presence after share proves that row
			// wrote it.
			png.delete();
			rows(list).performItemClick(null, row, row);
			PopupWindow pop = shadowOf(app).getLatestPopupWindow();
			assertTrue(pop.isShowing());
			// idle lets the popup's map finish first; share then writes the PNG, closes the popup
			// and sends the file URI as EXTRA_STREAM.
			idle();
			pop.getContentView().findViewById(R.id.share).performClick();
			assertTrue(png.exists() && !pop.isShowing());
			Intent chooser = shadowOf(list).getNextStartedActivity();
			assertEquals(Uri.fromFile(png), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
		}
	}

	@Test
	public void pointMenuNavigatesShowsPhotoEditsCountsAndDeletes() throws Exception {
		point(40, 116.4);
		ListActity list = openList();
		File p1 = photo();
		importGps(list);

		// Row 1 is the imported point; once confirmed, its navigation entry writes the point's
		// remark and projected x/y as floats to info.
		menu(list, 1, "添加到微导航");
		confirm();
		SharedPreferences info = app.getSharedPreferences("info", 0);
		assertEquals("pic", info.getString("locationText", ""));
		assertEquals(3376067.3441f, info.getFloat("targetx", 0), 0);
		assertEquals(530882.5406f, info.getFloat("targety", 0), 0);

		// Row 0, saved on the map, has no photo and only toasts; row 1 has p1.png and opens a
		// popup with an ImageView.
		menu(list, 0, "查看图片信息");
		assertEquals("此条记录没有照片信息！", ShadowToast.getTextOfLatestToast());
		menu(list, 1, "查看图片信息");
		assertTrue(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.imageView) instanceof ImageView);

		// The edit dialog's view is the EditText; confirming updates both the row view and the
		// table row with id 1.
		menu(list, 0, "修改备注信息");
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("well");
		confirm();
		assertEquals("well", text(list, 0, R.id.rk));
		assertEquals(1, count("id=1 and remark=?", "well"));

		// After the import there are two points and one line.
		menu(list, 0, "查看数据统计");
		assertEquals("总要素数：3\n点要素数：2\n线要素数：1\n面要素数：0",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Deleting the imported point moves the line up to row 1, removes its table row and
		// deletes its photo.
		menu(list, 1, "删除此条记录");
		confirm();
		assertEquals(2, rows(list).getAdapter().getCount());
		assertEquals("cut", text(list, 1, R.id.rk));
		assertEquals(0, count("remark=?", "pic"));
		assertFalse(p1.exists());
	}

	@Test
	public void lineAndPolygonMenuShowsNavigatesAndConverts() throws InterruptedException {
		walk(R.id.polyline, "road", 40.01, 116.4, 40.0105, 116.4, 40.0105, 116.4005);
		walk(R.id.polygon, "field", 40.05, 116.4, 40.0502, 116.4, 40.05, 116.4003);
		ListActity list = openList();

		// This entry is checked only for opening a map popup.
		menu(list, 0, "查看要素地图");
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
		menu(list, 0, "查看要素属性");
		String attributes = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The line shows three nodes and a length starting with 98; the polygon shows three nodes.
		assertTrue(attributes, attributes.startsWith("类型：线要素\n节点数：3\n长度：98."));
		menu(list, 1, "查看要素属性");
		attributes = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(attributes, attributes.startsWith("类型：面要素\n节点数：3\n"));

		// Projections of the line's first and last fixes, with longitude before latitude as
		// ConvertCoordinate takes them.
		ConvertCoordinate start = new ConvertCoordinate(-1, 3, 116.4, 40.01, 50, 0, 0, 0, ConvertCoordinate.XiAn_80);
		ConvertCoordinate end = new ConvertCoordinate(-1, 3, 116.4005, 40.0105, 50, 0, 0, 0, ConvertCoordinate.XiAn_80);
		SharedPreferences info = app.getSharedPreferences("info", 0);
		String[] ends = { "起点", "终点", "重心" };
		double[] xs = { start.getX(), end.getX(), (start.getX() + end.getX()) / 2 };
		// The line's navigation entry offers three targets in order; the third is checked against
		// the mean of the start and end x, within 1.
		for (int i = 0; i < 3; i++) {
			menu(list, 0, "添加到微导航");
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			assertEquals("road线要素" + ends[i], info.getString("locationText", ""));
			assertEquals(xs[i], info.getFloat("targetx", 0), 1);
		}

		// Polygon to line makes the row show a length, 56.1 m; line to polygon makes it show an
		// area, 1.78 mu; the table swaps both shapes.
		menu(list, 1, "面要素转成线");
		assertEquals("56.1 m", text(list, 1, R.id.length));
		menu(list, 0, "线要素转成面");
		assertEquals("1.78 mu", text(list, 0, R.id.area));
		assertEquals(1, count("remark='road' and shape='Polygon'"));
		assertEquals(1, count("remark='field' and shape='Polyline'"));
	}

	@Test
	public void clearDataEmptiesListTableAndPhotos() throws Exception {
		point(40, 116.4);
		ListActity list = openList();
		File p1 = photo();
		// clearData empties the adapter and the table and also deletes the photos.
		shadowOf(list).clickMenuItem(R.id.clearData);
		confirm();
		assertEquals(0, rows(list).getAdapter().getCount());
		assertEquals(0, count(null));
		assertFalse(p1.exists());
	}

	@Test
	public void exportsWriteXlsGpsGpxKmlAndOneRecord() throws Exception {
		point(40, 116.4);
		walk(R.id.polyline, "road", 40.01, 116.4, 40.0105, 116.4);
		ListActity list = openList();
		// The out folder must exist for the picker to list it as out/.
		new File(root, "out").mkdir();
		int[] items = { R.id.export_excel, R.id.export_gps, R.id.export_gpx, R.id.export_kml };
		// Each options export asks for confirmation, then a folder; the single-record export asks
		// only for the folder.
		for (int item : items) {
			shadowOf(list).clickMenuItem(item);
			confirm();
			pick(list, "out/");
		}
		menu(list, 1, "导出此条记录");
		pick(list, "out/");

		Sheet sheet = Workbook.getWorkbook(exported(".xls")).getSheet(0);
		// The sheet has two rows, and row 1 holds 1 in column 0 and 116.4 in column 3.
		assertEquals(2, sheet.getRows());
		assertEquals("1", sheet.getCell(0, 1).getContents());
		assertEquals("116.4", sheet.getCell(3, 1).getContents());
		// The .gps backup holds both records; the GPX has one waypoint, the point at latitude
		// 40.0; KML coordinates read longitude,latitude,altitude.
		List<Map<String, Object>> backup = json(exported("_data.gps"));
		assertEquals(2, backup.size());
		assertEquals("Polyline", backup.get(1).get("shape"));
		Document gpx = xml(exported(".gpx"));
		assertEquals(1, gpx.getElementsByTagName("wpt").getLength());
		assertEquals("40.0", gpx.getDocumentElement().getElementsByTagName("wpt").item(0).getAttributes().getNamedItem("lat").getNodeValue());
		Document kml = xml(exported(".kml"));
		assertEquals("116.4,40.0,50.0", kml.getElementsByTagName("coordinates").item(0).getTextContent());
		// The single export, road_2.gps, holds one record with the same points as the backup.
		List<Map<String, Object>> record = json(exported("road_2.gps"));
		assertEquals(1, record.size());
		assertEquals(record.get(0).get("points"), backup.get(1).get("points"));
	}

	@Test
	public void importAddsAndListsTheFileRecords() throws Exception {
		point(40, 116.4);
		ListActity list = openList();
		importGps(list);
		// Import reports two records, which take ids 2 and 3 after the existing point instead of
		// the file's 1 and 2.
		assertEquals("成功导入：2条记录", ShadowToast.getTextOfLatestToast());
		assertEquals(3, rows(list).getAdapter().getCount());
		assertEquals(3, count(null));
		assertEquals("2", text(list, 1, R.id.idLabel));
		assertEquals("", text(list, 1, R.id.dis));
		// Imported x/y are shown to two decimals, and the imported line's length is the 500 of its
		// run from 0,0 to 300,400.
		assertEquals("3376067.34", text(list, 1, R.id.point_x));
		assertEquals("530882.54", text(list, 1, R.id.point_y));
		assertEquals(1, count("id=3 and remark='cut'"));
		assertEquals("3", text(list, 2, R.id.idLabel));
		assertEquals("500.0 m", text(list, 2, R.id.length));
	}

	@Test
	public void backReturns14AndMapReloadsLayers() throws InterruptedException {
		point(40, 116.4);
		point(40.001, 116.4);
		// Layer 0 is the MarkLayer; waiting for two features makes sure the map has loaded both
		// points before the list opens.
		MarkLayer marks = (MarkLayer) ((MapView) display.findViewById(R.id.mapView)).getLayerList().get(0);
		await(() -> marks.featureClass().size() == 2);
		ListActity list = openList();
		menu(list, 0, "删除此条记录");
		confirm();
		// Back finishes the list with result 14; handing that to the map reloads it without the
		// deleted row, leaving only the point with id 2.
		list.onBackPressed();
		assertTrue(list.isFinishing());
		assertEquals(14, shadowOf(list).getResultCode());
		shadowOf(display).receiveResult(listIntent, 14, null);
		await(() -> marks.featureClass().size() == 1);
		assertEquals(2, marks.featureClass().get(0).getId());
	}
}
