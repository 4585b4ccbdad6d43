/*
 * Lists every record in the dataBase table of a SQLite file and lets the user inspect, edit,
 * delete, convert, navigate to, share and export those records. onCreate loads all rows on a
 * worker thread into the points list of display maps and posts progress to a main-thread Handler,
 * which binds the adapter once loading ends. From then on the list, its adapter, the open database
 * and the index of the last context-menu row are shared by every handler. Row clicks show a
 * Point's attributes or draw a Polyline or Polygon in a popup, and the long-press menu built by
 * CreateContextMenuListener is dispatched by item id in onContextItemSelected. Exports and imports
 * first launch ExplorerDialog for a folder or file, and onActivityResult, keyed by request code,
 * does the actual writing of .gps JSON, .xls, .gpx or .kml files or the insertion of imported
 * rows.
 */
package com.cymetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymetec.dataBase.ListViewListAdapter;
import com.cymetec.explorer.ExplorerDialog;
import com.cymetec.export.GPXhelper;
import com.cymetec.export.KMLHelper;
import com.cymetec.geometry.Envelope;
import com.cymetec.geometry.Point;
import com.cymetec.geometry.Track;
import com.cymetec.geometry.TrackSurface;
import com.cymetec.gps.utils.GeoCalculate;
import com.cymetec.gps.utils.MathHelp;
import com.cymetec.projectgps.R;
import com.cymetec.view.MapLayoutView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.http.util.EncodingUtils;

@SuppressLint("HandlerLeak")
public class ListActity extends Activity {
	private ListView listView = null;
	/**
	 * Created only in bindData, after the worker thread has finished loading, so it is null until
	 * then; every handler that later calls notifyDataSetChanged on it depends on loading having
	 * completed first.
	 */
	private ListViewListAdapter listViewListAdapter = null;
	/**
	 * Opened by the loader thread in onCreate, then used by delete, update, insert, statistics and
	 * export code on the main thread, and closed only in onDestroy.
	 */
	private SQLiteDatabase sqLiteDatabase = null;
	/**
	 * One map per database row, in query order; list positions match ListView positions, so a
	 * position from a click or a context menu indexes straight into it. Keys depend on shape:
	 * Point maps carry attribute and map-sheet keys, Polyline maps hold a Track under Polyline,
	 * Polygon maps hold a TrackSurface under Polygon, and all carry id, shape, remark and remarks.
	 */
	private List<Map<String, Object>> points = new ArrayList<Map<String, Object>>();// 所有数据集合
	/**
	 * Read from the launching intent; 0 turns the distance-to-me text off, any other value makes
	 * the loader and the importer compute it against x and y.
	 */
	private int isLocation = 0;// 是否需要定位坐标
	/**
	 * Current position taken from the launching intent; it is compared with the stored x and y
	 * columns by straight-line Euclidean distance and also drawn as a Point in the geometry
	 * popups.
	 */
	private double x = 0; // 我的位置
	private double y = 0; // 我的位置
	/**
	 * Scratch value shared by the loader and the importer; it only ever holds the most recently
	 * computed distance.
	 */
	private double distance = 0; // 当前位置与需要计算的点的距离
	/**
	 * Position of the row whose context-menu item was last picked; set in onContextItemSelected
	 * and read later by dialog buttons and by onActivityResult for a single-record export, so it
	 * must still point at that row when those callbacks run.
	 */
	private int index = 0; // 选取集合中的哪条数据
	private String locationText = "";// 设置导航文字
	/**
	 * Last navigation target; these fields are only a staging area for the SharedPreferences
	 * writes, and nothing in this class reads them back.
	 */
	private double target_x = 0; // 目标x坐标
	private double target_y = 0; // 目标y坐标
	/**
	 * Photo name of the Point last passed to getInfo, taken from its remarks column; "-1" is the
	 * no-photo marker. onItemClick reads it right after calling getInfo, so that call order
	 * matters.
	 */
	private String imageString = "-1";// 当前图片名称
	private LayoutInflater inflater;// 布局填充器
	private View view;// 视图源
	/**
	 * Replaced each time a map or photo popup opens; the share and cancel listeners dismiss
	 * whatever popup the field holds when they run.
	 */
	private PopupWindow pop;// 滑动弹窗
	/**
	 * External storage root; base of the shared database path and of the GPS Pro photo directory
	 * used by getImageFile and the clear-data action.
	 */
	private String filePath = "";// 存储路径
	/**
	 * The info preferences file; navigation targets are written there under locationText, targetx
	 * and targety.
	 */
	private SharedPreferences sharedPreferences = null;// 数据交互
	/**
	 * Created on the main thread before the loader starts; message what 0 means loading finished,
	 * what 1 carries the running row count for the progress bar.
	 */
	private Handler handler = null;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the ExplorerDialog
	 * results apart only by these values, so each must stay distinct.
	 */
	private int exportRecordCode = 11;// 导出记录
	private int exportGPSCode = 12;// 导出gps
	private int joinGPSCode = 13;// 导入gps
	/**
	 * Result code handed back to the caller by onBackPressed.
	 */
	private int dataResult = 14;// 从这个界面返回主界面时带出的值
	private int exportXlsCode = 15;// 导出xls
	private int exportGpxCode = 16;// 导出gpx
	private int exportKmlCode = 17;// 导出kml
	private ProgressBar progressBar = null;// 进度条

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_activity);// 加载布局
		// Computed before the loader thread starts, because the thread builds the database path
		// from it.
		filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();// 存储路径
		listView = (ListView) super.findViewById(R.id.list);// 获取列表对象
		progressBar = (ProgressBar) super.findViewById(R.id.progross);
		// Precondition: the starting intent carries an extras Bundle with isLocation, x and y; a
		// key that is absent reads as 0 through the Bundle getters.
		Bundle bundle = this.getIntent().getExtras();
		isLocation = bundle.getInt("isLocation");
		x = bundle.getDouble("x");
		y = bundle.getDouble("y");
		sharedPreferences = this.getSharedPreferences("info", 0);
		// Loader body run on a worker thread: opens the database, walks every row of dataBase,
		// turns each into a display map appended to points, and reports progress and completion
		// through handler.
		final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// With external storage mounted the shared file under cymetec/pgps is opened,
				// otherwise a same-named private database of the app, so records saved in one
				// location are not visible from the other.
				if (checkSD()) {// 如果有sd卡

					// 连接数据库
					File file = new File(filePath + "/cymetec/pgps/gpsDate.db");
					sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file,
							null);
				} else {
					// 连接数据库
					sqLiteDatabase = openOrCreateDatabase("gpsDate.db",
							Context.MODE_PRIVATE, null);
				}
				// Precondition: the dataBase table exists in the chosen file and has every column
				// read below; columns are looked up by name for each row.
				Cursor cursor = sqLiteDatabase.rawQuery("select * from dataBase;", null);
				int i = 0;
				// Bar maximum equals the row count and each row sends its 1-based count, so the
				// bar is full at the last row; e.g. 40 rows send 1 through 40.
				progressBar.setMax(cursor.getCount());
				// On an empty table moveToFirst leaves the cursor after the last row, so the loop
				// body never runs and only the done message is sent.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					i++;
					// Keys common to all shapes are filled first, shape-specific keys next, and
					// the shared text columns at the end of the loop body.
					Map<String, Object> map = new HashMap<String, Object>();
					String shape = cursor.getString(cursor
							.getColumnIndex("shape"));
					double xx = cursor.getDouble(cursor.getColumnIndex("x"));
					double yy = cursor.getDouble(cursor.getColumnIndex("y"));
					String prj = cursor.getString(cursor.getColumnIndex("zbx"));
					int zonwide = cursor.getInt(cursor
							.getColumnIndex("zonwide"));
					int meridian = cursor.getInt(cursor
							.getColumnIndex("meridian"));
					map.put("id", cursor.getInt(cursor.getColumnIndex("id")));
					map.put("zonwide", zonwide);
					map.put("meridian", meridian);
					map.put("prjno",
							cursor.getInt(cursor.getColumnIndex("prjno")));
					map.put("x", xx);
					map.put("y", yy);
					// The shape string decides which keys exist; a value other than Point,
					// Polyline or Polygon gets only the common keys.
					if (shape.equals("Point")) {
						map.put("zbx", prj);
						map.put("gpstatus", cursor.getString(cursor
								.getColumnIndex("gpstatus")));
						map.put("accuracy", cursor.getDouble(cursor
								.getColumnIndex("accuracy")));
						map.put("poxiang", cursor.getString(cursor
								.getColumnIndex("poxiang")));
						map.put("podu",
								cursor.getDouble(cursor.getColumnIndex("podu")));
						map.put("speed", cursor.getDouble(cursor
								.getColumnIndex("speed")));
						map.put("altitude", cursor.getDouble(cursor
								.getColumnIndex("altitude")));
						map.put("longitude", cursor.getDouble(cursor
								.getColumnIndex("longitude")));
						map.put("latitude", cursor.getDouble(cursor
								.getColumnIndex("latitude")));
						map.put("prj", cursor.getString(cursor
								.getColumnIndex("prj")));
						// The keys ending in 1 hold rounded copies for display, 5 decimals for
						// degrees and 2 for planar coordinates, while the unrounded values stay
						// under the plain keys for the attribute text and the map link.
						map.put("longitude1", MathHelp.Round(
								cursor.getDouble(cursor
										.getColumnIndex("longitude")), 5));
						map.put("latitude1", MathHelp.Round(
								cursor.getDouble(cursor
										.getColumnIndex("latitude")), 5));
						map.put("x1", MathHelp.Round(xx, 2));
						map.put("y1", MathHelp.Round(yy, 2));
						map.put("newmap", cursor.getString(cursor
								.getColumnIndex("newmap")));
						map.put("oldmap", cursor.getString(cursor
								.getColumnIndex("oldmap")));
						map.put("liangwanwunewmap", cursor.getString(cursor
								.getColumnIndex("liangwanwunewmap")));
						map.put("liangwanwuoldmap", cursor.getString(cursor
								.getColumnIndex("liangwanwuoldmap")));
						map.put("wuwannewmap", cursor.getString(cursor
								.getColumnIndex("wuwannewmap")));
						map.put("wuwanoldmap", cursor.getString(cursor
								.getColumnIndex("wuwanoldmap")));
						map.put("shiwannewmap", cursor.getString(cursor
								.getColumnIndex("shiwannewmap")));
						map.put("shiwanoldmap", cursor.getString(cursor
								.getColumnIndex("shiwanoldmap")));

						// Distance is skipped when location is off or when either stored
						// coordinate is exactly 0, leaving an empty dis text.
						if (isLocation == 0 || xx == 0 || yy == 0) {
							map.put("dis", "");
						} else {
							// Planar distance to the current position, switched to km from 1000
							// up; e.g. me at (0,0) and the point at (300,400) give 500, shown
							// through the m branch as Round(500,1) plus " m", while (1200,900)
							// gives 1500, shown as Round(1.5,2) plus " km".
							distance = Math.sqrt((x - xx) * (x - xx)
									+ (y - yy) * (y - yy));
							if (distance >= 1000) {
								map.put("dis",
										MathHelp.Round(distance / 1000, 2) + " km");
							} else {
								map.put("dis",
										MathHelp.Round(distance, 1) + " m");
							}
						}
					} else if (shape.equals("Polyline")) {
						// Lines and polygons show a label composed from zbx, zone width and
						// meridian; e.g. zbx P, zonwide 3 and meridian 117 give
						// P_3_Degree_GK_CM_117E.
						map.put("prj", prj + "_" + zonwide
								+ "_Degree_GK_CM_" + meridian + "E");
						// This local String shadows the points list field inside this branch; it
						// holds the vertex JSON passed to getCoordinates.
						String points = cursor.getString(cursor
								.getColumnIndex("points"));
						// The Track is built once here and stored in the map under Polyline, so
						// the map popup, line-to-polygon conversion, the details dialog and
						// navigation all reuse it without parsing again.
						Track line = new Track(getCoordinates(points),
								cursor.getString(cursor.getColumnIndex("remark")),
								cursor.getInt(cursor.getColumnIndex("id")));
						double dis = line.getLength();// 获取长度
						// e.g. a length of 2345 is shown as Round(2.345,2) plus " km", while 999
						// stays in the metre branch as Round(999,1) plus " m".
						if (dis >= 1000) {
							map.put("length",
									MathHelp.Round(dis / 1000, 2) + " km");
						} else {
							map.put("length", MathHelp.Round(dis, 1) + " m");
						}
						map.put("node", line.getNode());
						// The values the Track reports as X0/Y0 and Xp/Yp, which the navigation
						// menu later offers as start and end targets, are stored rounded to 2
						// decimals for the list row; the Track itself keeps them unrounded.
						double x0 = line.getX0();
						double y0 = line.getY0();
						double xp = line.getXp();
						double yp = line.getYp();
						double d = line.getDistance();
						map.put("x0", MathHelp.Round(x0, 2));
						map.put("y0", MathHelp.Round(y0, 2));
						map.put("xp", MathHelp.Round(xp, 2));
						map.put("yp", MathHelp.Round(yp, 2));
						map.put("distance", GeoCalculate.formatLength(d));
						map.put("Polyline", line);
					} else if (shape.equals("Polygon")) {
						map.put("prj", prj + "_" + zonwide
								+ "_Degree_GK_CM_" + meridian + "E");
						String points = cursor.getString(cursor
								.getColumnIndex("points"));
						// Same pattern as the Polyline branch: the TrackSurface is built once from
						// the vertex JSON, its remark and id, and stored under Polygon for later
						// popups, conversion and navigation.
						TrackSurface surface = new TrackSurface(
								getCoordinates(points), cursor.getString(cursor
										.getColumnIndex("remark")), cursor
										.getInt(cursor.getColumnIndex("id")));
						double perimeter = surface.getPerimeter();
						double area = surface.getArea();
						map.put("perimeter", GeoCalculate.formatLength(perimeter));
						// The area unit is chosen by size: below 666 square metres, below 10000
						// area/10000*15 in mu, otherwise hectares; e.g. 500 gives Round(500,2) ㎡,
						// 2000 gives Round(3.0,2) mu, 25000 gives Round(2.5,2) ha.
						if (area < 666) {
							map.put("area", MathHelp.Round(area, 2) + " ㎡");
						} else if (area < 10000) {
							// 亩转换公式：平方米X0.0015=亩
							map.put("area",
									MathHelp.Round((area / 10000) * 15, 2) + " mu");
						} else if (area >= 10000) {
							map.put("area",
									MathHelp.Round(area / 10000, 2) + " ha");
						}
						map.put("node", surface.getNode());
						double x0 = surface.getX0();
						double y0 = surface.getY0();
						map.put("x0", MathHelp.Round(x0, 2));
						map.put("y0", MathHelp.Round(y0, 2));
						map.put("Polygon", surface);
					}
					// Set for every shape: remark is the display name used as menu header and
					// export file name, remarks is the photo name.
					map.put("locationtime", cursor.getString(cursor
							.getColumnIndex("locationtime")));
					map.put("shape", shape);
					map.put("remark", cursor.getString(cursor
							.getColumnIndex("remark")));
					map.put("remarks", cursor.getString(cursor
							.getColumnIndex("remarks")));
					// Appended from the worker thread; the adapter is created only after the done
					// message, which is sent after this loop, so the list view is not bound to the
					// list while it is still growing.
					points.add(map);
					if (handler != null) {
						// obtainMessage(1, i) boxes the count as an Integer in obj, which
						// handleMessage reads back through String.valueOf and Integer.parseInt.
						handler.sendMessage(handler.obtainMessage(1, i));
					}
					cursor.moveToNext();
				}
				// The done message is sent after the cursor is closed, so bindData sees the
				// complete list.
				cursor.close();
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(0));
				}
			}
		};
		try {
			// A Handler created with no looper argument binds to the creating thread, here the
			// main thread, so handleMessage may touch views.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						// The adapter is created here exactly once, over the points list; later
						// changes to points are shown by calling notifyDataSetChanged on it.
						bindData();
						progressBar.setVisibility(View.GONE);
					} else if (msg.what == 1) {
						progressBar.setProgress(Integer.parseInt(String
								.valueOf(msg.obj)));
					}
				}
			};
			new Thread(runnable).start();// 先建 handler，再开线程
		} catch (Exception e) {
		}
		// Registered immediately while loading continues; rows to click or long-press exist only
		// once bindData has set the adapter.
		listView.setOnItemClickListener(new OnItemClickListener());
		listView.setOnCreateContextMenuListener(new CreateContextMenuListener());
	}

	// 自定义监听
	class OnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		/**
		 * Dispatches on the clicked row's shape: a Point opens an attribute dialog, with its photo
		 * when the file exists, offering share and map buttons; a Polyline or Polygon opens a
		 * popup that draws the geometry with the current position and can share a PNG snapshot of
		 * it.
		 */
		@SuppressLint("InflateParams")
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, final int position,
				long id) {
			// position comes straight from the ListView and indexes points, since the adapter
			// shows that list in order.
			Map<String, Object> map = points.get(position);
			if (map.get("shape").toString().equals("Point")) {
				/* 查看属性 */
				final String info = getInfo(position);
				File file = getImageFile(imageString);
				// The photo and no-photo branches build the same dialog except that the photo
				// branch adds the image view; a missing file, or a name that resolves outside GPS
				// Pro, takes the no-photo branch.
				if (file != null && file.exists()) {
					ImageView imageView = new ImageView(getApplicationContext());
					try {
						// The finally block makes the dialog appear even if setImageURI throws;
						// such an exception still leaves onItemClick once the dialog has been
						// shown.
						imageView.setImageURI(Uri.fromFile(file));
					} finally {
						/* 创建Builder */
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ListActity.this);
						/* 图标 */
						builder.setIcon(R.drawable.information);
						/* 标题 */
						builder.setTitle("属性");
						/* 显示图片 */
						builder.setView(imageView);
						/* 按钮按下去之后的另一事件 */
						builder.setPositiveButton("分享",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Share sends the attribute text as plain text through a
										// system chooser titled with the activity title; getInfo
										// is called again with the captured position.
										Intent it = new Intent(
												Intent.ACTION_SEND);
										it.setType("text/plain");
										// 标题
										it.putExtra(Intent.EXTRA_SUBJECT, "分享");
										// 要分享的内容
										it.putExtra(Intent.EXTRA_TEXT,
												getInfo(position));
										// 目标应用选择对话框的标题
										startActivity(Intent.createChooser(it,
												getTitle()));
									}
								});
						/* 设置内容 */
						builder.setMessage(info);
						/* 设置取消按钮事件 */
						builder.setNeutralButton("取消", null);
						builder.setNegativeButton("地图",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// geo: URI built from the unrounded latitude then
										// longitude; if no installed app handles ACTION_VIEW for
										// it, startActivity throws and the catch shows a toast
										// instead.
										Uri uri = Uri.parse("geo:"
												+ map.get("latitude") + ","
												+ map.get("longitude"));
										Intent it = new Intent(
												Intent.ACTION_VIEW, uri);
										try {
											startActivity(it);
										} catch (Exception e) {
											Toast.makeText(
													getApplicationContext(),
													"没有找到地图应用！",
													Toast.LENGTH_LONG).show();
										}
									}
								});
						/* 显示 */
						builder.show();
					}

				} else {
					/* 创建Builder */
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ListActity.this);
					/* 图标 */
					builder.setIcon(R.drawable.information);
					/* 标题 */
					builder.setTitle("属性");
					/* 按钮按下去之后的另一事件 */
					builder.setPositiveButton("分享",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent it = new Intent(Intent.ACTION_SEND);
									it.setType("text/plain");
									// 标题
									it.putExtra(Intent.EXTRA_SUBJECT, "分享");
									// 要分享的内容
									it.putExtra(Intent.EXTRA_TEXT, getInfo(position));
									// 目标应用选择对话框的标题
									startActivity(Intent.createChooser(it,
											getTitle()));
								}
							});
					/* 设置内容 */
					builder.setMessage(info);
					/* 设置取消按钮事件 */
					builder.setNeutralButton("取消", null);
					builder.setNegativeButton("地图",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The row map is looked up again by the captured position when
									// the button is pressed.
									Map<String, Object> map = points.get(position);
									Uri uri = Uri.parse("geo:"
											+ map.get("latitude") + ","
											+ map.get("longitude"));
									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									try {
										startActivity(it);
									} catch (Exception e) {
										Toast.makeText(getApplicationContext(),
												"没有找到地图应用！",
												Toast.LENGTH_LONG).show();
									}
								}
							});
					/* 显示 */
					builder.show();
				}
			} else if (map.get("shape").toString().equals("Polyline")) {
				// A new popup is built on every click from image_layout, which holds a
				// MapLayoutView and share and cancel buttons.
				inflater = LayoutInflater.from(ListActity.this);
				view = inflater.inflate(R.layout.image_layout, null);
				pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, false);
				// A background drawable together with outside-touchable lets a touch outside the
				// popup dismiss it.
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.setOutsideTouchable(true);
				pop.setFocusable(true);
				// pop was just created, so it is not showing yet and the else branch runs.
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					try {
						// Shown first, centred over the list_activity view, so the inflated layout
						// is attached before its map view is configured.
						pop.showAtLocation(
								(View) ListActity.this.findViewById(R.id.list_activity),
								Gravity.CENTER, 0, 0);
						final MapLayoutView mapLayoutView = (MapLayoutView) view
								.findViewById(R.id.mapLayoutView);
						// The map view receives the stored Track and the current position as a
						// Point, and refresh draws them.
						mapLayoutView.setPolyline((Track) map.get("Polyline"));
						mapLayoutView.setCoordinate(new Point(x, y));
						mapLayoutView.refresh();
						Button share = (Button) view.findViewById(R.id.share);
						Button cancel = (Button) view.findViewById(R.id.cancel);
						share.setOnClickListener(new OnClickListener() {

							@SuppressLint("NewApi")
							@Override
							public void onClick(View v) {
								// The snapshot comes from the map view's drawing cache and is
								// written as a full-quality PNG to the fixed file GPS
								// Pro/shareLayoutMap.png under external storage, so each share
								// overwrites the previous one.
								mapLayoutView.setDrawingCacheEnabled(true);
								mapLayoutView.buildDrawingCache();
								Bitmap bitmap = mapLayoutView.getDrawingCache();
								File myDir = new File(
										Environment
												.getExternalStorageDirectory()
												.getAbsolutePath()
												+ "/GPS Pro");
								// The directory is created when absent so that the
								// FileOutputStream below can create the file.
								if (!myDir.exists()) {
									myDir.mkdirs();
								}
								FileOutputStream fos = null;
								try {
									fos = new FileOutputStream(
											new File(
													Environment
															.getExternalStorageDirectory()
															.getAbsolutePath()
															+ "/GPS Pro/shareLayoutMap.png"));
									bitmap.compress(Bitmap.CompressFormat.PNG,
											100, fos);
									fos.close();
								} catch (IOException e) {
									// On a write failure the message is toasted and the method
									// returns before any share intent is sent.
									Toast.makeText(ListActity.this, e.getMessage(),
											Toast.LENGTH_LONG).show();
									return;
								}
								// The image is shared as a file URI with image/png type, plus a
								// subject and a text extra.
								Intent shareIntent = new Intent(
										Intent.ACTION_SEND);
								shareIntent.setType("image/png");
								Uri uri = Uri.fromFile(new File(
										Environment.getExternalStorageDirectory()
												.getAbsolutePath()
												+ "/GPS Pro/shareLayoutMap.png"));
								shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

								shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
								shareIntent.putExtra(Intent.EXTRA_TEXT,
										"来自于GPS Pro");
								startActivity(Intent.createChooser(shareIntent,
										"地图分享"));
								// The popup closes once the chooser has been started.
								pop.dismiss();
							}
						});
						cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								pop.dismiss();
							}
						});
					} catch (Exception e) {
						Toast.makeText(ListActity.this, e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (map.get("shape").toString().equals("Polygon")) {
				// Same popup flow as the Polyline branch, except that the stored TrackSurface is
				// handed to setPolygon.
				inflater = LayoutInflater.from(ListActity.this);
				view = inflater.inflate(R.layout.image_layout, null);
				pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, false);
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.setOutsideTouchable(true);
				pop.setFocusable(true);
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					try {
						pop.showAtLocation(
								(View) ListActity.this.findViewById(R.id.list_activity),
								Gravity.CENTER, 0, 0);
						final MapLayoutView mapLayoutView = (MapLayoutView) view
								.findViewById(R.id.mapLayoutView);
						// Only the geometry setter differs from the Polyline branch; sharing
						// writes to the same shareLayoutMap.png file.
						mapLayoutView.setPolygon((TrackSurface) map
								.get("Polygon"));
						mapLayoutView.setCoordinate(new Point(x, y));
						mapLayoutView.refresh();
						Button share = (Button) view.findViewById(R.id.share);
						Button cancel = (Button) view.findViewById(R.id.cancel);
						share.setOnClickListener(new OnClickListener() {

							@SuppressLint("NewApi")
							@Override
							public void onClick(View v) {
								mapLayoutView.setDrawingCacheEnabled(true);
								mapLayoutView.buildDrawingCache();
								Bitmap bitmap = mapLayoutView.getDrawingCache();
								File myDir = new File(
										Environment
												.getExternalStorageDirectory()
												.getAbsolutePath()
												+ "/GPS Pro");
								if (!myDir.exists()) {
									myDir.mkdirs();
								}
								FileOutputStream fos = null;
								try {
									fos = new FileOutputStream(
											new File(
													Environment
															.getExternalStorageDirectory()
															.getAbsolutePath()
															+ "/GPS Pro/shareLayoutMap.png"));
									bitmap.compress(Bitmap.CompressFormat.PNG,
											100, fos);
									fos.close();
								} catch (IOException e) {
									Toast.makeText(ListActity.this, e.getMessage(),
											Toast.LENGTH_LONG).show();
									return;
								}
								Intent shareIntent = new Intent(
										Intent.ACTION_SEND);
								shareIntent.setType("image/png");
								Uri uri = Uri.fromFile(new File(
										Environment.getExternalStorageDirectory()
												.getAbsolutePath()
												+ "/GPS Pro/shareLayoutMap.png"));
								shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

								shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
								shareIntent.putExtra(Intent.EXTRA_TEXT,
										"来自于GPS Pro");
								startActivity(Intent.createChooser(shareIntent,
										"地图分享"));
								pop.dismiss();
							}
						});
						cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								pop.dismiss();
							}
						});
					} catch (Exception e) {
						Toast.makeText(ListActity.this, e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	// 绑定数据
	private void bindData() {
		// Passes the points list to the adapter; the rest of the class edits that same list and
		// then calls notifyDataSetChanged on this adapter.
		listViewListAdapter = new ListViewListAdapter(ListActity.this, points);
		listView.setAdapter(listViewListAdapter);
	}

	// 坐标集合处理
	private List<Point> getCoordinates(String polyline) {
		// Parses a JSON array of objects with x and y numbers into Points in array order; e.g.
		// [{"x":1,"y":2},{"x":3,"y":4}] yields (1,2) then (3,4). Other keys in each object are
		// ignored.
		List<Point> path = new ArrayList<Point>();
		Gson gson = new Gson();
		List<Map<String, Double>> list = gson.fromJson(polyline,
				new TypeToken<List<Map<String, Double>>>() {
				}.getType());
		for (int i = 0; i < list.size(); i++) {
			path.add(new Point(list.get(i).get("x"), list.get(i).get("y")));
		}
		return path;
	}

	// 删除数据库记录
	private void remove(int position) {
		// Deletes in three steps: the database row by id, the photo named by remarks when it
		// resolves inside GPS Pro and exists, then the list entry; the caller must notify the
		// adapter afterwards.
		Map<String, Object> map = points.get(position);
		sqLiteDatabase.delete("dataBase", "id=" + map.get("id").toString(),
				null);
		// A row without a photo has remarks "-1", which gives GPS Pro/-1.png; only an existing
		// file is deleted, and failures of the delete are ignored.
		File file = getImageFile(points.get(position).get("remarks").toString());
		if (file != null && file.exists()) {
			try {
				file.delete();
			} catch (Exception e) {

			}
		}
		// The list entry is removed last, since the steps above read from it.
		points.remove(position);
	}

	// 获取图片目录下的图片文件
	private File getImageFile(String name) {
		// Builds GPS Pro/name.png under the storage root and returns it only if its canonical path
		// stays inside that directory; a name such as ../x resolves outside and gives null, as
		// does an IOException during canonicalisation.
		File dir = new File(filePath + "/GPS Pro");
		File file = new File(dir, name + ".png");
		try {
			String base = dir.getCanonicalPath() + File.separator;
			if (file.getCanonicalPath().startsWith(base)) {
				return file;
			}
		} catch (IOException e) {
		}
		return null;
	}

	// 获取数据库记录的属性
	private String getInfo(int i) {
		String info = "";
		// A negative index returns an empty string and leaves imageString unchanged.
		if (i < 0) {
			return info;
		}
		Map<String, Object> map = points.get(i);
		// Precondition: the row is a Point map, because keys such as accuracy, poxiang, newmap and
		// zbx-derived values exist only there; onItemClick checks the shape before calling.
		info = "Id:" + map.get("id").toString() + "\n" + "Shape："
				+ map.get("shape").toString() + "\n" + "GPS精度:"
				+ map.get("accuracy").toString() + "\n" + "坡向:"
				+ map.get("poxiang").toString() + "\n" + "坡度:"
				+ map.get("podu").toString() + "\n" + "速度:"
				+ map.get("speed").toString() + "\n" + "中央经线:"
				+ map.get("meridian").toString() + "\n" + "带号:"
				+ map.get("prjno").toString() + "\n" + "海拔:"
				+ map.get("altitude").toString() + "\n" + "经度:"
				+ map.get("longitude").toString() + "\n" + "纬度:"
				+ map.get("latitude").toString() + "\n" + "X坐标:"
				+ map.get("x").toString() + "\n" + "Y坐标:"
				+ map.get("y").toString() + "\n" + "一万新图幅号:"
				+ map.get("newmap").toString() + "\n" + "一万旧图幅号:"
				+ map.get("oldmap").toString() + "\n" + "定位时间:"
				+ map.get("locationtime").toString() + "\n" + "坐标系统:"
				+ map.get("prj").toString() + "\n" + "备注:"
				+ map.get("remark").toString();
		// Side effect: records this row's photo name for the caller, which reads it right after
		// this call.
		imageString = map.get("remarks").toString();
		return info;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.list_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each menu id either shows a confirmation dialog or opens the file picker directly; the
		// actual export or import runs later in onActivityResult after a location is chosen.
		int id = item.getItemId();

		// 清空数据
		if (id == R.id.clearData) {
			// 创建Builder
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// 图标
			builder.setIcon(R.drawable.warning);
			// 标题
			builder.setTitle("提示");
			// 显示内容
			builder.setMessage("清空数据将无法恢复，确定清空吗？");
			// 按钮按下去之后的另一事件
			builder.setPositiveButton("清空",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Empties the table and resets its sqlite_sequence counter to 0, so
							// the next AUTOINCREMENT id starts again at 1.
							sqLiteDatabase.execSQL("DELETE FROM dataBase;");
							sqLiteDatabase
									.execSQL("update sqlite_sequence set seq=0 where name='dataBase'");
							// The in-memory list is cleared to match the table, and the adapter is
							// notified at the end of this callback.
							points.clear();
							// Every file directly inside GPS Pro is deleted, including photos and
							// the shared map PNG; an already empty directory is removed itself.
							// File.delete does not remove a subdirectory that still has content.
							File dFile = new File(filePath + "/GPS Pro");
							if (dFile.exists()) {
								try {
									File[] files = dFile.listFiles();
									if (files == null || files.length == 0) {
										dFile.delete();// 删除目录
									} else {
										for (int i = 0; i < files.length; i++) {
											files[i].delete();// 删除文件
										}
									}
								} catch (Exception e) {

								}

							}
							listViewListAdapter.notifyDataSetChanged();
							listView.invalidate();
						}
					});
			// 设置取消按钮事件
			builder.setNegativeButton("取消", null);
			// 显示
			builder.show();
			return true;
		}

		// 导出xls文件
		else if (id == R.id.export_excel) {
			/* 创建Builder */
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			/* 图标 */
			builder.setIcon(R.drawable.xls);
			/* 标题 */
			builder.setTitle("提示");
			/* 显示内容 */
			builder.setMessage("导出点要素为Excel文件到根目录？");
			/* 按钮按下去之后的另一事件 */
			builder.setPositiveButton("导出",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Confirmation only; exportExcel opens the folder picker and the
							// spreadsheet is written in onActivityResult.
							exportExcel();
						}
					});
			/* 设置取消按钮事件 */
			builder.setNegativeButton("取消", null);
			/* 显示 */
			builder.show();
			return true;
		}
		// 导出gps文件
		else if (id == R.id.export_gps) {
			try {
				// External storage must be mounted before a .gps backup is offered; otherwise only
				// a toast is shown.
				if (checkSD()) {
					/* 创建Builder */
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					/* 图标 */
					builder.setIcon(R.drawable.backup);
					/* 标题 */
					builder.setTitle("提示");
					/* 显示内容 */
					builder.setMessage("确定导出全部数据到内存卡？");
					/* 按钮按下去之后的另一事件 */
					builder.setPositiveButton("导出",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									exportGPS();
								}
							});
					/* 设置取消按钮事件 */
					builder.setNegativeButton("取消", null);
					/* 显示 */
					builder.show();
				} else {
					Toast.makeText(getApplicationContext(), "没有内存卡，无法导出！",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
		// 导出gpx文件
		else if (id == R.id.export_gpx) {
			try {
				// GPX export follows the same pattern: storage check, confirmation, then the
				// folder picker from exportGPX.
				if (checkSD()) {
					/* 创建Builder */
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					/* 图标 */
					builder.setIcon(R.drawable.gpx);
					/* 标题 */
					builder.setTitle("提示");
					/* 显示内容 */
					builder.setMessage("导出航点为GPX文件到根目录？");
					/* 按钮按下去之后的另一事件 */
					builder.setPositiveButton("导出",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									exportGPX();
								}
							});
					/* 设置取消按钮事件 */
					builder.setNegativeButton("取消", null);
					/* 显示 */
					builder.show();
					return true;
				} else {
					Toast.makeText(getApplicationContext(), "没有内存卡，无法导出！",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
		// 导出kml文件
		else if (id == R.id.export_kml) {
			try {
				// KML export follows the same pattern, with the folder picker opened by exportKml.
				if (checkSD()) {
					/* 创建Builder */
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					/* 图标 */
					builder.setIcon(R.drawable.kml);
					/* 标题 */
					builder.setTitle("提示");
					/* 显示内容 */
					builder.setMessage("导出航点为Kml文件到根目录？");
					/* 按钮按下去之后的另一事件 */
					builder.setPositiveButton("导出",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									exportKml();
								}
							});
					/* 设置取消按钮事件 */
					builder.setNegativeButton("取消", null);
					/* 显示 */
					builder.show();
					return true;
				} else {
					Toast.makeText(getApplicationContext(), "没有内存卡，无法导出！",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
		// 导入gps文件
		else if (id == R.id.join_gps) {
			try {
				if (checkSD()) {
					// Import goes straight to the file picker without a confirmation dialog.
					joinGPS();
					return true;
				} else {
					Toast.makeText(getApplicationContext(), "没有内存卡，无法导出！",
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
		// Items not handled above, and branches that did not return true, reach the default
		// handling.
		return super.onOptionsItemSelected(item);
	}

	// 导入数据
	private void joinGPS() {
		// Opens ExplorerDialog at the storage root in file mode with a .gps filter; the chosen
		// file path comes back in the extras under path and is handled in onActivityResult under
		// joinGPSCode.
		Intent intent = new Intent();
		intent.putExtra("explorer_title", "导入数据（gps）");
		Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()));
		intent.setDataAndType(uri, "*/*");
		String[] types = { ".gps" };
		intent.putExtra("types", types);
		intent.putExtra("isFile", true);
		try {
			intent.setClass(ListActity.this, ExplorerDialog.class);
			startActivityForResult(intent, joinGPSCode);
		} catch (Exception e) {
			Toast.makeText(ListActity.this, e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	// 导出gps文件
	private void exportGPS() {
		// Opens ExplorerDialog at the storage root in folder mode (isFile false); the chosen
		// folder returns as path, and onActivityResult writes the full backup there.
		Intent intent = new Intent();
		intent.putExtra("explorer_title", "长按选择备份位置（.gps）");
		Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()));
		intent.setDataAndType(uri, "*/*");
		intent.putExtra("isFile", false);
		try {
			intent.setClass(ListActity.this, ExplorerDialog.class);
			startActivityForResult(intent, exportGPSCode);
		} catch (Exception e) {
			Toast.makeText(ListActity.this, e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	// 导出Kml文件
	@SuppressLint("SimpleDateFormat")
	private void exportKml() {
		// Same folder-picker launch as exportGPS, differing only in title and request code, which
		// routes the result to the KML writer.
		Intent intent = new Intent();
		intent.putExtra("explorer_title", "长按选择导出位置（.kml）");
		Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()));
		intent.setDataAndType(uri, "*/*");
		intent.putExtra("isFile", false);
		try {
			intent.setClass(ListActity.this, ExplorerDialog.class);
			startActivityForResult(intent, exportKmlCode);
		} catch (Exception e) {
			Toast.makeText(ListActity.this, e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	// 导出gpx文件
	@SuppressLint("SimpleDateFormat")
	private void exportGPX() {
		// Same folder-picker launch, routed by exportGpxCode to the GPX writer.
		Intent intent = new Intent();
		intent.putExtra("explorer_title", "长按选择导出位置（.gpx）");
		Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()));
		intent.setDataAndType(uri, "*/*");
		intent.putExtra("isFile", false);
		try {
			intent.setClass(ListActity.this, ExplorerDialog.class);
			startActivityForResult(intent, exportGpxCode);
		} catch (Exception e) {
			Toast.makeText(ListActity.this, e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	// 检测sd卡是否存在
	protected Boolean checkSD() {
		// True only when the storage state equals MEDIA_MOUNTED; a read-only mount and every other
		// state count as absent.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	// 导出Excel文件
	@SuppressLint("SimpleDateFormat")
	public void exportExcel() {
		// Folder picker for the spreadsheet export, routed by exportXlsCode.
		Intent intent = new Intent();
		intent.putExtra("explorer_title", "长按选择导出位置（.xls）");
		Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()));
		intent.setDataAndType(uri, "*/*");
		intent.putExtra("isFile", false);
		try {
			intent.setClass(ListActity.this, ExplorerDialog.class);
			startActivityForResult(intent, exportXlsCode);
		} catch (Exception e) {
			Toast.makeText(ListActity.this, e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	// 右键上下文
	@SuppressLint("InflateParams")
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The long-pressed row's position is saved in the index field, so dialog buttons and a
		// later onActivityResult act on the same row.
		index = ((AdapterContextMenuInfo) item.getMenuInfo()).position;
		// Item ids are those added in CreateContextMenuListener; each case below handles one id,
		// and ids that do not match any case do nothing here.
		switch (item.getItemId()) {
		case 0:
			/* 创建Builder */
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			/* 图标 */
			builder.setIcon(R.drawable.dele);
			/* 标题 */
			builder.setTitle("提示");
			/* 按钮按下去之后的另一事件 */
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Deletion runs only after confirmation; remove followed by
							// notifyDataSetChanged keeps the database, the list and the view in
							// step.
							remove(index);
							listViewListAdapter.notifyDataSetChanged();
							listView.invalidate();
						}
					});
			/* 设置内容 */
			builder.setMessage("确定删除？");
			/* 设置取消按钮事件 */
			builder.setNegativeButton("取消", null);
			/* 显示 */
			builder.show();
			break;
		case 1:
			/* 创建Builder */
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			/* 图标 */
			builder1.setIcon(R.drawable.location);
			/* 标题 */
			builder1.setTitle("提示");
			/* 按钮按下去之后的另一事件 */
			builder1.setPositiveButton("添加",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Map<String, Object> map = points.get(index);
							target_x = MathHelp.ToDouble(map.get("x").toString());
							target_y = MathHelp.ToDouble(map.get("y").toString());
							locationText = map.get("remark").toString();
							// Stored as floats under targetx and targety in the info preferences
							// with the remark as locationText; commit writes synchronously before
							// the toast appears.
							Editor editor = sharedPreferences.edit();
							editor.putString("locationText", locationText);
							editor.putFloat("targetx", (float) target_x);
							editor.putFloat("targety", (float) target_y);
							editor.commit();
							Toast.makeText(getApplicationContext(),
									locationText + " 已经添加到微导航！",
									Toast.LENGTH_LONG).show();
						}
					});
			/* 设置内容 */
			builder1.setMessage("添加到微导航？");
			/* 设置取消按钮事件 */
			builder1.setNegativeButton("取消", null);
			/* 显示 */
			builder1.show();
			break;
		case 2:
			// Reads the row again from the database by id to get its current remarks value.
			Map<String, Object> map2 = points.get(index);
			String selection = "id=" + map2.get("id").toString();
			Cursor imageCursor = sqLiteDatabase.rawQuery(
					"select * from dataBase where " + selection + ";", null);
			imageCursor.moveToFirst();
			while (!imageCursor.isAfterLast()) {
				String remarks = imageCursor.getString(imageCursor
						.getColumnIndex("remarks"));
				// "-1" in remarks is the no-photo marker, the same value imageString starts with.
				if (remarks.equals("-1")) {
					Toast.makeText(getApplicationContext(), "此条记录没有照片信息！",
							Toast.LENGTH_LONG).show();
				} else {
					File imagefile = getImageFile(remarks);
					if (imagefile != null && imagefile.exists()) {
						inflater = LayoutInflater
								.from(getApplicationContext());
						// A full-screen popup from image_info shows the photo file in its image
						// view.
						view = inflater.inflate(R.layout.image_info, null);
						pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT, false);
						pop.setBackgroundDrawable(new BitmapDrawable());
						pop.setOutsideTouchable(true);
						pop.setFocusable(true);
						if (pop.isShowing()) {
							pop.dismiss();
						} else {
							try {
								pop.showAtLocation(
										(View) ListActity.this
												.findViewById(R.id.list_activity),
										Gravity.CENTER, 0, 0);
								ImageView imageView = (ImageView) view
										.findViewById(R.id.imageView);
								imageView.setImageURI(Uri.fromFile(imagefile));
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(),
										e.getMessage(), Toast.LENGTH_LONG)
										.show();
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), "图片已丢失！",
								Toast.LENGTH_LONG).show();
					}
				}
				// The break ends the loop after the first row returned for this id.
				break;
			}
			imageCursor.close();
			break;
		case 3:
			/* 创建Builder */
			final EditText remark = new EditText(getApplicationContext());
			// The edit box starts with the current remark.
			remark.setText(points.get(index).get("remark").toString());
			remark.setTextColor(Color.BLACK);
			AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
			/* 图标 */
			builder4.setIcon(R.drawable.remark);
			/* 标题 */
			builder4.setTitle("备注修改");
			builder4.setView(remark);
			/* 按钮按下去之后的另一事件 */
			builder4.setPositiveButton("修改",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The new remark goes into both the list map and the database row with
							// the same id, then the list is refreshed.
							points.get(index).put("remark",
									remark.getText().toString());
							ContentValues values = new ContentValues();
							values.put("remark", remark.getText().toString());
							sqLiteDatabase.update("dataBase", values,
									"id=" + points.get(index).get("id")
											.toString(), null);

							listViewListAdapter.notifyDataSetChanged();
							listView.invalidate();
						}
					});
			/* 设置内容 */
			builder4.setMessage("请重新输入备注信息：");
			/* 设置取消按钮事件 */
			builder4.setNegativeButton("取消", null);
			/* 显示 */
			builder4.show();
			break;
		case 4:
			// Same popup map view as a row click on a Polyline or Polygon; Point rows are not
			// offered this item.
			Map<String, Object> map = points.get(index);
			if (map.get("shape").toString().equals("Polyline")) {
				inflater = LayoutInflater.from(ListActity.this);
				view = inflater.inflate(R.layout.image_layout, null);
				pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, false);
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.setOutsideTouchable(true);
				pop.setFocusable(true);
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					try {
						pop.showAtLocation(
								(View) ListActity.this.findViewById(R.id.list_activity),
								Gravity.CENTER, 0, 0);
						final MapLayoutView mapLayoutView = (MapLayoutView) view
								.findViewById(R.id.mapLayoutView);
						mapLayoutView.setPolyline((Track) map.get("Polyline"));
						mapLayoutView.setCoordinate(new Point(x, y));
						mapLayoutView.refresh();
						Button share = (Button) view.findViewById(R.id.share);
						Button cancel = (Button) view.findViewById(R.id.cancel);
						share.setOnClickListener(new OnClickListener() {

							@SuppressLint("NewApi")
							@Override
							public void onClick(View v) {
								mapLayoutView.setDrawingCacheEnabled(true);
								mapLayoutView.buildDrawingCache();
								Bitmap bitmap = mapLayoutView.getDrawingCache();
								File myDir = new File(
										Environment
												.getExternalStorageDirectory()
												.getAbsolutePath()
												+ "/GPS Pro");
								if (!myDir.exists()) {
									myDir.mkdirs();
								}
								FileOutputStream fos = null;
								try {
									fos = new FileOutputStream(
											new File(
													Environment
															.getExternalStorageDirectory()
															.getAbsolutePath()
															+ "/GPS Pro/shareLayoutMap.png"));
									bitmap.compress(Bitmap.CompressFormat.PNG,
											100, fos);
									fos.close();
								} catch (IOException e) {
									Toast.makeText(ListActity.this, e.getMessage(),
											Toast.LENGTH_LONG).show();
									return;
								}
								Intent shareIntent = new Intent(
										Intent.ACTION_SEND);
								shareIntent.setType("image/png");
								Uri uri = Uri.fromFile(new File(
										Environment.getExternalStorageDirectory()
												.getAbsolutePath()
												+ "/GPS Pro/shareLayoutMap.png"));
								shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

								shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
								shareIntent.putExtra(Intent.EXTRA_TEXT,
										"来自于GPS Pro");
								startActivity(Intent.createChooser(shareIntent,
										"地图分享"));
								pop.dismiss();
							}
						});
						cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								pop.dismiss();
							}
						});
					} catch (Exception e) {
						Toast.makeText(ListActity.this, e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (map.get("shape").toString().equals("Polygon")) {
				inflater = LayoutInflater.from(ListActity.this);
				view = inflater.inflate(R.layout.image_layout, null);
				pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, false);
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.setOutsideTouchable(true);
				pop.setFocusable(true);
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					try {
						pop.showAtLocation(
								(View) ListActity.this.findViewById(R.id.list_activity),
								Gravity.CENTER, 0, 0);
						final MapLayoutView mapLayoutView = (MapLayoutView) view
								.findViewById(R.id.mapLayoutView);
						mapLayoutView.setPolygon((TrackSurface) map
								.get("Polygon"));
						mapLayoutView.setCoordinate(new Point(x, y));
						mapLayoutView.refresh();
						Button share = (Button) view.findViewById(R.id.share);
						Button cancel = (Button) view.findViewById(R.id.cancel);
						share.setOnClickListener(new OnClickListener() {

							@SuppressLint("NewApi")
							@Override
							public void onClick(View v) {
								mapLayoutView.setDrawingCacheEnabled(true);
								mapLayoutView.buildDrawingCache();
								Bitmap bitmap = mapLayoutView.getDrawingCache();
								File myDir = new File(
										Environment
												.getExternalStorageDirectory()
												.getAbsolutePath()
												+ "/GPS Pro");
								if (!myDir.exists()) {
									myDir.mkdirs();
								}
								FileOutputStream fos = null;
								try {
									fos = new FileOutputStream(
											new File(
													Environment
															.getExternalStorageDirectory()
															.getAbsolutePath()
															+ "/GPS Pro/shareLayoutMap.png"));
									bitmap.compress(Bitmap.CompressFormat.PNG,
											100, fos);
									fos.close();
								} catch (IOException e) {
									Toast.makeText(ListActity.this, e.getMessage(),
											Toast.LENGTH_LONG).show();
									return;
								}
								Intent shareIntent = new Intent(
										Intent.ACTION_SEND);
								shareIntent.setType("image/png");
								Uri uri = Uri.fromFile(new File(
										Environment.getExternalStorageDirectory()
												.getAbsolutePath()
												+ "/GPS Pro/shareLayoutMap.png"));
								shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

								shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
								shareIntent.putExtra(Intent.EXTRA_TEXT,
										"来自于GPS Pro");
								startActivity(Intent.createChooser(shareIntent,
										"地图分享"));
								pop.dismiss();
							}
						});
						cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								pop.dismiss();
							}
						});
					} catch (Exception e) {
						Toast.makeText(ListActity.this, e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		case 5:
			// Shows shape counts from getDataInfo over the in-memory list.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setIcon(R.drawable.information);
			dialog.setTitle("统计");
			dialog.setMessage(getDataInfo());
			dialog.setNegativeButton("关闭", null);
			dialog.show();
			break;
		case 6:
			Map<String, Object> map3 = points.get(index);
			// Polygon-to-line conversion is done in memory through TrackSurface.getPolyline and
			// recorded in the database by changing only the shape column; the points column is
			// untouched, so a reload parses the same vertices as a Track.
			map3.put("shape", "Polyline");// 将面要素转线要素
			TrackSurface surface = (TrackSurface) map3.get("Polygon");
			Track line = surface.getPolyline();// 将面转线
			// The Polygon object is removed so the map carries only the Polyline geometry; the
			// length, x0 to yp and distance keys are recomputed from the new line.
			map3.remove("Polygon");
			double dis = line.getLength();// 获取长度
			if (dis >= 1000) {
				map3.put("length", MathHelp.Round(dis / 1000, 2) + " km");
			} else {
				map3.put("length", MathHelp.Round(dis, 1) + " m");
			}
			double x0 = line.getX0();
			double y0 = line.getY0();
			double xp = line.getXp();
			double yp = line.getYp();
			double d = line.getDistance();
			map3.put("x0", MathHelp.Round(x0, 2));
			map3.put("y0", MathHelp.Round(y0, 2));
			map3.put("xp", MathHelp.Round(xp, 2));
			map3.put("yp", MathHelp.Round(yp, 2));
			map3.put("distance", GeoCalculate.formatLength(d));
			map3.put("Polyline", line);
			// set stores the same map object back at the same position, keeping list order.
			points.set(index, map3);
			ContentValues values = new ContentValues();
			values.put("shape", "Polyline");
			sqLiteDatabase
					.update("dataBase", values, "id=" + points.get(index).get("id")
							.toString(), null);
			listViewListAdapter.notifyDataSetChanged();
			listView.invalidate();
			break;
		case 7:
			Map<String, Object> map4 = points.get(index);
			map4.put("shape", "Polygon");// 将线要素转面要素
			// Line-to-polygon builds a TrackSurface from the line's vertices, remark and id; as in
			// the reverse case, only the shape column changes in the database.
			Track polyline = (Track) map4.get("Polyline");
			TrackSurface polygon = new TrackSurface(
					polyline.getCoordinates(), polyline.getRemark(),
					polyline.getId());// 将线转面
			map4.remove("Polyline");
			double perimeter = polygon.getPerimeter();// 获取周长
			double area = polygon.getArea();// 获取面积
			map4.put("perimeter", GeoCalculate.formatLength(perimeter));
			// Area text here comes from GeoCalculate.formatArea rather than from the 666/10000
			// threshold chain used during loading.
			map4.put("area", GeoCalculate.formatArea(area));
			double x01 = polygon.getX0();
			double y01 = polygon.getY0();
			map4.put("x0", MathHelp.Round(x01, 2));
			map4.put("y0", MathHelp.Round(y01, 2));
			map4.put("Polygon", polygon);
			points.set(index, map4);
			ContentValues values2 = new ContentValues();
			values2.put("shape", "Polygon");
			sqLiteDatabase
					.update("dataBase", values2, "id=" + points.get(index).get("id")
							.toString(), null);
			listViewListAdapter.notifyDataSetChanged();
			listView.invalidate();
			break;
		case 8:
			Map<String, Object> map5 = points.get(index);
			// Builds a plain-text sheet of the geometry's unrounded values and bounding box; the
			// share button sends exactly this text.
			String show = "";
			if (map5.get("shape").toString().equals("Polyline")) {
				Track polyline2 = (Track) map5.get("Polyline");
				Envelope envelope = polyline2.getEnvelope();
				show += "类型：线要素" + "\n";
				show += "节点数：" + polyline2.getNode() + "\n";
				show += "长度：" + polyline2.getLength() + " m\n";
				show += "端长：" + polyline2.getDistance() + " m\n";
				show += "X0：" + polyline2.getX0() + "\n";
				show += "Y0：" + polyline2.getY0() + "\n";
				show += "Xp：" + polyline2.getXp() + "\n";
				show += "Yp：" + polyline2.getYp() + "\n";
				// The envelope's left, bottom, right and top are reported as MinX, MinY, MaxX and
				// MaxY.
				show += "MinX：" + envelope.left + "\n";
				show += "MinY：" + envelope.bottom + "\n";
				show += "MaxX：" + envelope.right + "\n";
				show += "MaxY：" + envelope.top + "";
				final String lineInfo = show;
				AlertDialog.Builder builder5 = new AlertDialog.Builder(this);
				builder5.setIcon(R.drawable.polyline);
				builder5.setTitle(map5.get("remark").toString());
				builder5.setPositiveButton("分享",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent it = new Intent(Intent.ACTION_SEND);
								it.setType("text/plain");
								// 标题
								it.putExtra(Intent.EXTRA_SUBJECT, "分享");
								// 要分享的内容
								it.putExtra(Intent.EXTRA_TEXT, lineInfo);
								// 目标应用选择对话框的标题
								startActivity(Intent
										.createChooser(it, getTitle()));
							}
						});
				builder5.setMessage(show);// display message
				builder5.setNegativeButton("关闭", null);
				builder5.show();
			} else if (map5.get("shape").toString().equals("Polygon")) {
				TrackSurface polygon1 = (TrackSurface) map5.get("Polygon");
				Envelope envelope = polygon1.getEnvelope();
				show += "类型：面要素" + "\n";
				show += "节点数：" + polygon1.getNode() + "\n";
				show += "周长：" + polygon1.getPerimeter() + " m\n";
				show += "面积：" + polygon1.getArea() + " ㎡\n";
				show += "X0：" + polygon1.getX0() + "\n";
				show += "Y0：" + polygon1.getY0() + "\n";
				show += "MinX：" + envelope.left + "\n";
				show += "MinY：" + envelope.bottom + "\n";
				show += "MaxX：" + envelope.right + "\n";
				show += "MaxY：" + envelope.top + "";
				final String polygonInfo = show;
				AlertDialog.Builder builder5 = new AlertDialog.Builder(this);
				builder5.setIcon(R.drawable.polygon);
				builder5.setTitle(map5.get("remark").toString());
				builder5.setPositiveButton("分享",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent it = new Intent(Intent.ACTION_SEND);
								it.setType("text/plain");
								// 标题
								it.putExtra(Intent.EXTRA_SUBJECT, "分享");
								// 要分享的内容
								it.putExtra(Intent.EXTRA_TEXT, polygonInfo);
								// 目标应用选择对话框的标题
								startActivity(Intent
										.createChooser(it, getTitle()));
							}
						});
				builder5.setMessage(show);
				builder5.setNegativeButton("关闭", null);
				builder5.show();
			}
			break;
		case 9:
			Map<String, Object> map6 = points.get(index);
			// Lines offer start, end and envelope centre as targets, polygons offer start and
			// envelope centre; the chosen point goes to the same preference keys as Point
			// navigation, with a suffix added to the remark text.
			if (map6.get("shape").toString().equals("Polyline")) {
				final Track navLine = (Track) map6.get("Polyline");
				AlertDialog.Builder builder5 = new AlertDialog.Builder(this);
				builder5.setIcon(R.drawable.location);
				builder5.setTitle("微导航");
				// Final copy so the list listener below can read the remark.
				final Map<String, Object> mapFinal = map6;
				builder5.setItems(new String[] { "起点添加到微导航", "终点添加到微导航",
						"重心添加到微导航" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// One editor serves whichever item is picked; each case fills the three
						// keys and commits.
						Editor editor = sharedPreferences.edit();
						switch (which) {
						case 0:
							target_x = navLine.getX0();
							target_y = navLine.getY0();
							locationText = mapFinal.get("remark").toString() + "线要素起点";
							editor.putString("locationText", locationText);
							editor.putFloat("targetx", (float) target_x);
							editor.putFloat("targety", (float) target_y);
							editor.commit();
							Toast.makeText(getApplicationContext(),
									locationText + " 已经添加到微导航！",
									Toast.LENGTH_LONG).show();
							break;
						case 1:
							target_x = navLine.getXp();
							target_y = navLine.getYp();
							locationText = mapFinal.get("remark").toString() + "线要素终点";
							editor.putString("locationText", locationText);
							editor.putFloat("targetx", (float) target_x);
							editor.putFloat("targety", (float) target_y);
							editor.commit();
							Toast.makeText(getApplicationContext(),
									locationText + " 已经添加到微导航！",
									Toast.LENGTH_LONG).show();
							break;
						case 2:
							Envelope envelope = navLine.getEnvelope();
							target_x = envelope.center.x;
							target_y = envelope.center.y;
							locationText = mapFinal.get("remark").toString() + "线要素重心";
							editor.putString("locationText", locationText);
							editor.putFloat("targetx", (float) target_x);
							editor.putFloat("targety", (float) target_y);
							editor.commit();
							Toast.makeText(getApplicationContext(),
									locationText + " 已经添加到微导航！",
									Toast.LENGTH_LONG).show();
							break;
						}
					}
				});
				builder5.show();
			} else if (map6.get("shape").toString().equals("Polygon")) {
				final TrackSurface navSurface = (TrackSurface) map6.get("Polygon");
				AlertDialog.Builder builder5 = new AlertDialog.Builder(this);
				builder5.setIcon(R.drawable.location);
				builder5.setTitle("微导航");
				final Map<String, Object> mapFinal = map6;
				builder5.setItems(new String[] { "起点添加到微导航", "重心添加到微导航" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Editor editor = sharedPreferences.edit();
								switch (which) {
								case 0:
									target_x = navSurface.getX0();
									target_y = navSurface.getY0();
									locationText = mapFinal.get("remark").toString() + "面要素起点";
									editor.putString("locationText", locationText);
									editor.putFloat("targetx", (float) target_x);
									editor.putFloat("targety", (float) target_y);
									editor.commit();
									Toast.makeText(getApplicationContext(),
											locationText + " 已经添加到微导航！",
											Toast.LENGTH_LONG).show();
									break;
								case 1:
									Envelope envelope = navSurface.getEnvelope();
									target_x = envelope.center.x;
									target_y = envelope.center.y;
									locationText = mapFinal.get("remark").toString() + "面要素重心";
									editor.putString("locationText", locationText);
									editor.putFloat("targetx", (float) target_x);
									editor.putFloat("targety", (float) target_y);
									editor.commit();
									Toast.makeText(getApplicationContext(),
											locationText + " 已经添加到微导航！",
											Toast.LENGTH_LONG).show();
									break;
								}
							}
						});
				builder5.show();
			}
			break;
		case 10:// 导出单条记录
			// Single-record export only opens the folder picker here; onActivityResult under
			// exportRecordCode reads the row at index and writes it.
			Intent intent = new Intent();
			intent.putExtra("explorer_title", "长按选择导出位置");
			Uri uri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()));
			intent.setDataAndType(uri, "*/*");
			intent.putExtra("isFile", false);
			try {
				intent.setClass(this, ExplorerDialog.class);
				startActivityForResult(intent, exportRecordCode);
			} catch (Exception e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	// 将要素属性进行统计
	private String getDataInfo() {
		// Counts by shape over points; any shape other than Polygon or Polyline counts as a point,
		// e.g. 3 Points, 2 Polylines and 1 Polygon give a total of 6 and counts 3, 2 and 1.
		int pointInt = 0;
		int polylineInt = 0;
		int polygonInt = 0;
		Map<String, Object> map = new HashMap<String, Object>();
		String infoString = "总要素数：" + points.size();
		for (int i = 0; i < points.size(); i++) {
			map = points.get(i);
			if (map.get("shape").toString().equals("Polygon")) {
				polygonInt++;
			} else if (map.get("shape").toString().equals("Polyline")) {
				polylineInt++;
			} else {
				pointInt++;
			}
		}
		infoString = infoString + "\n" + "点要素数：" + pointInt + "\n" + "线要素数："
				+ polylineInt + "\n" + "面要素数：" + polygonInt;
		return infoString;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch runs only on RESULT_OK, so a cancelled picker does nothing; on success the
		// returned extras must hold path.
		if (requestCode == exportRecordCode) {
			if (resultCode == RESULT_OK) {
				try {
					// The row is fetched by the id of points at index, with index left from the
					// context menu; the id is passed as a bound string parameter.
					Cursor cursor = sqLiteDatabase.rawQuery(
							"select * from dataBase where id=?",
							new String[]{points.get(index).get("id").toString()});
					// The single row is wrapped in a list so the file has the same JSON array
					// shape as the full backup, which the importer expects.
					List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
					Map<String, Object> map = new HashMap<String, Object>();
					cursor.moveToFirst();
					// Every raw column is copied, including the points JSON text and the objectId,
					// record and image columns that the list maps lack, so an import can rebuild
					// the whole row.
					map.put("id", cursor.getInt(cursor.getColumnIndex("id")));
					map.put("objectId",
							cursor.getInt(cursor.getColumnIndex("objectId")));
					map.put("zbx", cursor.getString(cursor.getColumnIndex("zbx")));
					map.put("zonwide",
							cursor.getInt(cursor.getColumnIndex("zonwide")));
					map.put("gpstatus",
							cursor.getString(cursor.getColumnIndex("gpstatus")));
					map.put("accuracy",
							cursor.getDouble(cursor.getColumnIndex("accuracy")));
					map.put("poxiang",
							cursor.getString(cursor.getColumnIndex("poxiang")));
					map.put("podu", cursor.getDouble(cursor.getColumnIndex("podu")));
					map.put("speed",
							cursor.getDouble(cursor.getColumnIndex("speed")));
					map.put("meridian",
							cursor.getInt(cursor.getColumnIndex("meridian")));
					map.put("prjno", cursor.getInt(cursor.getColumnIndex("prjno")));
					map.put("altitude",
							cursor.getDouble(cursor.getColumnIndex("altitude")));
					map.put("longitude",
							cursor.getDouble(cursor.getColumnIndex("longitude")));
					map.put("latitude",
							cursor.getDouble(cursor.getColumnIndex("latitude")));
					map.put("prj", cursor.getString(cursor.getColumnIndex("prj")));
					map.put("x", cursor.getDouble(cursor.getColumnIndex("x")));
					map.put("y", cursor.getDouble(cursor.getColumnIndex("y")));
					map.put("newmap",
							cursor.getString(cursor.getColumnIndex("newmap")));
					map.put("oldmap",
							cursor.getString(cursor.getColumnIndex("oldmap")));
					map.put("liangwanwunewmap",
							cursor.getString(cursor.getColumnIndex("liangwanwunewmap")));
					map.put("liangwanwuoldmap",
							cursor.getString(cursor.getColumnIndex("liangwanwuoldmap")));
					map.put("wuwannewmap",
							cursor.getString(cursor.getColumnIndex("wuwannewmap")));
					map.put("wuwanoldmap",
							cursor.getString(cursor.getColumnIndex("wuwanoldmap")));
					map.put("shiwannewmap",
							cursor.getString(cursor.getColumnIndex("shiwannewmap")));
					map.put("shiwanoldmap",
							cursor.getString(cursor.getColumnIndex("shiwanoldmap")));
					map.put("locationtime", cursor.getString(cursor.getColumnIndex("locationtime")));
					map.put("shape",
							cursor.getString(cursor.getColumnIndex("shape")));
					map.put("points",
							cursor.getString(cursor.getColumnIndex("points")));
					map.put("remark",
							cursor.getString(cursor.getColumnIndex("remark")));
					map.put("remarks",
							cursor.getString(cursor.getColumnIndex("remarks")));
					map.put("record",
							cursor.getString(cursor.getColumnIndex("record")));
					map.put("image",
							cursor.getString(cursor.getColumnIndex("image")));
					mapList.add(map);

					Gson gson = new Gson();
					String path = data.getExtras().getString("path");
					FileOutputStream fout = null;
					try {
						// The file name is remark_id.gps inside the chosen folder; e.g. remark A
						// and id 7 give A_7.gps, and the false argument overwrites any existing
						// file of that name.
						fout = new FileOutputStream(path + "/"
								+ cursor.getString(cursor.getColumnIndex("remark"))
								+ "_" + cursor.getInt(cursor.getColumnIndex("id"))
								+ ".gps", false);
						fout.write(gson.toJson(mapList).getBytes());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					try {
						OutputStreamWriter out = new OutputStreamWriter(fout,
								"UTF-8");
						fout.close();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Toast.makeText(
							getApplicationContext(),
							"导出成功：" + path
									+ "/"
									+ cursor.getString(cursor.getColumnIndex("remark"))
									+ "_"
									+ cursor.getInt(cursor.getColumnIndex("id"))
									+ ".gps", Toast.LENGTH_LONG).show();
					cursor.close();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (requestCode == exportGPSCode) {
			if (resultCode == RESULT_OK) {
				try {
					// Full backup: every row of any shape, with all columns, collected into one
					// JSON array.
					Cursor cursor = sqLiteDatabase.rawQuery(
							"select * from dataBase", null);
					List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", cursor.getInt(cursor.getColumnIndex("id")));
						map.put("objectId",
								cursor.getInt(cursor.getColumnIndex("objectId")));
						map.put("zbx",
								cursor.getString(cursor.getColumnIndex("zbx")));
						map.put("zonwide",
								cursor.getInt(cursor.getColumnIndex("zonwide")));
						map.put("gpstatus",
								cursor.getString(cursor.getColumnIndex("gpstatus")));
						map.put("accuracy",
								cursor.getDouble(cursor.getColumnIndex("accuracy")));
						map.put("poxiang", cursor.getString(cursor
								.getColumnIndex("poxiang")));
						map.put("podu",
								cursor.getDouble(cursor.getColumnIndex("podu")));
						map.put("speed",
								cursor.getDouble(cursor.getColumnIndex("speed")));
						map.put("meridian", cursor.getInt(cursor
								.getColumnIndex("meridian")));
						map.put("prjno",
								cursor.getInt(cursor.getColumnIndex("prjno")));
						map.put("altitude",
								cursor.getDouble(cursor.getColumnIndex("altitude")));
						map.put("longitude",
								cursor.getDouble(cursor.getColumnIndex("longitude")));
						map.put("latitude",
								cursor.getDouble(cursor.getColumnIndex("latitude")));
						map.put("prj", cursor.getString(cursor.getColumnIndex("prj")));
						map.put("x", cursor.getDouble(cursor.getColumnIndex("x")));
						map.put("y", cursor.getDouble(cursor.getColumnIndex("y")));
						map.put("newmap",
								cursor.getString(cursor.getColumnIndex("newmap")));
						map.put("oldmap",
								cursor.getString(cursor.getColumnIndex("oldmap")));
						map.put("liangwanwunewmap",
								cursor.getString(cursor.getColumnIndex("liangwanwunewmap")));
						map.put("liangwanwuoldmap",
								cursor.getString(cursor.getColumnIndex("liangwanwuoldmap")));
						map.put("wuwannewmap",
								cursor.getString(cursor.getColumnIndex("wuwannewmap")));
						map.put("wuwanoldmap",
								cursor.getString(cursor.getColumnIndex("wuwanoldmap")));
						map.put("shiwannewmap",
								cursor.getString(cursor.getColumnIndex("shiwannewmap")));
						map.put("shiwanoldmap",
								cursor.getString(cursor.getColumnIndex("shiwanoldmap")));
						map.put("locationtime",
								cursor.getString(cursor.getColumnIndex("locationtime")));
						map.put("shape",
								cursor.getString(cursor.getColumnIndex("shape")));
						map.put("points",
								cursor.getString(cursor.getColumnIndex("points")));
						map.put("remark",
								cursor.getString(cursor.getColumnIndex("remark")));
						map.put("remarks",
								cursor.getString(cursor.getColumnIndex("remarks")));
						map.put("record",
								cursor.getString(cursor.getColumnIndex("record")));
						map.put("image",
								cursor.getString(cursor.getColumnIndex("image")));
						mapList.add(map);
						cursor.moveToNext();
					}
					Gson gson = new Gson();
					String path = data.getExtras().getString("path");
					FileOutputStream fout = null;
					// File name GPS_ followed by a 14-digit yyyyMMddHHmmss stamp and _data.gps, so
					// backups made in different seconds get different names.
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					Date date = new Date();
					String currentTime = df.format(date.getTime());
					try {
						fout = new FileOutputStream(path + "/" + "GPS_"
								+ currentTime + "_data.gps", false);
						fout.write(gson.toJson(mapList).getBytes());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					try {
						OutputStreamWriter out = new OutputStreamWriter(fout,
								"UTF-8");
						fout.close();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Toast.makeText(getApplicationContext(),
							"导出成功：" + path + "/" + "GPS_" + currentTime
									+ "_data.gps", Toast.LENGTH_LONG).show();
					cursor.close();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (requestCode == joinGPSCode) {
			if (resultCode == RESULT_OK) {
				try {
					// Import reads the chosen .gps file, inserts each record as a new row and
					// appends a display map built the same way as in the loader.
					String path = data.getExtras().getString("path");
					List<Map<String, Object>> maps = jsonToListMap(path);
					for (int i = 0; i < maps.size(); i++) {
						Map<String, Object> map1 = maps.get(i);
						ContentValues values = new ContentValues();
						// Gson reads untyped JSON numbers as Double, so numeric fields come back
						// with a fractional part; e.g. zonwide 3 arrives as 3.0 and is put here as
						// the string "3.0", and the table's column types decide how SQLite stores
						// it.
						values.put("zbx", map1.get("zbx") + "");
						values.put("zonwide", map1.get("zonwide") + "");
						values.put("gpstatus", map1.get("gpstatus") + "");
						values.put("accuracy", map1.get("accuracy") + "");
						values.put("poxiang", map1.get("poxiang") + "");
						values.put("podu", map1.get("podu") + "");
						values.put("speed", map1.get("speed") + "");
						values.put("meridian", map1.get("meridian") + "");
						values.put("prjno", map1.get("prjno") + "");
						values.put("altitude", map1.get("altitude") + "");
						values.put("longitude", map1.get("longitude") + "");
						values.put("latitude", map1.get("latitude") + "");
						values.put("prj", map1.get("prj") + "");
						values.put("x", map1.get("x") + "");
						values.put("y", map1.get("y") + "");
						values.put("newmap", map1.get("newmap") + "");
						values.put("oldmap", map1.get("oldmap") + "");
						values.put("liangwanwunewmap", map1.get("liangwanwunewmap") + "");
						values.put("liangwanwuoldmap", map1.get("liangwanwuoldmap") + "");
						values.put("wuwannewmap", map1.get("wuwannewmap") + "");
						values.put("wuwanoldmap", map1.get("wuwanoldmap") + "");
						values.put("shiwannewmap", map1.get("shiwannewmap") + "");
						values.put("shiwanoldmap", map1.get("shiwanoldmap") + "");
						values.put("locationtime", map1.get("locationtime") + "");
						values.put("shape", map1.get("shape") + "");
						values.put("points", map1.get("points") + "");
						values.put("remark", map1.get("remark") + "");
						values.put("remarks", map1.get("remarks") + "");
						values.put("objectId", map1.get("objectId") + "");
						values.put("record", map1.get("record") + "");
						values.put("image", map1.get("image") + "");
						// No id is put into values, so the database assigns a new one; rowId stays
						// -1 when the database is null or insert throws, and the appended map then
						// carries id -1.
						long rowId = -1;
						if (sqLiteDatabase != null) {
							try {
								rowId = sqLiteDatabase.insert("dataBase", null, values);
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(),
										e.getMessage(), Toast.LENGTH_LONG).show();
							}
						}
						Map<String, Object> map = new HashMap<String, Object>();
						// The display map is rebuilt from the file record rather than read back
						// from the database, mirroring the loader's per-shape keys.
						String shape = map1.get("shape") + "";
						double xx = MathHelp.ToDouble(map1.get("x") + "");
						double yy = MathHelp.ToDouble(map1.get("y") + "");
						String prj = map1.get("zbx") + "";
						int zonwide = MathHelp.ToInt(map1.get("zonwide") + "");
						int meridian = MathHelp.ToInt(map1.get("meridian") + "");
						map.put("id", (int) rowId);// 新插入行的 id
						map.put("zonwide", zonwide);
						map.put("meridian", meridian);
						map.put("prjno", MathHelp.ToInt(map1.get("prjno") + ""));
						map.put("x", xx);
						map.put("y", yy);
						if (shape.equals("Point")) {
							map.put("zbx", prj);
							map.put("gpstatus", map1.get("gpstatus") + "");
							map.put("accuracy",
									MathHelp.ToDouble(map1.get("accuracy") + ""));
							map.put("poxiang", map1.get("poxiang") + "");
							map.put("podu", MathHelp.ToDouble(map1.get("podu") + ""));
							map.put("speed",
									MathHelp.ToDouble(map1.get("speed") + ""));
							map.put("altitude",
									MathHelp.ToDouble(map1.get("altitude") + ""));
							map.put("longitude",
									MathHelp.ToDouble(map1.get("longitude") + ""));
							map.put("latitude",
									MathHelp.ToDouble(map1.get("latitude") + ""));
							map.put("prj", map1.get("prj") + "");
							map.put("longitude1", MathHelp.Round(MathHelp
									.ToDouble(map1.get("longitude") + ""), 5));
							map.put("latitude1", MathHelp.Round(MathHelp
									.ToDouble(map1.get("latitude") + ""), 5));
							map.put("x1", MathHelp.Round(xx, 2));
							map.put("y1", MathHelp.Round(yy, 2));
							map.put("newmap", map1.get("newmap") + "");
							map.put("oldmap", map1.get("oldmap") + "");
							map.put("liangwanwunewmap", map1.get("liangwanwunewmap") + "");
							map.put("liangwanwuoldmap", map1.get("liangwanwuoldmap") + "");
							map.put("wuwannewmap", map1.get("wuwannewmap") + "");
							map.put("wuwanoldmap", map1.get("wuwanoldmap") + "");
							map.put("shiwannewmap", map1.get("shiwannewmap") + "");
							map.put("shiwanoldmap", map1.get("shiwanoldmap") + "");

							// Same rule as in the loader: no distance text when location is off or
							// either coordinate is exactly 0.
							if (isLocation == 0 || xx == 0 || yy == 0) {
								map.put("dis", "");
							} else {
								distance = Math.sqrt((x - xx) * (x - xx)
										+ (y - yy) * (y - yy));
								if (distance >= 1000) {
									map.put("dis",
											MathHelp.Round(distance / 1000, 2) + " km");
								} else {
									map.put("dis",
											MathHelp.Round(distance, 1) + " m");
								}
							}
						} else if (shape.equals("Polyline")) {
							map.put("prj", prj + "_" + zonwide
									+ "_Degree_GK_CM_" + meridian + "E");
							String points = map1.get("points") + "";
							// This Track takes its id from the file record, not from rowId.
							Track line = new Track(getCoordinates(points),
									map1.get("remark") + "",
									MathHelp.ToInt(map1.get("id") + ""));
							double dis = line.getLength();// 获取长度
							if (dis >= 1000) {
								map.put("length",
										MathHelp.Round(dis / 1000, 2) + " km");
							} else {
								map.put("length", MathHelp.Round(dis, 1) + " m");
							}
							map.put("node", line.getNode());
							double x0 = line.getX0();
							double y0 = line.getY0();
							double xp = line.getXp();
							double yp = line.getYp();
							double d = line.getDistance();
							map.put("x0", MathHelp.Round(x0, 2));
							map.put("y0", MathHelp.Round(y0, 2));
							map.put("xp", MathHelp.Round(xp, 2));
							map.put("yp", MathHelp.Round(yp, 2));
							map.put("distance", GeoCalculate.formatLength(d));
							map.put("Polyline", line);
						} else if (shape.equals("Polygon")) {
							map.put("prj", prj + "_" + zonwide
									+ "_Degree_GK_CM_" + meridian + "E");
							String points = map1.get("points") + "";
							TrackSurface surface = new TrackSurface(
									getCoordinates(points), map1.get("remark")
											+ "", MathHelp.ToInt(map1.get("id") + ""));
							double perimeter = surface.getPerimeter();
							double area = surface.getArea();
							map.put("perimeter", GeoCalculate.formatLength(perimeter));
							// Same unit thresholds as in the loader: square metres below 666, mu
							// below 10000, hectares from 10000 up.
							if (area < 666) {
								map.put("area", MathHelp.Round(area, 2) + " ㎡");
							} else if (area < 10000) {
								// 亩转换公式：平方米X0.0015=亩
								map.put("area", MathHelp
										.Round((area / 10000) * 15, 2) + " mu");
							} else if (area >= 10000) {
								map.put("area",
										MathHelp.Round(area / 10000, 2) + " ha");
							}
							map.put("node", surface.getNode());
							double x0 = surface.getX0();
							double y0 = surface.getY0();
							map.put("x0", MathHelp.Round(x0, 2));
							map.put("y0", MathHelp.Round(y0, 2));
							map.put("Polygon", surface);
						}
						map.put("locationtime", map1.get("locationtime") + "");
						map.put("shape", shape);
						map.put("remark", map1.get("remark") + "");
						map.put("remarks", map1.get("remarks") + "");
						// Imported maps go to the end of points; the adapter is notified once,
						// after the loop.
						points.add(map);
					}
					Toast.makeText(getApplicationContext(),
							"成功导入：" + maps.size() + "条记录", Toast.LENGTH_LONG)
							.show();
					listViewListAdapter.notifyDataSetChanged();
					listView.invalidate();
				} catch (Exception e) {
					// An exception anywhere in the loop ends the import; rows inserted before it
					// remain in the database and in points.
					Toast.makeText(getApplicationContext(), "map" + e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (requestCode == exportXlsCode) {
			if (resultCode == RESULT_OK) {
				// The spreadsheet holds only Point rows, one per sheet row beneath a header row.
				WritableWorkbook wwb = null;
				try {
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					Date date = new Date();
					String currentTime = df.format(date.getTime());
					String path = data.getExtras().getString("path");
					wwb = Workbook.createWorkbook(new File(path + "/"
							+ currentTime + "_GPS.xls"));
					WritableSheet sheet = wwb.createSheet("gps", 0);
					// Header row 0 spans 23 columns, 0 to 22; the data cells below use the same
					// column numbers.
					sheet.addCell(new Label(0, 0, "Id"));
					sheet.addCell(new Label(1, 0, "带号"));
					sheet.addCell(new Label(2, 0, "中央经线"));
					sheet.addCell(new Label(3, 0, "经度"));
					sheet.addCell(new Label(4, 0, "纬度"));
					sheet.addCell(new Label(5, 0, "海拔"));
					sheet.addCell(new Label(6, 0, "精度"));
					sheet.addCell(new Label(7, 0, "坡度"));
					sheet.addCell(new Label(8, 0, "坡向"));
					sheet.addCell(new Label(9, 0, "X"));
					sheet.addCell(new Label(10, 0, "Y"));
					sheet.addCell(new Label(11, 0, "一万新图号"));
					sheet.addCell(new Label(12, 0, "一万旧图号"));
					sheet.addCell(new Label(13, 0, "两万五新图号"));
					sheet.addCell(new Label(14, 0, "两万五旧图号"));
					sheet.addCell(new Label(15, 0, "五万新图号"));
					sheet.addCell(new Label(16, 0, "五万旧图号"));
					sheet.addCell(new Label(17, 0, "十万新图号"));
					sheet.addCell(new Label(18, 0, "十万旧图号"));
					sheet.addCell(new Label(19, 0, "照片"));
					sheet.addCell(new Label(20, 0, "定位时间"));
					sheet.addCell(new Label(21, 0, "坐标系"));
					sheet.addCell(new Label(22, 0, "备注"));
					// i counts exported Points only, so data rows stay packed from row 1 even when
					// lines and polygons are skipped; e.g. rows Point, Polyline, Point land in
					// sheet rows 1 and 2.
					int i = 0;
					Cursor cursor = sqLiteDatabase.rawQuery(
							"select * from dataBase;", null);
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						if (cursor.getString(cursor.getColumnIndex("shape"))
								.equals("Point")) {
							sheet.addCell(new Number(0, i + 1, cursor.getInt(cursor
									.getColumnIndex("id"))));
							sheet.addCell(new Number(1, i + 1,
									cursor.getInt(cursor.getColumnIndex("prjno"))));
							sheet.addCell(new Number(2, i + 1,
									cursor.getInt(cursor.getColumnIndex("meridian"))));
							sheet.addCell(new Number(3, i + 1, cursor
									.getDouble(cursor.getColumnIndex("longitude"))));
							sheet.addCell(new Number(4, i + 1, cursor
									.getDouble(cursor.getColumnIndex("latitude"))));
							sheet.addCell(new Number(5, i + 1, cursor
									.getDouble(cursor.getColumnIndex("altitude"))));
							sheet.addCell(new Number(6, i + 1, cursor
									.getDouble(cursor.getColumnIndex("accuracy"))));
							sheet.addCell(new Number(7, i + 1, cursor
									.getDouble(cursor.getColumnIndex("podu"))));
							sheet.addCell(new Label(8, i + 1, cursor
									.getString(cursor.getColumnIndex("poxiang"))));
							sheet.addCell(new Number(9, i + 1,
									cursor.getDouble(cursor.getColumnIndex("x"))));
							sheet.addCell(new Number(10, i + 1,
									cursor.getDouble(cursor.getColumnIndex("y"))));
							sheet.addCell(new Label(11, i + 1, cursor
									.getString(cursor.getColumnIndex("newmap"))));
							sheet.addCell(new Label(12, i + 1, cursor
									.getString(cursor.getColumnIndex("oldmap"))));
							sheet.addCell(new Label(13, i + 1, cursor
									.getString(cursor.getColumnIndex("liangwanwunewmap"))));
							sheet.addCell(new Label(14, i + 1, cursor
									.getString(cursor.getColumnIndex("liangwanwuoldmap"))));
							sheet.addCell(new Label(15, i + 1, cursor
									.getString(cursor.getColumnIndex("wuwannewmap"))));
							sheet.addCell(new Label(16, i + 1, cursor
									.getString(cursor.getColumnIndex("wuwanoldmap"))));
							sheet.addCell(new Label(17, i + 1, cursor
									.getString(cursor.getColumnIndex("shiwannewmap"))));
							sheet.addCell(new Label(18, i + 1, cursor
									.getString(cursor.getColumnIndex("shiwanoldmap"))));
							String imagename = cursor.getString(cursor
									.getColumnIndex("remarks"));
							// The photo column holds an sdcard/GPS Pro path built from remarks, or
							// an empty cell for "-1".
							if (imagename.equals("-1")) {
								sheet.addCell(new Label(19, i + 1, ""));
							} else {
								sheet.addCell(new Label(19, i + 1, "sdcard/GPS Pro/"
										+ imagename + ".png"));
							}
							sheet.addCell(new Label(20, i + 1, cursor
									.getString(cursor.getColumnIndex("locationtime"))));
							sheet.addCell(new Label(21, i + 1,
									cursor.getString(cursor.getColumnIndex("prj"))));
							sheet.addCell(new Label(22, i + 1,
									cursor.getString(cursor.getColumnIndex("remark"))));
							i++;
						}
						cursor.moveToNext();
					}
					cursor.close();
					// write must precede close; close runs in finally even after a failure, and a
					// failure of close is toasted separately.
					wwb.write();
					Toast.makeText(getApplicationContext(),
							currentTime + "_GPS.xls" + "文件已导出" + path + ",请查看！",
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();
				} finally {
					try {
						if (wwb != null) {
							wwb.close();
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		} else if (requestCode == exportGpxCode) {// 导出.gpx
			if (resultCode == RESULT_OK) {
				try {
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					Date date = new Date();
					String currentTime = df.format(date.getTime());
					String path = data.getExtras().getString("path");
					// The file is named with a yyyyMMddHHmmss stamp plus _GPS.gpx in the chosen
					// folder; only Point rows are handed to GPXhelper, and getGpx returns the
					// whole document, written in one call.
					File gpxfile = new File(path + "/" + currentTime + "_GPS.gpx");
					FileOutputStream fout = null;
					GPXhelper gpxhelper = new GPXhelper();
					// 从数据库读取数据并存入
					Cursor cursor = sqLiteDatabase.rawQuery(
							"select * from dataBase;", null);
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						if (cursor.getString(cursor.getColumnIndex("shape"))
								.equals("Point")) {
							// Arguments are latitude, longitude, altitude, prj, x, y, locationtime
							// and remark, with numbers turned into strings by concatenation.
							gpxhelper.setFeature(cursor.getDouble(cursor.getColumnIndex("latitude")) + "",
									cursor.getDouble(cursor.getColumnIndex("longitude")) + "",
									cursor.getDouble(cursor.getColumnIndex("altitude")) + "",
									cursor.getString(cursor.getColumnIndex("prj")),
									cursor.getDouble(cursor.getColumnIndex("x")) + "",
									cursor.getDouble(cursor.getColumnIndex("y")) + "",
									cursor.getString(cursor.getColumnIndex("locationtime")),
									cursor.getString(cursor.getColumnIndex("remark")));
						}
						cursor.moveToNext();
					}
					cursor.close();
					try {
						// The file is written only after the cursor has been read and closed; an
						// error while writing is toasted by the inner catch.
						fout = new FileOutputStream(gpxfile);
						fout.write(gpxhelper.getGpx().getBytes());
						fout.close();
						Toast.makeText(
								getApplicationContext(),
								"成功生成" + currentTime + "_GPS.gpx" + "\n"
										+ "请在" + path + "查看！",
								Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (requestCode == exportKmlCode) {// 导出.kml
			if (resultCode == RESULT_OK) {
				try {
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					Date date = new Date();
					String currentTime = df.format(date.getTime());
					String path = data.getExtras().getString("path");
					// KML export mirrors the GPX flow, but passes the row id first and leaves out
					// locationtime.
					File kmlfile = new File(path + "/" + currentTime + "_GPS.kml");
					FileOutputStream fout = null;
					KMLHelper kmlHelper = new KMLHelper();
					// 从数据库读取数据并存入
					Cursor cursor = sqLiteDatabase.rawQuery(
							"select * from dataBase;", null);
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						if (cursor.getString(cursor.getColumnIndex("shape"))
								.equals("Point")) {
							kmlHelper.setFeature(cursor.getInt(cursor.getColumnIndex("id")) + "",
									cursor.getDouble(cursor.getColumnIndex("latitude")) + "",
									cursor.getDouble(cursor.getColumnIndex("longitude")) + "",
									cursor.getDouble(cursor.getColumnIndex("altitude")) + "",
									cursor.getString(cursor.getColumnIndex("prj")),
									cursor.getDouble(cursor.getColumnIndex("x")) + "",
									cursor.getDouble(cursor.getColumnIndex("y")) + "",
									cursor.getString(cursor.getColumnIndex("remark")));
						}
						cursor.moveToNext();
					}
					cursor.close();
					try {
						fout = new FileOutputStream(kmlfile);
						fout.write(kmlHelper.getKml().getBytes());
						fout.close();
						Toast.makeText(
								getApplicationContext(),
								"成功生成" + currentTime + "_GPS.kml" + "\n"
										+ "请在" + path + "查看！",
								Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	// 返回集合
	private List<Map<String, Object>> jsonToListMap(String path) {
		// Parses the file text as a JSON array of objects; a parse exception is toasted and the
		// initial empty list is returned.
		Gson gson = new Gson();
		List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
		try {
			maps = gson.fromJson(loadGPS(path),
					new TypeToken<List<Map<String, Object>>>() {
					}.getType());
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		return maps;
	}

	// 加载记录
	private String loadGPS(String path) {
		// Returns the file's contents decoded as UTF-8, or an empty string when the file is
		// missing or reading throws.
		try {
			File file = new File(path);
			if (!file.exists()) {
				return "";
			}
			FileInputStream fin = new FileInputStream(file);
			// available() on a local file stream is used as the size, and a single read fills the
			// buffer.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			String res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
			return res;
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		return "";
	}

	@Override
	protected void onDestroy() {
		// Closes the database opened by the loader thread before the activity goes away.
		sqLiteDatabase.close();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Returns result code 14 (dataResult) with an empty intent, then finishes.
		Intent intent = new Intent();
		setResult(dataResult, intent);
		this.finish();
	}

	/** 自定义创建上下文监听 */
	class CreateContextMenuListener implements OnCreateContextMenuListener {

		/**
		 * Builds the long-press menu for a row, titled with its remark and filled by shape; ids 1
		 * and 2 appear only for Points, 4, 8 and 9 only for lines and polygons, 6 only for
		 * polygons and 7 only for lines, matching the cases in onContextItemSelected.
		 */
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenuInfo menuInfo) {
			// This local index shadows the field; the field is set later in onContextItemSelected
			// from the same menu info.
			int index = ((AdapterContextMenuInfo) menuInfo).position;
			Map<String, Object> map = points.get(index);
			menu.setHeaderIcon(R.drawable.about);
			menu.setHeaderTitle(map.get("remark").toString());
			if (map.get("shape").toString().equals("Point")) {
				// Every item uses order 0, so items appear in the order they are added.
				menu.add(0, 0, 0, "删除此条记录");
				menu.add(0, 10, 0, "导出此条记录");
				menu.add(0, 1, 0, "添加到微导航");
				menu.add(0, 2, 0, "查看图片信息");
				menu.add(0, 3, 0, "修改备注信息");
				menu.add(0, 5, 0, "查看数据统计");
			}
			if (map.get("shape").toString().equals("Polyline")) {
				menu.add(0, 0, 0, "删除此条记录");
				menu.add(0, 10, 0, "导出此条记录");
				menu.add(0, 9, 0, "添加到微导航");
				menu.add(0, 4, 0, "查看要素地图");
				menu.add(0, 7, 0, "线要素转成面");
				menu.add(0, 8, 0, "查看要素属性");
				menu.add(0, 3, 0, "修改备注信息");
				menu.add(0, 5, 0, "查看数据统计");
			}
			if (map.get("shape").toString().equals("Polygon")) {
				menu.add(0, 0, 0, "删除此条记录");
				menu.add(0, 10, 0, "导出此条记录");
				menu.add(0, 9, 0, "添加到微导航");
				menu.add(0, 4, 0, "查看要素地图");
				menu.add(0, 6, 0, "面要素转成线");
				menu.add(0, 8, 0, "查看要素属性");
				menu.add(0, 3, 0, "修改备注信息");
				menu.add(0, 5, 0, "查看数据统计");
			}
		}
	}
}
