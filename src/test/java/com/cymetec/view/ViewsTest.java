/*
 * Draws the custom views into bitmaps with Robolectric's native graphics and checks the result. It
 * checks where CompassView's red needle points and how long it is, and how far MapMeasureView's
 * tick follows a touch. It also checks that MapLayoutView draws tracks of no points and of one
 * point. Last, MapView's render loop must post back every canvas it locks, even when drawing on it
 * throws.
 */
package com.cymetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View.MeasureSpec;

import com.cymetec.geometry.Point;
import com.cymetec.geometry.Track;
import com.cymetec.gps.utils.DimenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Bearing (clockwise from up) and length of the needle: the painted pixel farthest from (100,100). */
	private static double[] needle(Bitmap bitmap) {
		double[] tip = {0, 0};
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				int pixel = pixels[y * w + x];
				// Distances and angles use pixel centres, half a pixel in from each pixel's
				// corner.
				double d = Math.hypot(x + 0.5 - 100, y + 0.5 - 100);
				// Only strong, mostly opaque red counts as needle, and the farthest such pixel
				// becomes the tip.
				if (Color.alpha(pixel) > 100 && Color.red(pixel) > 200 && Color.green(pixel) < 60 && d > tip[1]) {
					// atan2(dx, −dy) gives a bearing clockwise from up because screen y grows
					// downward: a pixel straight right gives 90, straight up 0.
					tip[0] = (Math.toDegrees(Math.atan2(x + 0.5 - 100, 100 - y - 0.5)) + 360) % 360;
					tip[1] = d;
				}
			}
		}
		return tip;
	}

	@Test
	public void compassNeedlePointsWhereTheAngleSays() {
		CompassView compass = new CompassView(app);
		compass.layout(0, 0, 240, 200);
		// {angle set, bearing expected}: every quadrant and axis; -450 is taken as 270.
		double[][] cases = {{0, 0}, {30, 30}, {90, 90}, {135, 135}, {180, 180}, {225, 225}, {-450, 270}, {300, 300}};
		for (double[] c : cases) {
			compass.setAngle(c[0]);
			Bitmap bitmap = Bitmap.createBitmap(240, 200, Bitmap.Config.ARGB_8888);
			compass.draw(new Canvas(bitmap));
			double[] tip = needle(bitmap);
			// The dial is the shorter side, 200: the tip lies 0.9 * 100 from the centre (its
			// thinnest end is too faint to count).
			assertEquals("angle " + c[0], c[1], tip[0] > 355 ? tip[0] - 360 : tip[0], 3);
			assertTrue("angle " + c[0] + ": " + tip[1], tip[1] > 75 && tip[1] < 91);
		}
	}

	@Test
	public void measureTickFollowsTouchClampedToItsWidth() {
		MapMeasureView measure = new MapMeasureView(app);
		measure.layout(0, 0, 300, 16);
		// a later layout pass measures it again at that width
		measure.requestLayout();
		measure.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(16, MeasureSpec.EXACTLY));
		// Each case is {touch x, expected length}: inside the 300 px width the tick follows, −15
		// clamps to 0 and 450 to 300.
		float[][] cases = {{120, 120}, {-15, 0}, {450, 300}};
		for (float[] c : cases) {
			assertTrue(measure.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, c[0], 8, 0)));
			assertEquals(c[1], measure.getLength(), 0);
		}
	}

	@Test
	public void previewCentresATrackOfOnePointAndDrawsOneOfNone() {
		MapLayoutView preview = new MapLayoutView(app);
		preview.layout(0, 0, 500, 500);
		Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
		List<Point> points = new ArrayList<>();
		preview.setPolyline(new Track(points, "new", 1));
		// An empty track is drawn first, and the same bitmap is then drawn over.
		preview.draw(new Canvas(bitmap));
		points.add(new Point(448726.5, 4424149.5));
		preview.setPolyline(new Track(points, "one", 1));
		preview.draw(new Canvas(bitmap));
		// middle is half of 220 sp in pixels, where the lone point is expected to be drawn in red.
		int middle = (int) DimenUtils.sp2px(app, 220) / 2;
		assertEquals(Color.RED, bitmap.getPixel(middle, middle));
	}

	@Test
	public void aMapFrameThatFailsAfterLockingGivesItsCanvasBack() throws Exception {
		List<Canvas> locked = new CopyOnWriteArrayList<>(), unlocked = new CopyOnWriteArrayList<>();
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
					if (method.getName().equals("lockCanvas")) {
						Canvas canvas = new Canvas() {
							@Override
							public void translate(float dx, float dy) {
								throw new IllegalStateException("the frame fails");
							}
						};
						locked.add(canvas);
						return canvas;
					}
					if (method.getName().equals("unlockCanvasAndPost")) {
						unlocked.add((Canvas) args[0]);
					}
					return null;
				});
		MapView map = new MapView(app);
		map.surfaceCreated(holder);
		// Robolectric's own holder gives no canvas, so the render loop is handed this one.
		Field field = MapView.class.getDeclaredField("surfaceHolder");
		field.setAccessible(true);
		field.set(map, holder);
		// Polls at most 200 × 10 ms until three canvases have been locked.
		for (int i = 0; i < 200 && locked.size() < 3; i++) {
			Thread.sleep(10);
		}
		map.surfaceDestroyed(holder);
		assertTrue(locked.size() >= 3);
		// Equal lists mean each locked canvas was posted back once, in locking order.
		assertEquals(locked, unlocked);
	}
}
