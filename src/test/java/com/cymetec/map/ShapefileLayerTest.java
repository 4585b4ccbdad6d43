/*
 * Drives the map screen of DisplayActivity end to end. Shapefiles and a JPEG with its world file
 * are written to a temporary folder and handed to the map as the result of the "dataadd" pick.
 * MapView frames are then drawn into bitmaps, and the colours are checked at ground offsets from
 * the centre. open must run first in each test, because load, drawn, px and layer use the activity
 * and mapView it sets.
 */
package com.cymetec.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.belronia.reader.DBFReader;
import com.cymetec.AppTest;
import com.cymetec.activity.DisplayActivity;
import com.cymetec.geometry.Point;
import com.cymetec.geometry.Raster;
import com.cymetec.gps.utils.ConvertCoordinate;
import com.cymetec.projectgps.R;
import com.cymetec.view.MapView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

/**
 * Shapefiles and world-file rasters picked with the map's "dataadd" tool, drawn into the map's frame.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapefileLayerTest extends AppTest {

	/** Map centre, 500 m from the 1000 m grid lines */
	private static final double X = 500500, Y = 4400500;
	/** Polygon fill (cyan, alpha 80, over #EAEAEA), shapefile line and point colours */
	private static final int FILL = Color.rgb(161, 241, 241), LINE = Color.rgb(115, 74, 18);
	/**
	 * %s takes the false easting: 500000.0 for plain eastings, 39500000.0 where eastings carry
	 * zone 39 in front.
	 */
	private static final String PRJ = "PROJCS[\"Xian_1980_3_Degree_GK_CM_117E\",PARAMETER[\"False_Easting\",%s],UNIT[\"Meter\",1.0]]";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DisplayActivity activity;
	private MapView mapView;

	@Test
	public void polygonPolylineAndPointFilesBecomeLayersDrawnInPlace() throws Exception {
		open(X, Y);
		List<String> status = statusTexts(activity);

		// A 120 m square round the centre; the probe 20 m north-east of the centre lies inside it.
		load(shapefile("parcel", 5, "500000.0", square(X, Y, 60)));
		await(() -> drawn(20, 20, FILL));
		// Two 120 m east-west lines, 90 m north and 90 m south of the centre.
		load(shapefile("road", 3, "500000.0", new double[][] { { X - 60, Y + 90, X + 60, Y + 90 }, { X - 60, Y - 90, X + 60, Y - 90 } }));
		await(() -> drawn(0, 90, LINE) && drawn(0, -90, LINE));
		double[][][] wells = new double[3000][][];
		for (int i = 0; i < wells.length; i++) {
			// Every record sits 70 m west and 120 m south of the centre except the last, 70 m
			// east, so the east dot stands for the final record.
			wells[i] = new double[][] { { X + (i == 2999 ? 70 : -70), Y - 120 } };
		}
		load(shapefile("wells", 1, "500000.0", wells));
		// the last record shows once the reader is done and the map is redrawn
		await(() -> drawn(70, -120, Color.BLACK) && drawn(-70, -120, Color.BLACK) && drawn(20, 20, FILL) && drawn(0, -90, LINE));
		assertTrue(status.toString(), status.contains("正在读取 wells ShapeFile(100)..."));
		assertEquals(3000, layer(LayerType.PointLayer).count());

		// dragged 50 px east, then shown at 1:20000: the parcel stays east of the centre by the drag
		double east = 50 * px();
		drag(100, 100, 150, 100);
		mapView.setScale(20000);
		// east is a ground distance taken before the rescale; the square then spans east − 60 to
		// east + 60, so east − 50 is inside and east − 70 outside.
		await(() -> drawn(east - 50, 0, FILL) && !drawn(east - 70, 0, FILL));
	}

	@Test
	public void zonePrefixedEastingsLineUpWithGpsXY() throws Exception {
		open(0, 0);
		fix(39.95, 116.4);
		activity.findViewById(R.id.center).performClick();
		// The same fix with height 50 and no offsets; zone 39 is derived from 116.4, and X comes
		// without the zone prefix.
		ConvertCoordinate gps = new ConvertCoordinate(-1, 3, 116.4, 39.95, 50, 0, 0, 0, ConvertCoordinate.XiAn_80);

		// Adding 39000000 writes the GPS X as a zone-prefixed easting, matching the .prj false
		// easting 39500000.
		load(shapefile("zone39", 5, "39500000.0", square(39000000 + gps.getX(), gps.getY(), 60)));
		await(() -> drawn(20, 20, FILL) && drawn(-20, -20, FILL));
	}

	@Test
	public void identifyShowsTheTappedRecordsFields() throws Exception {
		open(X + 50, Y);
		// record 1 has no shape
		load(shapefile("parcels", 5, "500000.0", new double[0][], square(X - 50, Y, 40), square(X + 50, Y, 40)));
		await(() -> layer(LayerType.PolygonLayer) != null && layer(LayerType.PolygonLayer).count() == 3);

		activity.findViewById(R.id.identify).performClick();
		// The view centre is X + 50, Y, inside the third record's square, X + 50 ± 40.
		tap(mapView.getWidth() / 2, mapView.getHeight() / 2);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("属性表  parcels", shadowOf(dialog).getTitle().toString());
		// The third record takes rows[2 % 3]: NAME 园地 and CODE C3, one field per line.
		assertEquals("NAME：园地\nCODE：C3\n", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void dbfReaderTellsDeletedRecords() throws Exception {
		File base = shapefile("parcels", 5, "500000.0", square(X, Y, 10), square(X, Y, 20));
		DBFReader reader = new DBFReader(base.getPath().replace(".shp", ".dbf"));
		// absolute counts from 1: record 1 is the row written with the '*' flag, and its field
		// still reads as the first row.
		reader.absolute(1);
		assertTrue(reader.isRecordRemoved());
		assertEquals("林地", reader.getFields().get(0).getValue());
		reader.absolute(2);
		assertFalse(reader.isRecordRemoved());
		reader.close();
	}

	@Test
	public void missingDbfWarnsAndLoadsNothing() throws Exception {
		open(X, Y);
		File shp = shapefile("nodbf", 5, "500000.0", square(X, Y, 60));
		new File(shp.getPath().replace(".shp", ".dbf")).delete();
		load(shp);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("警告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(layer(LayerType.PolygonLayer));
	}

	@Test
	public void jpgWithWorldFileCoversItsGroundOnceLoaded() throws Exception {
		open(X, Y);
		File jpg = folder.newFile("photo.jpg");
		Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			image.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// The world file lines are pixel width 1 m, two rotation terms of 0, pixel height −1 m
		// (rows run south), then the top-left pixel 10 m east and 20 m north of the centre.
		write(new File(folder.getRoot(), "photo.jgw"), ("1.0\n0.0\n0.0\n-1.0\n" + (X + 10) + "\n" + (Y + 20) + "\n").getBytes());

		load(jpg);
		await(this::coversItsGround); // without a touch
		mapView.setScale(20000);
		await(this::coversItsGround);
		// its far corner from the image's size, and the index the map gives rasters
		Raster raster = new Raster(jpg.getPath(), new File(folder.getRoot(), "photo.jgw").getPath(), "photo", RasterType.jpg, 100);
		// Right edge: X + 10 + 40 × 1 m = X + 50.
		assertEquals(X + 50, raster.rightX(), 1e-9);
		// Bottom edge: Y + 20 − 30 × 1 m = Y − 10.
		assertEquals(Y - 10, raster.bottomY(), 1e-9);
		assertEquals(100, raster.getIndex());
	}

	/** Is the 40 m × 30 m image drawn from its top left, 10 m east and 20 m north of the centre, and no further? */
	private boolean coversItsGround() {
		int grey = Color.parseColor("#EAEAEA");
		// Probes go 3 px inside each corner and 4 px outside it, so the ±2 px window of drawn
		// stays wholly on one side of the edge.
		return drawn(10 + 3 * px(), 20 - 3 * px(), Color.RED) && drawn(50 - 3 * px(), -10 + 3 * px(), Color.RED)
				&& drawn(10 - 4 * px(), 20 + 4 * px(), grey) && drawn(50 + 4 * px(), -10 - 4 * px(), grey);
	}

	private PolylineLayer layer(LayerType type) {
		for (ILayer layer : mapView.getLayerList()) {
			if (layer.getLayerType() == type) {
				return (PolylineLayer) layer;
			}
		}
		return null;
	}

	/** Starts the app with the map shown, sized, and centred on x, y. */
	private void open(double x, double y) {
		activity = start(true).get();
		mapView = (MapView) activity.findViewById(R.id.mapView);
		mapView.surfaceChanged(mapView.getHolder(), 0, mapView.getWidth(), mapView.getHeight());
		mapView.setPoint(new Point(x, y), false);
	}

	/** Taps "dataadd" and answers the file picker with the file. */
	private void load(File file) {
		activity.findViewById(R.id.dataadd).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", file.getPath()));
	}

	private void drag(float x, float y, float toX, float toY) {
		mapView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
		mapView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	private void tap(float x, float y) {
		mapView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Map units per pixel: the ruler's centimetres per pixel at the map's scale */
	private double px() {
		// For instance, at 1:20000 and 0.02 cm per pixel, 20000 × 0.02 / 100 = 4 m per pixel.
		return mapView.getScale() * mapView.getPx() / 100;
	}

	/** Draws the map's frame: has a pixel within 2 px of the map point dx, dy from the centre the colour? */
	private boolean drawn(double dx, double dy, int color) {
		Bitmap frame = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
		mapView.doDraw(new Canvas(frame));
		// Screen y grows downward while northing grows upward, hence the minus for dy.
		int x = (int) (frame.getWidth() / 2 + dx / px()), y = (int) (frame.getHeight() / 2 - dy / px());
		for (int i = x - 2; i <= x + 2; i++) {
			for (int j = y - 2; j <= y + 2; j++) {
				int p = frame.getPixel(i, j);
				// Colours match when the summed red, green and blue differences stay under 12;
				// alpha is not compared.
				if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
						+ Math.abs(Color.blue(p) - Color.blue(color)) < 12) {
					return true;
				}
			}
		}
		return false;
	}

	private static double[][] square(double x, double y, double half) {
		// One closed part of five points, starting and ending at the south-west corner and running
		// clockwise, north first.
		return new double[][] { { x - half, y - half, x - half, y + half, x + half, y + half, x + half, y - half, x - half, y - half } };
	}

	/**
	 * Writes name.shp of one shape type (each record a list of parts of x, y pairs; none makes a
	 * null shape), an empty name.shx, name.prj with the false easting, and name.dbf with text fields NAME and CODE in
	 * GBK, record 1 marked deleted.
	 */
	private File shapefile(String name, int type, String falseEasting, double[][]... records) throws IOException {
		// The file has a 100-byte header, then each record gets 52 bytes of fixed fields plus 320
		// more, so every record must fit in 372 bytes.
		ByteBuffer body = ByteBuffer.allocate(100 + 52 * records.length + 16 * 20 * records.length);
		body.position(100);
		for (int n = 0; n < records.length; n++) {
			double[][] parts = records[n];
			int points = 0;
			for (double[] part : parts) {
				points += part.length / 2;
			}
			int start = body.position(), shape = parts.length == 0 ? 0 : type;
			// Content length counts 16-bit words: 2 for a null shape, 10 for a point, otherwise 22
			// + 2 per part + 8 per point; one 5-point square gives 22 + 2 + 40 = 64.
			body.order(ByteOrder.BIG_ENDIAN).putInt(n + 1).putInt(shape < 2 ? 2 + 8 * shape : 22 + 2 * parts.length + 8 * points);
			body.order(ByteOrder.LITTLE_ENDIAN).putInt(shape);
			if (shape > 1) {
				// Skips the 32-byte bounding box, left as zeros, to reach the part and point
				// counts.
				body.position(start + 44);
				body.putInt(parts.length).putInt(points);
				for (int i = 0, first = 0; i < parts.length; first += parts[i++].length / 2) {
					// Each part's first point index: for two 2-point parts this writes 0, then 2.
					body.putInt(first);
				}
			}
			for (double[] part : parts) {
				for (double v : part) {
					body.putDouble(v);
				}
			}
		}
		int length = body.position();
		// File code 9994 and the file length in 16-bit words are big-endian; version 1000 and the
		// shape type are little-endian.
		body.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, length / 2);
		body.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, type);
		File shp = new File(folder.getRoot(), name + ".shp");
		write(shp, Arrays.copyOf(body.array(), length));
		write(new File(folder.getRoot(), name + ".shx"), new byte[0]);
		write(new File(folder.getRoot(), name + ".prj"), String.format(PRJ, falseEasting).getBytes());

		String[][] rows = { { "林地", "A1" }, { "水田", "B2" }, { "园地", "C3" } };
		// A 32-byte header, two 32-byte field descriptors and a 0x0D terminator make 97; a 1-byte
		// delete flag plus two 10-byte fields make 21.
		ByteBuffer dbf = ByteBuffer.allocate(97 + 21 * records.length).order(ByteOrder.LITTLE_ENDIAN);
		dbf.put((byte) 3).position(4);
		dbf.putInt(records.length).putShort((short) 97).putShort((short) 21);
		for (int i = 0; i < 2; i++) {
			dbf.position(32 + 32 * i);
			// The name goes at the descriptor start, type 'C' at byte 11 and field length 10 at
			// byte 16.
			dbf.put(new String[] { "NAME", "CODE" }[i].getBytes()).position(43 + 32 * i);
			dbf.put((byte) 'C').position(48 + 32 * i);
			dbf.put((byte) 10);
		}
		dbf.position(96);
		dbf.put((byte) 0x0D);
		for (int r = 0; r < records.length; r++) {
			dbf.position(97 + 21 * r);
			dbf.put((byte) (r == 0 ? '*' : ' '));
			for (int f = 0; f < 2; f++) {
				dbf.position(98 + 21 * r + 10 * f);
				// Each two-character value takes 4 bytes in GBK, and the rest of the 10-byte field
				// stays zero.
				dbf.put(rows[r % 3][f].getBytes("GBK"));
			}
		}
		write(new File(folder.getRoot(), name + ".dbf"), dbf.array());
		return shp;
	}

	private static void write(File file, byte[] bytes) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
	}
}
