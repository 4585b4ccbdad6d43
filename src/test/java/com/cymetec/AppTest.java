package com.cymetec;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.cymetec.activity.DisplayActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the app as its start runs it, DisplayActivity under Robolectric, with
 * location permission granted, external storage mounted and fixes fed through the shadow
 * LocationManager.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Application app;

	@Before
	public void grantAndMount() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts DisplayActivity, showing the map first when openMap is true. */
	protected ActivityController<DisplayActivity> start(boolean openMap) {
		app.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putBoolean("isOpenMap", openMap).commit();
		ActivityController<DisplayActivity> controller = Robolectric.buildActivity(DisplayActivity.class).setup();
		idle();
		return controller;
	}

	/** Delivers one GPS fix to the app, a second after the last (the app asks for one a second). */
	protected void fix(double latitude, double longitude) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAltitude(50);
		location.setAccuracy(5);
		location.setSpeed(1.5f);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle();
	}

	/** Runs the work posted to the main thread. */
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs main-thread work until the condition holds (background threads post to it), or fails. */
	protected void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("condition not reached in 5 s");
	}
}
