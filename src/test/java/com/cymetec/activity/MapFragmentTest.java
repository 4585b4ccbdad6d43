/*
 * Drives the map screen of DisplayActivity with clicks, taps and drags under Robolectric, then
 * checks the map view, its layers, the status line, dialogs and popups. Each test first calls
 * open, which stores the double-tap preference, starts the activity, sizes the map surface and
 * lets the redraw threads settle. Helpers fire touch events at the map and turn map points into
 * screen pixels through rate. They also capture a redraw on the recording Frame canvas. Two tests
 * destroy the first activity and start another to check that scale, centre and settings come back.
 */
package com.cymetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cymetec.AppTest;
import com.cymetec.geometry.GeometryType;
import com.cymetec.geometry.Point;
import com.cymetec.gps.utils.ConvertCoordinate;
import com.cymetec.gps.utils.DimenUtils;
import com.cymetec.gps.utils.GeoCalculate;
import com.cymetec.gps.utils.MathHelp;
import com.cymetec.map.MarkLayer;
import com.cymetec.map.TrackLayer;
import com.cymetec.map.TrackSurfaceLayer;
import com.cymetec.projectgps.R;
import com.cymetec.view.MapMeasureView;
import com.cymetec.view.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The map screen's tools, run from DisplayActivity as a user runs them. */
public class MapFragmentTest extends AppTest {

	/**
	 * Set by open, and once directly in the settings test; every helper reads the current activity
	 * and map, so a restart must reassign both.
	 */
	private DisplayActivity activity;
	private MapView map;

	@Test
	public void toolsShowOnStatusLineAndInStateDialog() {
		open(false);
		click(R.id.mKeep);
		assertEquals("开启屏幕常亮", status());
		assertTrue(map.getKeepScreenOn());
		click(R.id.zoom);
		assertEquals("已禁止缩放", status());
		assertFalse(map.isCanZoom());
		click(R.id.polyline);
		assertEquals("切换到线要素", status());
		assertEquals(GeometryType.Track, map.getGeometryType());
		click(R.id.polygon);
		assertEquals("切换到面要素", status());
		// The state dialog lists each tool's state in a fixed order, so the screen-on, zoom-off
		// and polygon choices made above must appear exactly as asserted, with the feature type
		// line last.
		click(R.id.operation);
		String state = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(state, state.contains("导航：导航关闭\n平移：可以平移\n缩放：禁止缩放\n识别：识别关闭\n屏幕：屏幕常亮")
				&& state.endsWith("要素类型：Polygon"));
		click(R.id.pointFeature);
		assertEquals("切换到点要素", status());
		assertEquals(GeometryType.Mark, map.getGeometryType());

		// The fold button hides all four tool rows, and a second press shows them again.
		int[] rows = { R.id.foldLinearLayout, R.id.foldLinearLayout1, R.id.foldLinearLayout2, R.id.foldLinearLayout3 };
		click(R.id.fold);
		for (int row : rows) {
			assertEquals(View.GONE, activity.findViewById(row).getVisibility());
		}
		click(R.id.fold);
		for (int row : rows) {
			assertEquals(View.VISIBLE, activity.findViewById(row).getVisibility());
		}
	}

	@Test
	public void dragPansUntilSwitchedOffAndCenterReturnsToGps() {
		open(false);
		fix(39.95, 116.4);
		Point here = projected(39.95, 116.4);
		drag(100, 100, 150, 60);
		// The centre starts at the origin, so the drag alone places it, reversed: the finger moves
		// +50 and -40 pixels, so the centre moves -50 and +40 pixels, each times rate.
		assertEquals(-50 * rate(), map.getCenterPoint().x, 0.01);
		assertEquals(40 * rate(), map.getCenterPoint().y, 0.01);
		click(R.id.center);
		assertEquals("平移至中心", status());
		assertEquals(here.x, map.getCenterPoint().x, 0.5);
		// Centring stores the negated projected y as the centre's y, the sign convention that
		// tapAt undoes.
		assertEquals(-here.y, map.getCenterPoint().y, 0.5);
		click(R.id.drag);
		assertEquals("已禁止平移", status());
		// With panning off, the same drag leaves the centre on the GPS fix.
		drag(100, 100, 150, 60);
		assertEquals(here.x, map.getCenterPoint().x, 0.5);
	}

	@Test
	public void scaleFromDialogAndPannedCentreComeBackOnNextStart() {
		ActivityController<DisplayActivity> first = open(false);
		drag(100, 100, 160, 50);
		// The view moved by (+60,-50) pixels, so the centre sits at (-60,+50) times rate at the
		// starting scale.
		Point dragged = new Point(-60 * rate(), 50 * rate());
		click(R.id.scale);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The scale dialog opens with item 3 checked; picking item 2 sets the scale to 5000
		// without moving the centre.
		assertEquals(3, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(2);
		idle();
		assertEquals(5000, map.getScale());
		assertEquals(dragged.x, map.getCenterPoint().x, 0.01);
		assertEquals(dragged.y, map.getCenterPoint().y, 0.01);
		// rate now reflects the 5000 scale, so this drag's 60 pixels shift x by 60 times the new
		// rate.
		drag(100, 100, 160, 140);
		Point centre = new Point(map.getCenterPoint().x, map.getCenterPoint().y);
		assertEquals(dragged.x - 60 * rate(), centre.x, 0.01);
		// The second start must show the scale and centre the first activity had when it was
		// destroyed.
		first.pause().stop().destroy();

		open(false);
		assertEquals(5000, map.getScale());
		assertEquals(centre.x, map.getCenterPoint().x, 0.01);
		assertEquals(centre.y, map.getCenterPoint().y, 0.01);
	}

	@Test
	public void navigationShowsTargetAndItsTextUntilSwitchedOff() {
		// Navigation takes its target (60,80) in map units and its label from the info
		// preferences, written before start.
		app.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putFloat("targetx", 60f)
				.putFloat("targety", 80f).putString("locationText", "井口").commit();
		open(false);
		click(R.id.navigation);
		assertEquals("井口", status());
		assertTrue(map.getCanNavigation());
		// The target is found as a radius-5 circle; with the centre at the origin it lands 60/rate
		// pixels right of the middle and 80/rate pixels above it.
		float[] target = draw().circle(5);
		assertEquals(map.getWidth() / 2 + 60 / rate(), target[0], 0.5);
		assertEquals(map.getHeight() / 2 - 80 / rate(), target[1], 0.5);
		click(R.id.navigation);
		assertEquals("关闭导航", status());
		// Once navigation is off, no radius-5 circle is drawn.
		assertNull(draw().circle(5));
	}

	@Test
	public void resetAfterConfirmDropsShapefileLayerAndWalkedTrack() throws Exception {
		open(false);
		// A one-point shapefile at (10,20) is handed back as if the file picker had returned its
		// path.
		File shp = writePointShapefile("wells", 10, 20);
		click(R.id.dataadd);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", shp.getPath()));
		// The wait allows the load to finish later; the shapefile becomes a fourth layer after the
		// point, line and polygon layers.
		await(() -> map.getLayerList().size() == 4);
		assertEquals("wells", map.getLayerList().get(3).getName());
		click(R.id.polyline);
		fix(39.95, 116.4);
		fix(39.9505, 116.4);
		// Two fixes with the line tool give two walked points.
		assertEquals(2, map.getPoints().size());

		click(R.id.reset);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重置将清除所有地图数据？", shadowOf(confirm).getMessage().toString());
		// Confirming the reset leaves only the three starting layers and no walked points.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(3, map.getLayerList().size());
		assertTrue(map.getPoints().isEmpty());
	}

	@Test
	public void refreshLoadsNewRowsAndLayerListHidesAndShowsLayer() throws Exception {
		open(false);
		// The row is added after the map has loaded, and refresh is what brings it in; the wait
		// allows the reload to finish later.
		insert("Point", "井1", 30, 40, null);
		click(R.id.refresh);
		await(() -> map.getLayerList().size() == 3 && ((MarkLayer) map.getLayerList().get(0)).count() == 1);
		assertTrue(draw().texts.contains("井1"));

		// toggleFirstLayer returns the new tick: unticking hides the point layer and drops its
		// label from the redraw, and ticking again brings it back.
		assertFalse(toggleFirstLayer("点要素图层", true));
		assertFalse(map.getLayerList().get(0).getVisible());
		assertFalse(draw().texts.contains("井1"));
		assertTrue(toggleFirstLayer("点要素图层", false));
		assertTrue(draw().texts.contains("井1"));
	}

	@Test
	public void savedLineIsRedrawnInPlaceWhenTheMapGetsItsSize() throws Exception {
		open(false);
		// A saved line from (100,0) to (100,200) in map units; with the centre at the origin it
		// draws as a vertical path from the middle row up 200/rate pixels, which is what hasLineAt
		// looks for.
		insert("Polyline", "-1", 0, 0, "[{\"x\":100.0,\"y\":0.0},{\"x\":100.0,\"y\":200.0}]");
		click(R.id.refresh);
		await(() -> draw().hasLineAt(map.getWidth() / 2 + 100 / rate(), map.getHeight() / 2 - 200 / rate()));
		// The view is halved and the new size passed to surfaceChanged; the line must be redrawn
		// at the same offset from the new middle.
		ViewGroup.LayoutParams size = map.getLayoutParams();
		size.width = map.getWidth() / 2;
		size.height = map.getHeight() / 2;
		map.requestLayout();
		idle();
		map.surfaceChanged(map.getHolder(), 0, map.getWidth(), map.getHeight());
		await(() -> draw().hasLineAt(map.getWidth() / 2 + 100 / rate(), map.getHeight() / 2 - 200 / rate()));
	}

	@Test
	public void statusLineShowsEachFixAndAWalkAfterPointStartsAtZero() {
		open(false);
		click(R.id.polyline);
		fix(39.95, 116.4);
		Point a = projected(39.95, 116.4), b = projected(39.9505, 116.4);
		// After one fix the status line shows the projected coordinates rounded to 2 places, one
		// node and a distance of 0.0 m.
		assertTrue(text(R.id.gpsInfo), text(R.id.gpsInfo).contains("GPS坐标:" + MathHelp.Round(a.x, 2) + " , "
				+ MathHelp.Round(a.y, 2)) && text(R.id.gpsInfo).endsWith("节点数：1\n路程：0.0 m"));
		fix(39.9505, 116.4);
		assertTrue(text(R.id.gpsInfo), text(R.id.gpsInfo).contains("GPS坐标:" + MathHelp.Round(b.x, 2)));
		// The second fix adds the rounded distance between the two projected points.
		assertTrue(text(R.id.gpsInfo).endsWith("节点数：2\n路程：" + MathHelp.Round(GeoCalculate.Distance(a, b), 2) + " m"));
		// Switching to point and back drops the walked track, so the next fix starts again at one
		// node and 0.0 m.
		click(R.id.pointFeature);
		click(R.id.polyline);
		fix(39.9505, 116.4);
		assertTrue(text(R.id.gpsInfo), text(R.id.gpsInfo).endsWith("节点数：1\n路程：0.0 m"));
	}

	@Test
	public void measureToolsPutLengthThenAreaOnStatusLineAndStopRestoresZoom() {
		open(false);
		// While the length tool measures, its button is relabelled and zoom is off.
		click(R.id.mPolyline);
		assertEquals("停止", text(R.id.mPolyline));
		assertFalse(map.isCanZoom());
		tap(60, 100);
		tap(60, 300);
		double r = rate();
		// Two taps 200 pixels apart vertically give a length of 200 times rate, formatted by
		// GeoCalculate.
		assertEquals("长度：" + GeoCalculate.formatLength(200 * r), status());

		// Starting the area tool ends the length tool and restores that tool's label.
		click(R.id.mPolygon);
		assertEquals("停止", text(R.id.mPolygon));
		assertEquals("长度", text(R.id.mPolyline));
		tap(60, 100);
		tap(260, 100);
		tap(260, 300);
		// The taps form a right triangle with 200-pixel legs: area 200*200/2 = 20000 square
		// pixels, perimeter 200 + 200 + 200√2 pixels, scaled by rate squared for the area and by
		// rate for the perimeter.
		String area = "面积：" + GeoCalculate.formatArea(20000 * r * r) + "\n周长："
				+ GeoCalculate.formatLength((400 + 200 * Math.sqrt(2)) * r);
		assertEquals(area, status());
		// Stopping the area tool turns measuring off and zoom back on; a later tap leaves the
		// status text as it was.
		click(R.id.mPolygon);
		assertEquals("面积", text(R.id.mPolygon));
		assertFalse(map.getCanMeasureArea());
		assertTrue(map.isCanZoom());
		tap(60, 300);
		assertEquals(area, status());
	}

	@Test
	public void identifyOpensAttributesOfSavedPointLineAndPolygon() throws Exception {
		open(false);
		// The fix plus remarkPoint saves a point; walk then saves a line and a four-corner
		// polygon, each under its remark.
		fix(39.95, 116.4);
		click(R.id.remarkPoint);
		walk(R.id.polyline, "小路", 39.952, 116.4, 39.9525, 116.4);
		walk(R.id.polygon, "地块", 39.95, 116.403, 39.9505, 116.403, 39.9505, 116.4036, 39.95, 116.4036);
		// The wait allows saves that finish later; it ends once each of the three layers holds one
		// feature.
		await(() -> map.getLayerList().size() == 3 && ((MarkLayer) map.getLayerList().get(0)).count() == 1
				&& ((TrackLayer) map.getLayerList().get(1)).count() == 1
				&& ((TrackSurfaceLayer) map.getLayerList().get(2)).count() == 1);
		click(R.id.identify);

		// Each identify call passes the previous dialog, so its wait ends only when a new dialog
		// has opened.
		AlertDialog point = identify(projected(39.95, 116.4), null);
		assertEquals("属性表  -1", shadowOf(point).getTitle().toString());
		assertTrue(shadowOf(point).getMessage().toString().contains("Geometry:Point"));
		// The line is hit at the midpoint of its two vertices, and the polygon at the midpoint of
		// opposite corners, which is its centre.
		AlertDialog line = identify(between(projected(39.952, 116.4), projected(39.9525, 116.4)), point);
		assertEquals("属性表  小路", shadowOf(line).getTitle().toString());
		assertTrue(shadowOf(line).getMessage().toString().contains("Geometry:Polyline"));
		AlertDialog polygon = identify(between(projected(39.95, 116.403), projected(39.9505, 116.4036)), line);
		assertEquals("属性表  地块", shadowOf(polygon).getTitle().toString());
		String attributes = shadowOf(polygon).getMessage().toString();
		// (?s) lets . cross the newlines of the attribute text; the polygon's area must be a
		// number followed by mu.
		assertTrue(attributes, attributes.matches("(?s).*Geometry:Polygon\n节点数：4\n.*面积：[0-9.]+ mu\n.*"));

		// A second identify click turns identify off, so tapping the point opens no new dialog.
		click(R.id.identify);
		tapAt(projected(39.95, 116.4));
		idle();
		assertSame(polygon, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void settingsAreAppliedSavedAndComeBackOnNextStart() {
		// Double-tap zoom starts on here, so the effect of switching it off in settings can be
		// checked with two taps.
		ActivityController<DisplayActivity> first = open(true);
		drag(100, 100, 160, 140);
		Point centre = new Point(map.getCenterPoint().x, map.getCenterPoint().y);
		click(R.id.mSet);
		View settings = popup();
		// Each click flips its box; after the restart the first three read cleared and the last
		// ticked.
		for (int box : new int[] { R.id.gw_check, R.id.doubleZoom_check, R.id.openMap_check, R.id.jlcz_check }) {
			settings.findViewById(box).performClick();
		}
		MapMeasureView ruler = (MapMeasureView) settings.findViewById(R.id.measureView);
		// Touching the ruler at x 50 gives it length 50, which is read back after the restart;
		// confirming sets the map's px to 0.02, keeps the centre and hides the grid.
		ruler.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 8, 0));
		settings.findViewById(R.id.confirm).performClick();
		idle();
		assertEquals(0.02f, map.getPx(), 1e-6);
		assertEquals(centre.x, map.getCenterPoint().x, 0.01);
		assertEquals(centre.y, map.getCenterPoint().y, 0.01);
		assertFalse(map.getDisplayGridBoolean());
		// With double-tap zoom now off, two taps at one spot leave the scale at 10000.
		tap(100, 100);
		tap(100, 100);
		assertEquals(10000, map.getScale());
		// After the settings change, walking and saving a line leaves no walked points.
		walk(R.id.polyline, "", 39.95, 116.4, 39.9505, 116.4);
		assertTrue(map.getPoints().isEmpty());
		centre = new Point(map.getCenterPoint().x, map.getCenterPoint().y);
		first.pause().stop().destroy();

		// Built directly rather than through open: the app now starts on the data view, and
		// showMap switches to the map.
		activity = Robolectric.buildActivity(DisplayActivity.class).setup().get();
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.dataView).getVisibility());
		activity.findViewById(R.id.showMap).performClick();
		idle();
		map = (MapView) activity.findViewById(R.id.mapView);
		assertEquals(0.02f, map.getPx(), 1e-6);
		assertEquals(centre.x, map.getCenterPoint().x, 1);
		assertFalse(map.getDisplayGridBoolean());
		assertFalse(map.getCanDoubleClickZoom());
		click(R.id.mSet);
		settings = popup();
		assertFalse(((CheckBox) settings.findViewById(R.id.gw_check)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.doubleZoom_check)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.openMap_check)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.jlcz_check)).isChecked());
		ruler = (MapMeasureView) settings.findViewById(R.id.measureView);
		// The ruler keeps its length; resetMeasure then sets px back to the width of one pixel in
		// centimetres.
		assertEquals(50, ruler.getLength(), 0.01);
		settings.findViewById(R.id.resetMeasure).performClick();
		settings.findViewById(R.id.confirm).performClick();
		assertEquals(DimenUtils.px2cm(activity, 1f), map.getPx(), 1e-6);
	}

	/**
	 * Native graphics mode renders real pixels, so the saved PNG can be decoded and its colours
	 * checked.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sharedMapPngHoldsTheMapFrame() throws Exception {
		open(false);
		fix(39.95, 116.4);
		click(R.id.center);
		MapFragment fragment = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
		File folder = new File(Environment.getExternalStorageDirectory(), "GPS Pro");
		// createViewBitmap fails while the output folder is missing and succeeds once it exists,
		// writing shareMap.png there.
		assertFalse(fragment.createViewBitmap());
		assertTrue(folder.mkdirs());
		assertTrue(fragment.createViewBitmap());
		Bitmap png = BitmapFactory.decodeFile(new File(folder, "shareMap.png").getPath());
		int[] pixels = new int[png.getWidth() * png.getHeight()];
		png.getPixels(pixels, 0, png.getWidth(), 0, 0, png.getWidth(), png.getHeight());
		// More than half the pixels must be the background colour, and the middle pixel, over the
		// centred fix, must be red.
		assertTrue(Arrays.stream(pixels).filter(pixel -> pixel == Color.parseColor("#EAEAEA")).count() > pixels.length / 2);
		assertEquals(Color.RED, png.getPixel(map.getWidth() / 2, map.getHeight() / 2));
	}

	/**
	 * Starts the app with the map shown and gives the map its surface size. Test taps come faster
	 * than a user's, so double-tap zoom is off unless asked for.
	 */
	private ActivityController<DisplayActivity> open(boolean doubleTapZoom) {
		// Stored before start so the activity begins with the requested double-tap setting.
		app.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putBoolean("doubleZoom", doubleTapZoom).commit();
		ActivityController<DisplayActivity> controller = start(true);
		activity = controller.get();
		map = (MapView) activity.findViewById(R.id.mapView);
		map.surfaceChanged(map.getHolder(), 0, map.getWidth(), map.getHeight());
		settle();
		return controller;
	}

	/** Lets the map's redraw threads post their status texts (the last blanks it), and runs them. */
	private void settle() {
		try {
			// The sleep gives the threads time to post before idle runs their posts; an interrupt
			// fails the test instead of skipping the wait.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		idle();
	}

	private void click(int id) {
		// Every click is followed by idle so that posted work runs before the test asserts.
		activity.findViewById(id).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String status() {
		return text(R.id.mapInfoChange);
	}

	private View popup() {
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** Map units per screen pixel: the ruler's centimetres per pixel at the map's scale. */
	private double rate() {
		// Example: scale 10000 with px 0.02 cm per pixel gives 10000*0.02/100 = 2 map units per
		// pixel.
		return map.getScale() * map.getPx() / 100;
	}

	private void touch(int action, float x, float y) {
		// Each event goes straight to the map's onTouchEvent, with down and event time 0 and meta
		// state 0.
		map.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void drag(float x, float y, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// A single move event carries the whole offset of the drag.
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	/** Taps the screen where the map shows the Gauss-Krüger point p. */
	private void tapAt(Point p) {
		Point centre = map.getCenterPoint();
		// Inverts the map's drawing: x is the offset from the centre divided by rate, added to the
		// middle. y adds the stored centre y, whose sign is flipped, and counts upward. Example:
		// at rate 2, a point 60 units right of centre is tapped 30 pixels right of the middle.
		tap((float) (map.getWidth() / 2 + (p.x - centre.x) / rate()),
				(float) (map.getHeight() / 2 - (p.y + centre.y) / rate()));
	}

	private AlertDialog identify(Point p, AlertDialog previous) throws InterruptedException {
		tapAt(p);
		// Ends when a dialog other than previous is the latest; passing null waits for any dialog.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static Point projected(double latitude, double longitude) {
		// Uses the same arguments as StartTest's expected conversion of a fix.
		ConvertCoordinate c = new ConvertCoordinate(-1, 3, longitude, latitude, 50, 0, 0, 0, ConvertCoordinate.XiAn_80);
		return new Point(c.getX(), c.getY());
	}

	private static Point between(Point a, Point b) {
		return new Point((a.x + b.x) / 2, (a.y + b.y) / 2);
	}

	/** Switches to point (dropping the walked track), walks the fixes with the tool and saves them. */
	private void walk(int tool, String remark, double... latLon) {
		// Switching to point first drops any walked track, so only these fixes are saved.
		click(R.id.pointFeature);
		click(tool);
		for (int i = 0; i < latLon.length; i += 2) {
			fix(latLon[i], latLon[i + 1]);
		}
		click(R.id.save);
		View save = popup();
		((EditText) save.findViewById(R.id.remarkEdit)).setText(remark);
		// The remark typed into the save popup is what the identify dialog titles show.
		save.findViewById(R.id.confirm).performClick();
		idle();
	}

	/** Opens the layer list, checks the first row, clicks it, presses OK; gives the new tick. */
	private boolean toggleFirstLayer(String name, boolean ticked) {
		click(R.id.mFrame);
		PopupWindow window = shadowOf(app).getLatestPopupWindow();
		ListView list = (ListView) window.getContentView().findViewById(R.id.contentList);
		// The list must show the three layers, and its first row must be the named layer in the
		// expected tick state.
		assertEquals(3, list.getCount());
		View row = list.getChildAt(0);
		CheckBox box = (CheckBox) row.findViewById(R.id.visible);
		assertEquals(name, ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals(ticked, box.isChecked());
		// The item click flips the box and the layer's visibility at once, before OK is pressed.
		list.performItemClick(row, 0, 0);
		assertEquals(box.isChecked(), map.getLayerList().get(0).getVisible());
		window.getContentView().findViewById(R.id.confirm).performClick();
		idle();
		assertFalse(window.isShowing());
		return box.isChecked();
	}

	/** Writes folder/name.shp with one point, name.dbf without fields and an empty name.shx on external storage. */
	private static File writePointShapefile(String name, double x, double y) throws Exception {
		// ByteBuffer writes big-endian by default, so these ints go in big-endian. The order
		// switch on the next line makes every later put little-endian, including x at offset 112
		// and y at 120. Absolute puts leave the position where it was.
		ByteBuffer shp = ByteBuffer.allocate(128).putInt(0, 9994).putInt(24, 64).putInt(100, 1).putInt(104, 10);
		shp.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 1).putInt(108, 1).putDouble(112, x).putDouble(120, y);
		byte[] dbf = new byte[34];
		dbf[0] = 3;
		dbf[8] = 33;
		dbf[10] = 1;
		dbf[32] = 0x0D;
		dbf[33] = 0x1A;
		// All three files share one folder and base name.
		File file = new File(Environment.getExternalStorageDirectory(), name + ".shp");
		Files.write(file.toPath(), shp.array());
		Files.write(new File(file.getParent(), name + ".dbf").toPath(), dbf);
		Files.write(new File(file.getParent(), name + ".shx").toPath(), new byte[0]);
		return file;
	}

	private Frame draw() {
		Frame frame = new Frame(map.getWidth(), map.getHeight());
		// doDraw paints one frame onto the recording canvas rather than the surface.
		map.doDraw(frame);
		return frame;
	}

	/** A canvas that notes the texts and circles the map draws on it. */
	private static class Frame extends Canvas {
		final List<String> texts = new ArrayList<>();
		final List<float[]> circles = new ArrayList<>();
		/**
		 * Only the bounding box of each drawn path is kept.
		 */
		final List<RectF> paths = new ArrayList<>();

		Frame(int width, int height) {
			// The backing bitmap has the map's size, so getHeight in hasLineAt returns the map's
			// height.
			super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		}

		/**
		 * These overrides only record; nothing is painted to the bitmap.
		 */
		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}

		@Override
		public void drawCircle(float x, float y, float radius, Paint paint) {
			circles.add(new float[] { x, y, radius });
		}

		@Override
		public void drawPath(Path path, Paint paint) {
			RectF bounds = new RectF();
			path.computeBounds(bounds, true);
			paths.add(bounds);
		}

		/** Was a vertical line drawn at x, from y down to the screen's middle? */
		boolean hasLineAt(double x, double y) {
			// Vertical means left and right both lie within 1 pixel of x; the bottom must be the
			// middle row, where map y 0 lands when the centre is at the origin.
			for (RectF path : paths) {
				if (Math.abs(path.left - x) < 1 && Math.abs(path.right - x) < 1 && Math.abs(path.top - y) < 1
						&& Math.abs(path.bottom - getHeight() / 2) < 1) {
					return true;
				}
			}
			return false;
		}

		float[] circle(float radius) {
			for (float[] circle : circles) {
				// Radii are compared exactly; the first circle of that radius is returned, or null
				// if there is none.
				if (circle[2] == radius) {
					return circle;
				}
			}
			return null;
		}
	}
}
