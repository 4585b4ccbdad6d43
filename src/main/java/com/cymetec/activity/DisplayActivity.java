/*
 * Switches between a data view and a MapFragment through showMap, and reaches the fragment only
 * through the CoordinateEvent it registers with setCoordinateEvent. Each GPS fix is kept together
 * with its ConvertCoordinate plane conversion. The fix is shown in the data text, pushed to the
 * map and, when POI lookup is on, matched to the nearest saved point. savePoint and saveGeometry
 * turn the last fix into a row of table dataBase and hand the database to the map. loadData opens
 * a file chooser, and onActivityResult passes the chosen shapefile or raster, with its side-file
 * paths, to the map.
 */
package com.cymetec.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cymetec.explorer.ExplorerDialog;
import com.cymetec.geometry.Point;
import com.cymetec.gps.utils.ConvertCoordinate;
import com.cymetec.gps.utils.GeoCalculate;
import com.cymetec.map.RasterType;
import com.cymetec.projectgps.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 启动界面：数据视图与地图（MapFragment）的宿主，连接 GPS、数据库与文件选择。
 */
public class DisplayActivity extends FragmentActivity implements MapFragment.CallBack {

	private static final String ZBX = "Xian_1980";// 坐标系
	private static final int ZONE_WIDE = 3;// 3度带
	/**
	 * Request code that onActivityResult matches to the file chooser.
	 */
	private final int loadDataCode = 21;// 加载数据返回标识
	private final int locationPermissionCode = 22;

	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Null until MapFragment registers, and null again after the map is detached, so every use
	 * checks it first.
	 */
	private CoordinateEvent coordinateEvent;// MapFragment 的回调
	private MapFragment mapFragment;
	private View contentLayout, dataView;
	private TextView dataText;
	private LocationManager locationManager;
	private Location location;// 最后一次定位
	/**
	 * Set together with location in onLocationChanged, so code that finds location non-null may
	 * use it.
	 */
	private ConvertCoordinate convertCoordinate;// 最后一次定位的高斯坐标
	/**
	 * When true, each fix also looks up the nearest saved point.
	 */
	private Boolean isPoiOpen = false;

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location fix) {
			location = fix;
			// Converted on every fix, using the 3-degree zone width and the XiAn_80 constant.
			convertCoordinate = new ConvertCoordinate(-1, ZONE_WIDE, fix.getLongitude(), fix.getLatitude(),
					fix.getAltitude(), 0, 0, 0, ConvertCoordinate.XiAn_80);
			if (coordinateEvent != null) {
				coordinateEvent.setCoordinate(convertCoordinate.getX(), convertCoordinate.getY());
				if (isPoiOpen) {
					// Scans all saved points on each fix; when there are none it returns null and
					// setPoi is not called.
					String poi = nearestPoint();
					if (poi != null) {
						coordinateEvent.setPoi(poi);
					}
				}
			}
			// Runs whether or not the map is shown.
			dataText.setText(gpsInfoText());
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_activity);
		contentLayout = findViewById(R.id.contentLayout);
		dataView = findViewById(R.id.dataView);
		dataText = (TextView) findViewById(R.id.dataText);
		dataText.setText(gpsInfoText());
		findViewById(R.id.showMap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMap(true);
			}
		});

		// Opened before GPS starts, because fixes may query it through nearestPoint.
		sqLiteDatabase = openDataBase();

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Without the permission, GPS starts only after it is granted in
		// onRequestPermissionsResult.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			startGPS();
		} else {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, locationPermissionCode);
		}

		// 重建（如旋转）后沿用恢复的 MapFragment，不再叠加一个
		mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.contentLayout);
		// Preference isOpenMap picks the first view; with no stored value, the data view shows.
		showMap(getSharedPreferences("info", Context.MODE_PRIVATE).getBoolean("isOpenMap", false));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked; a denial leaves GPS off and makes no new request.
		if (requestCode == locationPermissionCode && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startGPS();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 数据列表保存的微导航目标
		SharedPreferences sharedPreferences = getSharedPreferences("info", Context.MODE_PRIVATE);
		String locationText = sharedPreferences.getString("locationText", "");
		// An empty locationText means no saved target; missing coordinates default to 0.
		if (coordinateEvent != null && !locationText.equals("")) {
			coordinateEvent.setTarget(new PointF(sharedPreferences.getFloat("targetx", 0f),
					sharedPreferences.getFloat("targety", 0f)), locationText);
		}
	}

	@Override
	protected void onDestroy() {
		// Updates stop before the database closes, because the listener can read the database.
		locationManager.removeUpdates(locationListener);
		sqLiteDatabase.close();
		super.onDestroy();
	}

	private void startGPS() {
		// Updates are requested every 1000 ms with no minimum distance.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
	}

	/**
	 * The file ListActity opens: on external storage when it is mounted, else the app's own.
	 */
	private SQLiteDatabase openDataBase() {
		SQLiteDatabase db;
		// Both storage choices use the same file name.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cymetec/pgps");
			dir.mkdirs();
			db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "gpsDate.db"), null);
		} else {
			db = openOrCreateDatabase("gpsDate.db", Context.MODE_PRIVATE, null);
		}
		// The table is created only if it is missing, so saved rows persist across starts. Columns
		// x, y and points are filled by the save methods; the rest come from the fix.
		db.execSQL("create table if not exists dataBase (id INTEGER PRIMARY KEY AUTOINCREMENT, objectId INTEGER, "
				+ "zbx TEXT, zonwide INTEGER, gpstatus TEXT, accuracy REAL, poxiang TEXT, podu REAL, speed REAL, "
				+ "meridian INTEGER, prjno INTEGER, altitude REAL, longitude REAL, latitude REAL, prj TEXT, "
				+ "x REAL, y REAL, newmap TEXT, oldmap TEXT, liangwanwunewmap TEXT, liangwanwuoldmap TEXT, "
				+ "wuwannewmap TEXT, wuwanoldmap TEXT, shiwannewmap TEXT, shiwanoldmap TEXT, locationtime TEXT, "
				+ "shape TEXT, points TEXT, remark TEXT, remarks TEXT, record TEXT, image TEXT)");
		return db;
	}

	/**
	 * Shows the map (adding or re-attaching MapFragment) or the data view (detaching it, so the
	 * fragment saves its state and restores it on the next start).
	 */
	private void showMap(boolean show) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (show) {
			// Creates and adds the fragment only when none exists or was restored; otherwise it
			// re-attaches the same instance.
			if (mapFragment == null) {
				mapFragment = new MapFragment();
				transaction.add(R.id.contentLayout, mapFragment);
			} else {
				transaction.attach(mapFragment);
			}
		} else if (mapFragment != null) {
			transaction.detach(mapFragment);
			// Cleared so that fixes and file results stop reaching a detached fragment until it
			// registers again.
			coordinateEvent = null;
		}
		transaction.commit();
		// contentLayout holds the fragment; exactly one of the two views is visible.
		contentLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		dataView.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	/**
	 * A row of table dataBase filled from the last fix (x, y and points left to the caller), or
	 * null with no fix yet.
	 */
	private ContentValues fixValues(String shape, String remark) {
		if (location == null) {
			// Returns null, which insert and the save methods skip.
			Toast.makeText(this, "尚未定位，无法保存！", Toast.LENGTH_SHORT).show();
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("objectId", 0);
		values.put("zbx", ZBX);
		values.put("zonwide", ZONE_WIDE);
		values.put("gpstatus", location.getProvider());
		values.put("accuracy", location.getAccuracy());
		// The text "-1" fills the columns this screen has no value for.
		values.put("poxiang", "-1");
		values.put("podu", 0);
		values.put("speed", location.getSpeed());
		values.put("meridian", convertCoordinate.getMeridian());
		values.put("prjno", convertCoordinate.getProjNo());
		values.put("altitude", location.getAltitude());
		values.put("longitude", location.getLongitude());
		values.put("latitude", location.getLatitude());
		// With meridian 117, this gives Xian_1980_3_Degree_GK_CM_117E.
		values.put("prj", ZBX + "_" + ZONE_WIDE + "_Degree_GK_CM_" + convertCoordinate.getMeridian() + "E");
		values.put("newmap", convertCoordinate.getNewMapsheet());
		values.put("oldmap", convertCoordinate.getOldMapsheet());
		values.put("liangwanwunewmap", convertCoordinate.getLiangwanwuNewMapsheet());
		values.put("liangwanwuoldmap", convertCoordinate.getLiangwanwuOldMapsheet());
		values.put("wuwannewmap", convertCoordinate.getWuwanNewMapsheet());
		values.put("wuwanoldmap", convertCoordinate.getWuwanOldMapsheet());
		values.put("shiwannewmap", convertCoordinate.getShiwanNewMapsheet());
		values.put("shiwanoldmap", convertCoordinate.getShiwanOldMapsheet());
		// The fix time is formatted in the device's default time zone.
		values.put("locationtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime())));
		values.put("shape", shape);
		values.put("remark", remark);
		values.put("remarks", "-1");
		values.put("record", "-1");
		values.put("image", "-1");
		return values;
	}

	private void insert(ContentValues values) {
		if (values != null) {
			sqLiteDatabase.insert("dataBase", null, values);
			// Each insert hands the database to the map again.
			loaded(true);
		}
	}

	@Override
	public void savePoint() {
		ContentValues values = fixValues("Point", "-1");
		if (values != null) {
			// A point takes the converted coordinates of the last fix.
			values.put("x", convertCoordinate.getX());
			values.put("y", convertCoordinate.getY());
		}
		insert(values);
	}

	@Override
	public void saveGeometry(List<Point> coordinates, String remark, String geometryType) {
		ContentValues values = fixValues(geometryType, remark);
		if (values != null) {
			// coordinates must hold at least one point; the first becomes x and y, and all of them
			// go to points as JSON.
			values.put("x", coordinates.get(0).x);
			values.put("y", coordinates.get(0).y);
			values.put("points", new Gson().toJson(coordinates));
		}
		insert(values);
	}

	/**
	 * 当前定位信息文本
	 */
	private String gpsInfoText() {
		if (location == null) {
			// Placeholder shown until the first fix.
			return "暂无GPS定位信息";
		}
		return "经度：" + location.getLongitude() + "\n纬度：" + location.getLatitude() + "\n海拔："
				+ location.getAltitude() + " m\n精度：" + location.getAccuracy() + " m\n速度：" + location.getSpeed()
				+ " m/s\nX：" + convertCoordinate.getX() + "\nY：" + convertCoordinate.getY() + "\n带号："
				+ convertCoordinate.getProjNo() + "\n中央经线：" + convertCoordinate.getMeridian() + "\n一万新图幅号："
				+ convertCoordinate.getNewMapsheet() + "\n一万旧图幅号：" + convertCoordinate.getOldMapsheet()
				+ "\n定位时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime()));
	}

	/**
	 * The remark and distance of the saved point nearest to the last fix, or null with none.
	 */
	private String nearestPoint() {
		// Only rows whose shape is Point are compared, using GeoCalculate.Distance between x/y
		// pairs.
		Cursor cursor = sqLiteDatabase.rawQuery("select remark, x, y from dataBase where shape=?",
				new String[] { "Point" });
		Point here = new Point(convertCoordinate.getX(), convertCoordinate.getY());
		String poi = null;
		double nearest = Double.MAX_VALUE;
		while (cursor.moveToNext()) {
			double distance = GeoCalculate.Distance(here, new Point(cursor.getDouble(1), cursor.getDouble(2)));
			// The strict comparison keeps the first of several equally near points.
			if (distance < nearest) {
				nearest = distance;
				poi = cursor.getString(0) + "  " + GeoCalculate.formatLength(distance);
			}
		}
		cursor.close();
		return poi;
	}

	@Override
	public void getGPSInfo() {
		// Sends the current fix text to the map if the map has registered.
		if (coordinateEvent != null) {
			coordinateEvent.setGPSInfo(gpsInfoText());
		}
	}

	@Override
	public void loadData() {
		Intent intent = new Intent(this, ExplorerDialog.class);
		intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
		intent.putExtra("explorer_title", "加载数据（shp, jpg, tif）");
		// The chooser starts at external storage and lists only these extensions.
		intent.putExtra("types", new String[] { ".shp", ".jpg", ".JPG", ".tif", ".TIF" });
		intent.putExtra("isFile", true);
		startActivityForResult(intent, loadDataCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are dropped while the map is detached.
		if (requestCode != loadDataCode || resultCode != RESULT_OK || coordinateEvent == null) {
			return;
		}
		// The chooser returns the full path in the extra named path.
		String path = data.getStringExtra("path");
		File file = new File(path);
		String fileName = file.getName();
		// For /sd/m/area.tif this gives base /sd/m/area, extension tif, name area, world file
		// /sd/m/area.tfw and aux file /sd/m/area.tif.aux.xml.
		String base = path.substring(0, path.lastIndexOf('.'));
		String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
		String name = fileName.substring(0, fileName.lastIndexOf('.'));
		// The extension must match a RasterType constant exactly, case included; otherwise valueOf
		// throws IllegalArgumentException.
		RasterType type = RasterType.valueOf(extension);
		if (type == RasterType.shp) {
			coordinateEvent.addFeatureLayer(path, name);
		} else {
			// jpg and JPG use a .jgw world file; every other raster type uses .tfw.
			String worldFile = base + (type == RasterType.jpg || type == RasterType.JPG ? ".jgw" : ".tfw");
			coordinateEvent.addRaster(path, Uri.fromFile(file).toString(), worldFile, path + ".aux.xml", name, type);
		}
	}

	@Override
	public void loaded(Boolean loaded) {
		// False does nothing.
		if (loaded && coordinateEvent != null) {
			coordinateEvent.dataBase(sqLiteDatabase);
		}
	}

	@Override
	public void setPoiOpen(Boolean isPoiOpen) {
		// Read on the next fix in onLocationChanged.
		this.isPoiOpen = isPoiOpen;
	}

	@Override
	public void back(Boolean message) {
		// Always returns to the data view; message is not read.
		showMap(false);
	}

	/**
	 * MapFragment 注册其回调（onActivityCreated 中）
	 */
	public void setCoordinateEvent(CoordinateEvent coordinateEvent) {
		// Cleared again by showMap(false).
		this.coordinateEvent = coordinateEvent;
	}

	/**
	 * 由 MapFragment 实现，宿主经此驱动地图。
	 */
	public interface CoordinateEvent {
		void setCoordinate(double x, double y);

		void setTarget(PointF pointF, String text);

		void dataBase(SQLiteDatabase sqLiteDatabase);

		void addRaster(String picPath, String uriPath, String jgwPath, String auxauxPath, String name, RasterType type);

		void setGPSInfo(String info);

		void addFeatureLayer(String shpPath, String shpName);

		void setPoi(String poi);
	}
}
