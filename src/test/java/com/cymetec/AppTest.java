package com.cymetec;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.cymetec.activity.DisplayActivity;
import com.cymetec.projectgps.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

	/** The texts the map's status line shows from now on, in order. */
	protected static List<String> statusTexts(Activity activity) {
		List<String> texts = new ArrayList<>();
		((TextView) activity.findViewById(R.id.mapInfoChange)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				texts.add(s.toString());
			}
		});
		return texts;
	}

	/** The app's database on external storage. */
	protected static SQLiteDatabase db() {
		return SQLiteDatabase.openDatabase(new File(Environment.getExternalStorageDirectory(), "cymetec/pgps/gpsDate.db")
				.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	/** A saved row as the data list keeps it. */
	protected static void insert(String shape, String remark, double x, double y, String points) {
		ContentValues row = new ContentValues();
		row.put("shape", shape);
		row.put("remark", remark);
		row.put("points", points);
		row.put("x", x);
		row.put("y", y);
		SQLiteDatabase db = db();
		db.insert("dataBase", null, row);
		db.close();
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
