/*
 * Drives DisplayActivity through its duties as the map's host: switching between the data view and
 * a MapFragment, saving GPS fixes as point, line and polygon rows in the dataBase table, loading
 * those rows into the map's layers, and the status, POI, data-add and navigation tools. Each test
 * starts the activity with start, feeds positions with fix and presses tools by view id through
 * click, which idles after each press. Saved rows are read straight back from SQLite with rows.
 * Expected coordinates come from convert, so the checks follow ConvertCoordinate's own projection
 * instead of fixed numbers.
 */
package com.cymetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cymetec.AppTest;
import com.cymetec.explorer.ExplorerDialog;
import com.cymetec.geometry.Raster;
import com.cymetec.gps.utils.ConvertCoordinate;
import com.cymetec.map.ILayer;
import com.cymetec.map.MarkLayer;
import com.cymetec.map.RasterLayer;
import com.cymetec.map.RasterType;
import com.cymetec.map.TrackLayer;
import com.cymetec.projectgps.R;
import com.cymetec.view.MapView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DisplayActivity's jobs as MapFragment's host, run from the app's start.
 */
public class DisplayActivityTest extends AppTest {

	/**
	 * Points JSON of a three-node shape in projected x/y, used as the points column of the line
	 * and polygon rows the tests insert.
	 */
	private static final String SHAPE = "[{\"x\":1.0,\"y\":2.0},{\"x\":30.0,\"y\":40.0},{\"x\":1.0,\"y\":40.0}]";

	@Test
	public void openMapSettingAndButtonsSwitchBetweenDataViewAndMap() {
		// Started with false, the activity shows the data view and has no MapFragment until the
		// showMap tool is pressed.
		DisplayActivity activity = start(false).get();
		assertShowsMap(activity, false);
		assertNull(fragment(activity));

		click(activity, R.id.showMap);
		assertShowsMap(activity, true);
		MapFragment fragment = fragment(activity);
		assertNotNull(fragment.getView());

		click(activity, R.id.exitMap);
		// Leaving the map asks first, and only the dialog's positive button returns to the data
		// view and drops the fragment's view.
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("返回到数据视图？", shadowOf(exit).getMessage());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertShowsMap(activity, false);
		assertNull(fragment.getView());

		// shown again, the map gets the fixes again
		click(activity, R.id.showMap);
		assertShowsMap(activity, true);
		// Once the map is shown again, a fix at 39.95, 116.4 plus the center tool puts the map's
		// center within one unit of that fix's projected X, so the re-shown fragment still gets
		// location updates.
		fix(39.95, 116.4);
		click(activity, R.id.center);
		assertEquals(convert(39.95, 116.4).getX(), mapView(activity).getCenterPoint().x, 1);

		ActivityController<DisplayActivity> map = start(true);
		assertShowsMap(map.get(), true);
		map.recreate(); // a turn of the phone keeps the one map
		idle();
		// After recreate, contentLayout holds exactly one child, so the restored fragment is not
		// added a second time.
		assertEquals(1, ((ViewGroup) map.get().findViewById(R.id.contentLayout)).getChildCount());
	}

	@Test
	public void savePointWritesThePointRowOfTheFix() {
		DisplayActivity activity = start(true).get();
		click(activity, R.id.remarkPoint);
		// With no fix yet, the point tool only shows a toast and writes nothing.
		assertEquals("尚未定位，无法保存！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows().size());

		fix(39.95, 116.4);
		click(activity, R.id.remarkPoint);
		click(activity, R.id.save); // the point mode's save
		List<ContentValues> rows = rows();
		// Two rows come back, one from the point tool and one from the point mode's save, and both
		// have shape Point.
		assertEquals(2, rows.size());
		assertEquals("Point", rows.get(1).getAsString("shape"));
		ContentValues row = rows.get(0);
		ConvertCoordinate c = convert(39.95, 116.4);
		// Pairs of column name and expected value; the projection fields come from convert of the
		// same fix, and unset text attributes are expected as the string -1.
		Object[] expected = { "shape", "Point", "zbx", "Xian_1980", "zonwide", 3, "meridian", 117, "prjno", c.getProjNo(),
				"x", c.getX(), "y", c.getY(), "prj", "Xian_1980_3_Degree_GK_CM_117E", "newmap", c.getNewMapsheet(),
				"oldmap", c.getOldMapsheet(), "liangwanwunewmap", c.getLiangwanwuNewMapsheet(),
				"liangwanwuoldmap", c.getLiangwanwuOldMapsheet(), "wuwannewmap", c.getWuwanNewMapsheet(),
				"wuwanoldmap", c.getWuwanOldMapsheet(), "shiwannewmap", c.getShiwanNewMapsheet(),
				"shiwanoldmap", c.getShiwanOldMapsheet(), "gpstatus", "gps", "accuracy", 5, "speed", 1.5, "altitude", 50,
				"longitude", 116.4, "latitude", 39.95, "remark", "-1", "remarks", "-1", "podu", 0, "poxiang", "-1",
				"objectId", 0, "record", "-1", "image", "-1" };
		// Steps two at a time over the pairs; numbers compare as doubles within 1e-6 because rows
		// stores every numeric column as a double, while text compares exactly.
		for (int i = 0; i < expected.length; i += 2) {
			String column = (String) expected[i];
			if (expected[i + 1] instanceof Number) {
				assertEquals(column, ((Number) expected[i + 1]).doubleValue(), row.getAsDouble(column), 1e-6);
			} else {
				assertEquals(column, expected[i + 1], row.getAsString(column));
			}
		}
		// Only the timestamp's form is checked, year-month-day then hours:minutes:seconds, since
		// its value depends on the clock.
		assertTrue(row.getAsString("locationtime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void walkedLineIsSavedWithItsPointsAndRemark() {
		DisplayActivity activity = start(true).get();
		// Three fixes walked with the line tool; save then opens the remark popup, which
		// confirmRemark fills and confirms.
		click(activity, R.id.polyline);
		fix(39.95, 116.4);
		fix(39.9502, 116.4);
		fix(39.9502, 116.4003);
		click(activity, R.id.save);
		ContentValues row = confirmRemark("road");
		assertEquals("Polyline", row.getAsString("shape"));
		assertEquals("road", row.getAsString("remark"));
		// points keeps the fixes in walk order as projected x/y, and the row's own x is the
		// projection of the first fix.
		assertEquals(json(39.95, 116.4, 39.9502, 116.4, 39.9502, 116.4003), row.getAsString("points"));
		assertEquals(convert(39.95, 116.4).getX(), row.getAsDouble("x"), 1e-6);
	}

	@Test
	public void polygonNeedsTwoPointsAndBlankRemarkIsMinusOne() {
		DisplayActivity activity = start(true).get();
		click(activity, R.id.polygon);
		fix(39.95, 116.4);
		click(activity, R.id.save);
		// One fix is too few, so save only toasts and writes no row; the walked fix is kept, so
		// one more fix makes two and the next save goes through.
		assertEquals("节点少于1，无法构面或线！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows().size());

		fix(39.9502, 116.4);
		click(activity, R.id.save);
		// A remark of just a space is stored as -1, the same marker as an unset remark.
		ContentValues row = confirmRemark(" ");
		assertEquals("Polygon", row.getAsString("shape"));
		assertEquals("-1", row.getAsString("remark"));
		assertEquals(json(39.95, 116.4, 39.9502, 116.4), row.getAsString("points"));
	}

	@Test
	public void savedRowsReachTheMapLayers() throws Exception {
		// Each step adds a line, as the loader adds the line layer last: its count shows a
		// finished load, so no older load can overwrite the next.
		ActivityController<DisplayActivity> controller = start(true);
		final DisplayActivity activity = controller.get();
		// Layer counts as point/line/polygon; the empty table gives three empty layers.
		await(() -> "0/0/0".equals(layers(activity))); // first start, empty table
		insert("Polyline", "-1", 1, 2, SHAPE);
		fix(39.95, 116.4);
		click(activity, R.id.remarkPoint);
		// The inserted line and the saved point appear together as 1/1/0 once the save reloads the
		// table.
		await(() -> "1/1/0".equals(layers(activity))); // right after a save

		insert("Polyline", "-1", 1, 2, SHAPE);
		insert("Polygon", "-1", 1, 2, SHAPE);
		click(activity, R.id.refresh);
		// Refresh picks up one more line and the first polygon: 1 point, 1+1 lines, 1 polygon.
		await(() -> "1/2/1".equals(layers(activity)));

		insert("Point", "-1", 1, 2, null);
		insert("Polyline", "-1", 1, 2, SHAPE);
		click(activity, R.id.mData);
		// The data list is not run; its result code 14 is handed back directly, and that alone
		// loads the newly inserted point and line, giving 2/3/1.
		Intent list = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(list, 14, null); // the data list's "done"
		await(() -> "2/3/1".equals(layers(activity)));

		// A full teardown and a fresh start load the same rows from the database, so the counts
		// stay the same.
		controller.pause().stop().destroy();
		final DisplayActivity again = start(true).get();
		await(() -> "2/3/1".equals(layers(again)));
	}

	@Test
	public void gpsStatusShowsTheFixAndShares() {
		DisplayActivity activity = start(true).get();
		click(activity, R.id.gpsStatus);
		// Without a fix, the status tool shows only a no-fix message.
		assertEquals("暂无GPS定位信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		fix(39.95, 116.4);
		click(activity, R.id.gpsStatus);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS", shadowOf(dialog).getTitle());
		String info = shadowOf(dialog).getMessage().toString();
		ConvertCoordinate c = convert(39.95, 116.4);
		// The message carries the fix's longitude and latitude plus projected Y, zone number and
		// map sheet number, the last three checked against convert.
		assertTrue(info, info.contains("经度：116.4") && info.contains("纬度：39.95") && info.contains("Y：" + c.getY())
				&& info.contains("带号：" + c.getProjNo()) && info.contains("一万新图幅号：" + c.getNewMapsheet()));
		// The same text is copied into the dataText view.
		assertEquals(info, ((TextView) activity.findViewById(R.id.dataText)).getText().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button shares the text as a chooser wrapping an ACTION_SEND intent with the
		// message as EXTRA_TEXT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(info, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void poiShowsTheNearestSavedPointWhileOn() {
		DisplayActivity activity = start(true).get();
		ConvertCoordinate c = convert(39.95, 116.4);
		// far lies 200 units from the fix in projected x and near lies 30 units away in y, so near
		// is the closest saved point and its distance reads 30.0 m.
		insert("Point", "far", c.getX() + 200, c.getY(), null);
		insert("Point", "near", c.getX(), c.getY() + 30, null);
		click(activity, R.id.poi);
		fix(39.95, 116.4);
		// The shown text is the remark, two spaces, then the distance with one decimal and m.
		assertEquals("near  30.0 m", info(activity));

		click(activity, R.id.poi);
		fix(39.9501, 116.4);
		// Once poi is toggled off, a new fix no longer writes the nearest point into
		// mapInfoChange.
		assertFalse(info(activity).contains("near"));
	}

	@Test
	public void dataAddLoadsPickedShapefileAndImage() throws Exception {
		final DisplayActivity activity = start(true).get();
		File dir = new File(Environment.getExternalStorageDirectory(), "data");
		dir.mkdirs();
		File shp = new File(dir, "roads.shp");
		shp.createNewFile(); // no .dbf beside it
		pick(activity, shp);
		// A .shp without its .dbf makes the load fail with an error dialog, yet the fragment still
		// records the base name, roads, in shapeFileName.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog())
				.getMessage().toString().startsWith("shapefile文件格式不正确"));
		assertEquals("roads", ReflectionHelpers.getField(fragment(activity), "shapeFileName"));

		File jpg = new File(dir, "pic.jpg");
		// A 4x4 JPEG written with Android's Bitmap so the raster loader has a real image to
		// decode.
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		try (FileWriter out = new FileWriter(new File(dir, "pic.jgw"))) {
			// World file beside the image: pixel size 2.5, no rotation, -2.5 for y, and upper-left
			// corner 500000, 4420000.
			out.write("2.5\n0\n0\n-2.5\n500000\n4420000\n");
		}
		// Taken before the pick, so afterwards it can be searched for a status line shown during
		// the load.
		List<String> status = statusTexts(activity);
		pick(activity, jpg);
		List<RasterLayer> rasterLayers = ReflectionHelpers.getField(mapView(activity), "rasterLayers");
		await(() -> !rasterLayers.isEmpty()); // the map's redraw soon blanks the status line
		// One status line starts with the world file's first value and names the image's file URI.
		assertTrue(status.toString(), status.stream().anyMatch(s -> s.startsWith("2.5\n") && s.contains(Uri.fromFile(jpg).toString())));
		// The raster keeps the JPEG type and the file's name without its extension.
		Raster raster = rasterLayers.get(0).rasterClass().get(0);
		assertEquals(RasterType.jpg, raster.getRasterType());
		assertEquals("pic", raster.getName());
	}

	@Test
	public void navigationTargetOfTheDataListReachesTheMapOnResume() {
		ActivityController<DisplayActivity> controller = start(true);
		DisplayActivity activity = controller.get();
		// Navigation is switched on with no target, so the target can come only from the
		// preferences written while paused.
		click(activity, R.id.navigation); // on, no target yet
		controller.pause();
		// targetx, targety and locationText in the info preferences are the keys the data list's
		// navigation entry writes; commit stores them before resume.
		app.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putFloat("targetx", 500100f)
				.putFloat("targety", 4420000f).putString("locationText", "well 3").commit();
		controller.resume();
		idle();
		// On resume the map shows the stored text and sets MapView's targetPointF to the stored
		// projected point.
		assertEquals("well 3", info(activity));
		PointF target = ReflectionHelpers.getField(mapView(activity), "targetPointF");
		assertEquals(new PointF(500100f, 4420000f), target);
	}

	/**
	 * Takes latitude first, but passes longitude before latitude to ConvertCoordinate.
	 */
	private static ConvertCoordinate convert(double lat, double lon) {
		return new ConvertCoordinate(-1, 3, lon, lat, 50, 0, 0, 0, ConvertCoordinate.XiAn_80);
	}

	/** The points JSON of the fixes given as latitude, longitude pairs. */
	private static String json(double... fixes) {
		// Each fix becomes {"x":..,"y":..} written with Java's double text; the first opens the
		// array and later ones follow a comma, so two fixes give [{..},{..}].
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < fixes.length; i += 2) {
			ConvertCoordinate c = convert(fixes[i], fixes[i + 1]);
			s.append(i == 0 ? "[" : ",").append("{\"x\":" + c.getX() + ",\"y\":" + c.getY() + "}");
		}
		return s.append("]").toString();
	}

	private void click(Activity activity, int id) {
		// idle lets work posted by the click finish before the caller asserts.
		activity.findViewById(id).performClick();
		idle();
	}

	private void assertShowsMap(DisplayActivity activity, boolean map) {
		// The map container and the data view are exclusive: exactly one is VISIBLE and the other
		// GONE.
		assertEquals(map ? View.VISIBLE : View.GONE, activity.findViewById(R.id.contentLayout).getVisibility());
		assertEquals(map ? View.GONE : View.VISIBLE, activity.findViewById(R.id.dataView).getVisibility());
	}

	private static MapFragment fragment(DisplayActivity activity) {
		// Looked up by its container id; null until the map has first been shown.
		return (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
	}

	private static MapView mapView(Activity activity) {
		return (MapView) activity.findViewById(R.id.mapView);
	}

	private static String info(Activity activity) {
		return ((TextView) activity.findViewById(R.id.mapInfoChange)).getText().toString();
	}

	/** Point, line and polygon layer counts, "p/l/s". */
	private static String layers(Activity activity) {
		StringBuilder s = new StringBuilder();
		// Layer order gives p/l/s, and any layer that is not a MarkLayer is cast to TrackLayer;
		// counts are joined by slashes, e.g. 1/2/1.
		for (ILayer layer : mapView(activity).getLayerList()) {
			s.append(s.length() > 0 ? "/" : "")
					.append(layer instanceof MarkLayer ? ((MarkLayer) layer).count() : ((TrackLayer) layer).count());
		}
		return s.toString();
	}

	/** Enters the remark in the save popup, confirms, and gives the one row saved. */
	private ContentValues confirmRemark(String remark) {
		// The save popup is the app's latest PopupWindow; its remarkEdit and confirm views are
		// used directly.
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.remarkEdit)).setText(remark);
		popup.findViewById(R.id.confirm).performClick();
		idle();
		List<ContentValues> rows = rows();
		// Demands exactly one row, so callers must start from an empty table.
		assertEquals(1, rows.size());
		return rows.get(0);
	}

	/** Answers the dataadd tool's file picker with the file. */
	private void pick(DisplayActivity activity, File file) {
		click(activity, R.id.dataadd);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The tool must ask ExplorerDialog for a file, not a folder, and offer at least the .shp,
		// .jpg and .tif endings.
		assertEquals(ExplorerDialog.class.getName(), request.getComponent().getClassName());
		assertTrue(request.getBooleanExtra("isFile", false));
		assertTrue(Arrays.asList(request.getStringArrayExtra("types")).containsAll(Arrays.asList(".shp", ".jpg", ".tif")));
		// The picked path is returned under path with RESULT_OK.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("path", file.getPath()));
		idle();
	}

	private static List<ContentValues> rows() {
		SQLiteDatabase db = db();
		// Ordered by id, so index 0 is the oldest record.
		Cursor cursor = db.rawQuery("select * from dataBase order by id", null);
		List<ContentValues> rows = new ArrayList<>();
		while (cursor.moveToNext()) {
			ContentValues row = new ContentValues();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// numbers as doubles: the cursor's getString keeps six digits of a REAL
				if (cursor.getType(i) == Cursor.FIELD_TYPE_STRING) {
					row.put(cursor.getColumnName(i), cursor.getString(i));
				} else if (cursor.getType(i) != Cursor.FIELD_TYPE_NULL) {
					// NULL columns are skipped, so getAsString on them gives null.
					row.put(cursor.getColumnName(i), cursor.getDouble(i));
				}
			}
			rows.add(row);
		}
		// Each call opens its own handle through db and closes it here with the cursor.
		cursor.close();
		db.close();
		return rows;
	}
}
