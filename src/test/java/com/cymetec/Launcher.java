package com.cymetec;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymetec.activity.DisplayActivity;
import com.cymetec.projectgps.R;
import com.cymetec.view.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric (the phone's stand-in): opens DisplayActivity with the map shown,
 * feeds one fix through the shadow LocationManager (the GPS receiver's stand-in), taps the map's
 * "center" tool, prints the data view's text and writes a PNG of the screen. Run it with
 * mvn test -Dtest=Launcher [-Dlat=..] [-Dlon=..] [-Dpng=..]; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class Launcher {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		app.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putBoolean("isOpenMap", true).commit();
		DisplayActivity activity = Robolectric.buildActivity(DisplayActivity.class).setup().get();

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(Double.parseDouble(System.getProperty("lat", "39.95")));
		fix.setLongitude(Double.parseDouble(System.getProperty("lon", "116.4")));
		fix.setAltitude(50);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		activity.findViewById(R.id.center).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println(((TextView) activity.findViewById(R.id.dataText)).getText());

		// A SurfaceView's content is not part of View.draw: paint the screen, the map's frame over
		// it, then the map's tools over the frame.
		View root = activity.getWindow().getDecorView();
		MapView mapView = (MapView) activity.findViewById(R.id.mapView);
		mapView.surfaceChanged(mapView.getHolder(), 0, mapView.getWidth(), mapView.getHeight());
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		root.draw(canvas);
		ViewGroup map = (ViewGroup) mapView.getParent();
		for (int i = 0; i < map.getChildCount(); i++) {
			View view = map.getChildAt(i);
			int[] at = new int[2];
			view.getLocationInWindow(at);
			canvas.save();
			canvas.translate(at[0], at[1]);
			canvas.clipRect(0, 0, view.getWidth(), view.getHeight());
			if (view == mapView) {
				mapView.doDraw(canvas);
			} else if (view.getVisibility() == View.VISIBLE) {
				view.draw(canvas);
			}
			canvas.restore();
		}
		String png = System.getProperty("png", "target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PNG: " + png);
	}
}
