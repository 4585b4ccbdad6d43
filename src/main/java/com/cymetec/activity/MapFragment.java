/*
 * Shows a MapView with its toolbar and loads features into it. GPS features come from an SQLite
 * table, and raster images and shapefiles come from file paths, each loaded on its own worker
 * thread. Most worker-thread results reach the UI through the toast overloads: they store text in
 * the shared fields message, attributeText and dialogTitle, then post a numbered Message to
 * handler, which updates views or opens dialogs. The host activity must be a DisplayActivity that
 * implements CallBack. Data comes in through DisplayActivity.CoordinateEvent, and saves, data
 * requests and status go out through CallBack. Map state is written to the "mapStatus" preferences
 * in onStop and in the settings popup, and onStart restores it once for each isFirst cycle.
 */
package com.cymetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymetec.dataBase.LayerListAdapter;
import com.cymetec.dbf.Field;
import com.cymetec.dbf.Reader;
import com.cymetec.geometry.GeometryType;
import com.cymetec.geometry.MarkPoint;
import com.cymetec.geometry.Point;
import com.cymetec.geometry.Raster;
import com.cymetec.geometry.Track;
import com.cymetec.geometry.TrackSurface;
import com.cymetec.gps.utils.DimenUtils;
import com.cymetec.gps.utils.GeoCalculate;
import com.cymetec.gps.utils.MathHelp;
import com.cymetec.map.ILayer;
import com.cymetec.map.MarkLayer;
import com.cymetec.map.PointLayer;
import com.cymetec.map.PolygonLayer;
import com.cymetec.map.PolylineLayer;
import com.cymetec.map.RasterLayer;
import com.cymetec.map.RasterType;
import com.cymetec.map.RefreshType;
import com.cymetec.map.TrackLayer;
import com.cymetec.map.TrackSurfaceLayer;
import com.cymetec.projectgps.R;
import com.cymetec.view.MapMeasureView;
import com.cymetec.view.MapView;
import com.cymetec.view.ScaleView;
import com.belronia.reader.DBFReader;
import com.belronia.reader.ShapeInfoReader;
import com.belronia.reader.ShapeReader2;
import com.belronia.reader.ShapefileHeader;
import com.belronia.vjavalib.vutil.VArrayList;
import com.belronia.vjavalib.vutil.VList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

public class MapFragment extends Fragment {

	/**
	 * Set in onActivityCreated by casting the host, so the host activity must be a
	 * DisplayActivity. It is only used to register the CoordinateEvent listener.
	 */
	private DisplayActivity displayActivity; // 回调信息UI主线程
	
	private TextView poi;
	private TextView mSet;
	private TextView mData;
	private TextView mFrame;
	private TextView  navigationTextView;//导航
	private TextView  refreshTextView,resetTextView;//刷新地图
	private TextView  dragTextView,zoomTextView,mapInfoChange;//平移，缩放,地图实时信息或者导航状态信息
	private TextView polygonTextView, polylineTextView,pointTextView; // 添加点要素
	private TextView  scaleTextView, centerTextView; // 定位到GPS
	private TextView  dataaddTextView;//加载数据
	private TextView  saveTextView,exit,foldTextView;//保存图形
	private TextView  identifyTextView;//识别要素
	private TextView  mPoint;//保存当前点
	private TextView  mPolygon,mPolyline;//面积测量与长度测量
	private TextView  gpsStatus;//显示GPS信息
	private TextView  operation;//显示地图操作状态
	private TextView  gpsInfo;
	private TextView  mKeep;//保持屏幕常亮
	private ScaleView scaleView;//比例尺左下小部件
	
	private LinearLayout foldLinearLayout,foldLinearLayout1,foldLinearLayout2,foldLinearLayout3;
	
	/**
	 * sharedPreferences ("info") holds user options such as doubleZoom, isOpenMap and the
	 * navigation target. sharedPreferencesStatus ("mapStatus") holds the map state: centre, scale,
	 * grid, continuous measuring and px.
	 */
	private SharedPreferences sharedPreferences,sharedPreferencesStatus;
	private MapView mapView;                                    //地图
	private ProgressBar progressBar;//进度条
	
	/**
	 * RadioOnClick takes the part after the colon as the scale, so "1:5000" becomes 5000. A new
	 * preset only needs another string in the same "1:n" form.
	 */
	private String[] scales = { "1:1000", "1:2000", "1:5000", "1:10000", "1:20000", "1:50000", "1:100000"};
	/**
	 * Index 3 preselects "1:10000", which matches the 10000 default scale read in onStart and the
	 * initial gpsInfo text. Each choice replaces this field with a new instance holding the chosen
	 * index, so the dialog reopens on the last pick.
	 */
	private RadioOnClick radioOnClick = new RadioOnClick(3);
	
	
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Only written in onStop, just before it is persisted.
	 */
	private Point centerCoordinate = null;//地图中心点坐标
	/**
	 * Navigation target. It is set by setTarget, read again from the "info" preferences in
	 * onResume, and passed to MapView when navigation is switched on.
	 */
	private float targetX=0,targetY = 0;//查找POI导航目标坐标点
	/**
	 * Shown in mapInfoChange and in the operation dialog while navigation is on.
	 */
	private String locationText = "";//查找POI地址 != ""，表示处于poi导航位置
	private Boolean gwCheck = true;//设置中显示或隐藏格网,默认显示
	/**
	 * onStart overwrites this initializer from preferences, where the stored default is false.
	 * When true, saving a polyline or polygon clears the collected points. The settings popup also
	 * passes it to MapView.setResetPoints.
	 */
	private Boolean jlczCheck = true;//设置中是否连续测量，默认重置清零
	/**
	 * Calibration factor shared with MapView. The settings popup sets it to 1 / measured length.
	 * onStart restores it, falling back to MapView's own value, and the scale callback multiplies
	 * by it to size the scale bar.
	 */
	private float px = 0;//像元精度
	
	/**
	 * Cleared at the end of the first onStart and set back to true when the user confirms leaving
	 * the map.
	 */
	private Boolean isFirst = true;//保存最后的中心点时使用
	
	/**
	 * Assigned in onAttach. Every use checks it for null, so without a callback only the host-side
	 * step is skipped.
	 */
	private CallBack back;//回传到DisplayActivity
	
	//addRaster相关 "-1"表示缺省值
	private String picPath = "-1";
	private String uriPath = "-1";
	private String jgwPath = "-1";
	private String auxauxPath = "-1";
	private String name = "-1";
	private RasterType rasterType = RasterType.jpg;//默认type
	/**
	 * One RasterLayer collects every raster. It is built while name is still "-1". addRasterThread
	 * adds each Raster to it, and the handler's case 1 then adds the layer to the map and redraws.
	 */
	private RasterLayer rasterLayer = new RasterLayer(3, name);
	
	/**
	 * Request code for the ListActity started by the mData button. onActivityResult only reacts
	 * when this code returns together with result code 14.
	 */
	private final int dataRequest = 515;//在数据加载中的Activity 返回标识
	
	//addShape相关
    private String shpPath = "-1";
    /**
     * While shpPath is "-1", addShapeFileThread reports a load error. addFeatureLayer replaces it
     * and derives dbfPath and shxPath from it.
     */
    private String shapeFileName = "-1";
    private String dbfPath = "-1";
    private String shxPath = "-1";
    /**
     * Only the latest reader of each geometry type is kept, so loading another shapefile of the
     * same type replaces it. The attribute threads read through these fields, and switching
     * identify off drops their DBF records.
     */
    private ShapeInfoReader  shapeInfoReaderForPolygon = null;
    private ShapeInfoReader  shapeInfoReaderForPolyline = null;
    private ShapeInfoReader  shapeInfoReaderForPoint = null;
    /**
     * The attribute threads write it before posting code 3, so the handler's dialog title uses the
     * name of the shapefile that was just read.
     */
    private String shapeName = "shapefile";//属性表标题使用
    
    //展开图层相关
    private LayoutInflater inflater;
	/**
	 * The save, layer-list and settings popups all reuse pop and view. Each click builds a new
	 * PopupWindow and overwrites both, so the inner listeners dismiss whatever pop holds when they
	 * are clicked.
	 */
	private PopupWindow pop;
	private View view;
    /**
     * Filled from mapView.getLayerList() when the layer popup opens. The row listener indexes it
     * by list position to set a layer's visibility.
     */
    List<ILayer> layers = null;
    
    /**
     * Flipped by the poi button and forwarded to the host through setPoiOpen. Leaving the map
     * resets it to false.
     */
    private Boolean isPoiOpen = false;//默认Poi关闭
    
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// toast(int, String) sends its text with the message, so a later toast call cannot
			// replace the text of one still queued. Other texts come from the message, attributeText and
			// dialogTitle fields as they are when the message is handled.
			String text = msg.obj != null ? (String) msg.obj : message;
			switch (msg.what) {
			// 0、2：提示，1：栅格图层，3、4：属性，5：警告，6：刷新
			case 0:
				mapInfoChange.setText(text);
				break;
			case 1:
				// The layer is added to the map here, on the handler's thread, rather than in
				// addRasterThread. The same rasterLayer is added again each time a raster finishes
				// loading.
				mapView.addRasterLayer(rasterLayer);
				mapView.refresh();
				mapInfoChange.setText(text);
				break;
			case 2:
				mapInfoChange.setText(text);
				// Each code-2 message starts its own timer that clears mapInfoChange after 5 s. An
				// earlier timer can therefore blank a newer message before its own 5 s are up.
				new Thread(new clearToastThread()).start();
				break;
			case 3:
				// Body is attributeText, which toast(int, String) sets for code 3. The title uses
				// shapeName, set by the attribute threads.
				new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.identify)
				.setTitle("属性表  "+shapeName)
				.setMessage(attributeText)
				.setNegativeButton("关闭", null)
				.show();
				break;
				
			case 4:
				// Code 4 comes only from toast(String, String), which sets dialogTitle and
				// attributeText together. For GPS features the title is the remark, which is "-1"
				// when none was entered.
				new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.identify)
				.setTitle("属性表  "+dialogTitle)
				.setMessage(attributeText)
				.setNegativeButton("关闭", null)
				.show();
				break;
			case 5:
				// Reads the message field rather than the text from msg.obj. toast(String) sets
				// only that field and sends no obj.
				new AlertDialog.Builder(getActivity())
						.setIcon(R.drawable.identify).setTitle("警告")
						.setMessage(message).setNegativeButton("关闭", null)
						.show();
				break;
			case 6 :
				// Sent after a shapefile reader's refresh event, so the map is redrawn once that
				// reader has finished.
				mapView.refresh(RefreshType.shapeReader);
				break;

			}
			super.handleMessage(msg);
		};
	};
	
	private String message = "-----";
	private String attributeText = "";
	private String dialogTitle = "";
	private Boolean zoomTem = true;//测量前的缩放状态
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try {
				// The host must implement CallBack. Otherwise attaching fails with a
				// CancellationException naming the activity.
				back = (CallBack) activity;
		} catch (ClassCastException e) {
				throw new CancellationException(activity.toString() + " must implement CallBack!");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to container
		// itself.
		return inflater.inflate(R.layout.map_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// Views are looked up here, so every view field stays null until this callback has run.
		// onStart and the listeners rely on that order.
		displayActivity = (DisplayActivity) getActivity();
		gpsInfo = (TextView) getView().findViewById(R.id.gpsInfo);
		// Matches the default scale of 10000 that onStart uses when nothing is stored.
		gpsInfo.setText("比例尺："+"10000");
		mapView = (MapView) getView().findViewById(R.id.mapView);
		
		exit =(TextView) getView().findViewById(R.id.exitMap);
		
		centerTextView = (TextView) getView().findViewById(R.id.center);
		scaleTextView = (TextView)getView().findViewById(R.id.scale);
		polygonTextView = (TextView) getView().findViewById(R.id.polygon);
		polylineTextView = (TextView) getView().findViewById(R.id.polyline);
		
		mapInfoChange=(TextView) getView().findViewById(R.id.mapInfoChange);
		
		dragTextView=(TextView) getView().findViewById(R.id.drag);
		zoomTextView=(TextView) getView().findViewById(R.id.zoom);
	
		dataaddTextView=(TextView) getView().findViewById(R.id.dataadd);
		
		saveTextView=(TextView) getView().findViewById(R.id.save);
		
		foldTextView = (TextView)getView().findViewById(R.id.fold);
		
		refreshTextView = (TextView)getView().findViewById(R.id.refresh);
		resetTextView = (TextView)getView().findViewById(R.id.reset);
		
		identifyTextView = (TextView)getView().findViewById(R.id.identify);
		
		gpsStatus = (TextView)getView().findViewById(R.id.gpsStatus);
		pointTextView = (TextView) getView().findViewById(R.id.pointFeature);
		navigationTextView = (TextView) getView().findViewById(R.id.navigation);
		
		mPoint = (TextView) getView().findViewById(R.id.remarkPoint);
		mPolygon = (TextView) getView().findViewById(R.id.mPolygon);
		mPolyline = (TextView) getView().findViewById(R.id.mPolyline);
		operation = (TextView) getView().findViewById(R.id.operation);
		scaleView = (ScaleView) getView().findViewById(R.id.scaleView);
		mSet = (TextView) getView().findViewById(R.id.mSet);
		mData = (TextView) getView().findViewById(R.id.mData);
		mFrame = (TextView) getView().findViewById(R.id.mFrame);
		poi = (TextView) getView().findViewById(R.id.poi);
		mKeep = (TextView) getView().findViewById(R.id.mKeep);
		
		progressBar = (ProgressBar) getView().findViewById(R.id.loadProgress);
		
		foldLinearLayout = (LinearLayout) getView().findViewById(R.id.foldLinearLayout);
		foldLinearLayout1 = (LinearLayout) getView().findViewById(R.id.foldLinearLayout1);
		foldLinearLayout2 = (LinearLayout) getView().findViewById(R.id.foldLinearLayout2);
		foldLinearLayout3 = (LinearLayout) getView().findViewById(R.id.foldLinearLayout3);
		
		sharedPreferences = getActivity().getSharedPreferences("info",Context.MODE_PRIVATE);//偏好存放
		sharedPreferencesStatus = getActivity().getSharedPreferences("mapStatus",Context.MODE_PRIVATE);
		
		// Color.alpha(0) evaluates to 0, so the background becomes colour 0, which is fully
		// transparent.
		gpsInfo.setBackgroundColor(Color.alpha(0));

		// DisplayActivity calls these methods to push data into the map. Database, raster and
		// shapefile loading are handed to worker threads so the calls return at once.
		displayActivity.setCoordinateEvent(new DisplayActivity.CoordinateEvent() {

					@Override
					public void setCoordinate(double x, double y) {
						mapView.setPoint(new Point(x, y),true);
					}

					@Override
					public void setTarget(PointF pointF, String text) {
						// 启用导航
						targetX = pointF.x;
						// The target always goes to MapView. The place text only appears now if
						// navigation is already on; otherwise the navigation button shows it
						// later.
						targetY = pointF.y;
						locationText = text;
						
						mapView.setNavigation(new PointF(targetX, targetY));//设置导航点
						if(mapView.getCanNavigation()){
							mapInfoChange.setText(locationText);//提示这是导航
						}
					}

					@Override
					public void dataBase(SQLiteDatabase sqLiteDatabase) {
						
						// The database is stored before the thread starts because addGPSDataThread
						// reads this field rather than taking an argument.
						MapFragment.this.sqLiteDatabase = sqLiteDatabase;
						new Thread(new addGPSDataThread()).start();//加载图层
					}

					@Override
					public void addRaster(String picPath, String uriPath,String jgwPath, String auxauxPath, String name, RasterType type) {
						// All raster fields are written before addRasterThread starts, since the
						// thread reads these fields when it runs.
						MapFragment.this.picPath = picPath;
						MapFragment.this.jgwPath = jgwPath;
						MapFragment.this.auxauxPath = auxauxPath;
						MapFragment.this.name = name;
						MapFragment.this.uriPath = uriPath;
						rasterType = type;
						
						new Thread(new addRasterThread()).start();
						
					}
					@Override
					public void setGPSInfo(final String info) {
						// "分享" sends the GPS text through an ACTION_SEND chooser as plain text.
						// The neutral button just closes the dialog.
						new AlertDialog.Builder(getActivity()).setIcon(R.drawable.gpsstatus).setTitle("GPS").setMessage(info)
						.setPositiveButton("分享", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent=new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_SUBJECT,"分享");
								intent.putExtra(Intent.EXTRA_TEXT,info);
								startActivity(Intent.createChooser(intent, "GPS Pro"));
							}
						}).setNeutralButton("确定", null)
					   .show();
					}
					

					@Override
					public void addFeatureLayer(String shpPath,String shpName) {
						// 本地shapefile
						
						shapeFileName = shpName;
						MapFragment.this.shpPath = shpPath;
						// Example: "/sdcard/map/roads.shp" loses its last 4 characters and becomes
						// "/sdcard/map/roads.dbf". The path must end in a four-character extension
						// such as ".shp". A path shorter than 4 characters throws
						// StringIndexOutOfBoundsException here.
						dbfPath = shpPath.substring(0,shpPath.length()-4) + ".dbf";
						shxPath = shpPath.substring(0,shpPath.length()-4) + ".shx";
						
						new Thread(new addShapeFileThread()).start();//加载矢量层
					}

					@Override
					public void setPoi(String poi) {
						// Code 0 sets mapInfoChange without starting a clear timer, so the POI
						// text stays until another message replaces it.
						toast(0, poi);
					} 
				});

		mapView.setMapViewEvent(new com.cymetec.view.MapView.MapViewEvent() {

			@Override
			public void scale(float rate, int scale, float px,float _rate) {
				//比例尺显示
				int groundLengthCm = (int)((scale / DimenUtils.px2cm(getActivity(), 1f))*MapFragment.this.px);
				// Only values strictly above 100000 cm switch to km. At the largest preset,
				// 1:100000, an uncalibrated groundLengthCm of exactly 100000 still shows "1000.0 m" in black.
				if(groundLengthCm > 100000){
					// 100000 cm make 1 km. Example: a calibrated px 1.5 times the reset value at
					// 1:100000 gives 150000 cm, which prints "1.5 km" in red.
					scaleView.setInfo(""+MathHelp.Round( (groundLengthCm/100000.0), 2)+" km");
					scaleView.setColor(Color.RED);
				} else {
					scaleView.setInfo(""+MathHelp.Round((groundLengthCm/100.0), 1)+" m");
					scaleView.setColor(Color.BLACK);
				}
				
				scaleView.refresh();
			}

			@Override
			public void logCat(String message) {
				toast(2, message);
			}

			@Override
			public void gpsInfo(int scale,Point gpsCoordinate, Point locationCoordinate, int node, double length, double perimeter, double area,List<Point> points,GeometryType geometryType) {
				// The touch y is printed with its sign flipped, the same negation onStop applies
				// to the stored centre y. Other geometry types such as the shapefile ones leave
				// gpsInfo unchanged.
				String data = "比例尺："+scale+"\nGPS坐标:"+MathHelp.Round(gpsCoordinate.x,2)+" , "+MathHelp.Round(gpsCoordinate.y,2)+"\n触点坐标:"+MathHelp.Round(locationCoordinate.x,2)+" , "+-MathHelp.Round(locationCoordinate.y,2)+"\n节点数："+node;
					
				if(geometryType == GeometryType.Track){
					gpsInfo.setText(data +"\n路程："+MathHelp.Round(length,2)+" m");
				} else if(geometryType == GeometryType.TrackSurface) {
					String areaText = "";
					// Units are picked by size. 500 ㎡ shows as "500.0 ㎡". 5000 ㎡ becomes 0.5 × 15
					// = 7.5 mu. 20000 ㎡ becomes 2.0 ha.
					if(area<666){
						areaText = MathHelp.Round(area,2) + " ㎡";
					} else if(area < 10000) {
						// This converts at 15 mu per hectare, so the 666 threshold is close to one
						// mu.
						areaText = MathHelp.Round((area /10000.0)*15, 2) + " mu";//1亩=666.67 平方米
					}else if(area >= 10000){
						areaText = MathHelp.Round((area /10000.0), 2) + " ha";//1公顷=10000 平方米
					}
					gpsInfo.setText(data +"\n周长："+MathHelp.Round(perimeter,2)+" m\n面积："+ areaText);
				}else if(geometryType == GeometryType.Mark){
					gpsInfo.setText("比例尺："+scale+"\nGPS坐标:"+MathHelp.Round(gpsCoordinate.x,2)+" , "+MathHelp.Round(gpsCoordinate.y,2)+"\n触点坐标:"+MathHelp.Round(locationCoordinate.x,2)+" , "+-MathHelp.Round(locationCoordinate.y,2));
				}			
			}
			@Override
			public void measure(List<Point> coordinates) {
				// Area is checked before length. The two measure buttons each switch the other
				// mode off, so only one branch normally applies.
				if(mapView.getCanMeasureArea()){
					mapInfoChange.setText("面积："+GeoCalculate.formatArea(GeoCalculate.getPointArea(coordinates))+"\n周长："+GeoCalculate.formatLength(GeoCalculate.getPointPerimeter(coordinates)));
				} else if(mapView.getCanMeasureLength()){
					mapInfoChange.setText("长度："+GeoCalculate.formatLength(GeoCalculate.getCoordinateLength(coordinates)));
				}
			}
			
			@Override
			public void featureSelected(Object feature, int selectIndex,GeometryType geometryType) {
				// A new thread is created for each selection, and its fields are filled before
				// start so run sees them.
				IdentityThread identityThread = new IdentityThread();
			    identityThread.feature = feature;
				identityThread.selectIndex = selectIndex;
			    identityThread.geometryType = geometryType;
			    new Thread(identityThread).start();
			}
		});

		// 按钮点击监听
		exit.setOnClickListener(new onClickListener());
		// Each view gets its own listener instance. They share no state, because onClick branches
		// only on the view id.
		centerTextView.setOnClickListener(new onClickListener());
		polygonTextView.setOnClickListener(new onClickListener());
		polylineTextView.setOnClickListener(new onClickListener());
		scaleTextView.setOnClickListener(new onClickListener());
		dragTextView.setOnClickListener(new onClickListener());
		zoomTextView.setOnClickListener(new onClickListener());
		
		saveTextView.setOnClickListener(new onClickListener());
		dataaddTextView.setOnClickListener(new onClickListener());
		foldTextView.setOnClickListener(new onClickListener());
		refreshTextView.setOnClickListener(new onClickListener());
		resetTextView.setOnClickListener(new onClickListener());
		pointTextView.setOnClickListener(new onClickListener());
		identifyTextView.setOnClickListener(new onClickListener());
		
		navigationTextView.setOnClickListener(new onClickListener());
		mPoint.setOnClickListener(new onClickListener());
		mPolygon.setOnClickListener(new onClickListener());
		mPolyline.setOnClickListener(new onClickListener());
		gpsStatus.setOnClickListener(new onClickListener());
		operation.setOnClickListener(new onClickListener());
		mSet.setOnClickListener(new onClickListener());
		mData.setOnClickListener(new onClickListener());
		mFrame.setOnClickListener(new onClickListener());
		poi.setOnClickListener(new onClickListener());
		mKeep.setOnClickListener(new onClickListener());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Persisted state is restored only on the first start. The exit dialog sets isFirst back
		// to true, so the next start after leaving the map restores it again.
		if(isFirst){
			//历史地图状态
			mapView.setScale(sharedPreferencesStatus.getInt("scale", 10000));
			// The stored y is the negated centre y that onStop wrote. Both keys default to 0 when
			// nothing has been saved yet.
			mapView.setPoint(new Point(sharedPreferencesStatus.getFloat("x", 0f),sharedPreferencesStatus.getFloat("y", 0f)),false);
			
			gwCheck = sharedPreferencesStatus.getBoolean("gwCheck", true);
			mapView.setDisplayGridBoolean(gwCheck);
			
			// On the first run this falls back to MapView's current px. setPx below then hands the
			// restored value back to MapView.
			px = sharedPreferencesStatus.getFloat("px", mapView.getPx());
			
			// The stored default false overrides the field's initial value of true.
			jlczCheck = sharedPreferencesStatus.getBoolean("jlczCheck", false);//连续测量
			mapView.setPx(px);
			
			mapView.setCanDoubleClickZoom(sharedPreferences.getBoolean("doubleZoom", true));//默认开启双击缩放
			
			isFirst = false;
			
			if(back != null){
				// Tells the host that the restored map is ready. The refresh button and the
				// ListActity result send the same signal.
				back.loaded(true);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume. targetX and targetY fall back to 0 when the keys are absent,
		// replacing values set by setTarget. locationText keeps its current value when its key is
		// absent.
		targetX = sharedPreferences.getFloat("targetx", 0.0f);
		targetY = sharedPreferences.getFloat("targety", 0.0f);
		locationText = sharedPreferences.getString("locationText", locationText);
		
	}

	@Override
	public void onStop() {
		//保存地图状态
		try {
			// Any exception, for example from a missing centre point, skips the whole save without
			// a message. super.onStop still runs afterwards.
			centerCoordinate = mapView.getCenterPoint();
			SharedPreferences.Editor editor = sharedPreferencesStatus.edit();
			editor.putFloat("x", (float) centerCoordinate.x);
			// y is stored negated, and onStart passes that stored value straight to setPoint.
			editor.putFloat("y", -(float) centerCoordinate.y);
			editor.putInt("scale", mapView.getScale());
			
			editor.putBoolean("gwCheck", mapView.getDisplayGridBoolean());
			editor.putBoolean("jlczCheck", jlczCheck);
			editor.putFloat("px", mapView.getPx());
			
			// commit writes synchronously, so the state is on disk before onStop returns.
			editor.commit();
			
		} catch (Exception e) {}
		super.onStop();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 14 under request code 515 counts as the end of data loading. Other
		// results fall through to the superclass unchanged.
		if(dataRequest == requestCode && resultCode == 14){
			//数据加载结束
			if(back != null){
				back.loaded(true);//返回结束
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Renders the map onto a white bitmap the size of the view and writes it as a PNG to "GPS
	 * Pro/shareMap.png" under external storage. Any exception makes it return false. This includes
	 * a zero width or height, which Bitmap.createBitmap rejects, and a missing folder.
	 */
	public Boolean createViewBitmap() {
		try {
			Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas();
			canvas.setBitmap(bitmap);
			canvas.drawColor(Color.WHITE);
			mapView.doDraw(canvas);
			FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GPS Pro/shareMap.png");
			if (fos != null) {
				// PNG is lossless, so Bitmap.compress ignores the quality value 90.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos); // 压缩成png格式
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}
	
	//消息处理0:提示，1：图层加载，2：提示，3：属性,5：警告
		private void toast(int what){
			// No obj is attached, so the handler falls back to the message field. This suits code
			// 6, which needs no text.
			Message msg = new Message();
			msg.what = what;
			handler.sendMessage(msg);
		}
		
		/**
		 * Code 3 writes attributeText, which the attribute dialog reads. Every other code writes message.
		 * The field must be set before sendMessage so the handler sees it.
		 */
		private void toast(int what,String message){
			// Example: toast(3, "NAME：Road\n") sets attributeText. toast(2, "刷新完成") sets message
			// and sends it as msg.obj.
			if(what == 3){
				attributeText = message;
			}else{
				this.message = message;
			}
			
			Message msg = new Message();
			msg.what = what;
			msg.obj = message;
			handler.sendMessage(msg);
		}
		
		private void toast(String title,String attributeText){
			// Both fields are read when code 4 is handled, so a later call before then changes the
			// dialog shown.
			this.attributeText =attributeText;
			dialogTitle = title;
			Message msg = new Message();
			msg.what = 4;
			handler.sendMessage(msg);
		}
		
		private void toast(String message){
			// Code 5 opens the warning dialog, which reads this field rather than an obj.
			this.message = message;
			Message msg = new Message();
			msg.what = 5;
			handler.sendMessage(msg);
		}

	/**
	 * Rebuilds the three GPS layers from every row of the dataBase table and adds them to the map
	 * once all rows have been read.
	 */
	class addGPSDataThread implements Runnable {

		@Override
		public void run() {
			Cursor cursor = null;
			try {
				MarkLayer pointLayer = new MarkLayer(0, "点要素图层");
				TrackLayer polylineLayer = new TrackLayer(1, "线要素图层");
				TrackSurfaceLayer polygonLayer = new TrackSurfaceLayer(2, "面要素图层");
				
				// Expects the columns remark, shape, x, y, id and points. A missing column makes
				// getColumnIndex return -1, and the read throws into the catch below.
				cursor = sqLiteDatabase.rawQuery("select * from dataBase;", null);
				// On an empty table moveToFirst fails and isAfterLast is true, so the loop is
				// skipped and three empty layers are still added.
				cursor.moveToFirst();//将表指向表头
				
				int i = 0;//进度条
				int size = cursor.getCount();//要素个数
				// The bar's maximum is the row count. i counts every row, including rows whose
				// shape value matches none of the branches.
				progressBar.setMax(size);
				while(!cursor.isAfterLast()){
					
					i++;
					
					String remark = cursor.getString(cursor.getColumnIndex("remark"));
					
					progressBar.setProgress(i);
					
					// The match is exact and case-sensitive. Rows with any other shape value are
					// skipped, and a null shape throws, which fails the whole load.
					if(cursor.getString(cursor.getColumnIndex("shape")).equals("Point")){
						MarkPoint featurePoint = new MarkPoint((float)cursor.getDouble(cursor.getColumnIndex("x")), (float)cursor.getDouble(cursor.getColumnIndex("y")), remark);
						featurePoint.setId(cursor.getInt(cursor.getColumnIndex("id")));
						
						pointLayer.addFeature(featurePoint);
						
					}else if(cursor.getString(cursor.getColumnIndex("shape")).equals("Polyline")) {
						
						String coordinateListCollections = cursor.getString(cursor.getColumnIndex("points"));
						// points holds a JSON list of {x, y} objects, parsed by
						// getFeatureCollections.
						Track track = new Track(getFeatureCollections(coordinateListCollections), remark, cursor.getInt(cursor.getColumnIndex("id")));
						
						polylineLayer.addPolyline(track);
						
					}else if(cursor.getString(cursor.getColumnIndex("shape")).equals("Polygon")) {
						
						String coordinateListCollections = cursor.getString(cursor.getColumnIndex("points"));
						TrackSurface trackSurface = new TrackSurface(getFeatureCollections(coordinateListCollections), remark, cursor.getInt(cursor.getColumnIndex("id")));
						polygonLayer.addPolygon(trackSurface);
					}
						
					cursor.moveToNext();//游标移动到下一行
				 }
				  cursor.close();
				  
				  // The layers are only added after every row has been read. One failing row
				  // therefore loses the whole batch and only shows the failure status.
				  mapView.addMarkLayer(pointLayer);
				  mapView.addTrackSurfaceLayer(polygonLayer);
				  mapView.addTrackLayer(polylineLayer);
				  // Puts the bar back to zero after a successful load.
				  progressBar.setProgress(0);
				 
				} catch (Exception e) {
					if (cursor != null) cursor.close();
					toast(2, "要素加载失败！");
				}
			}
		}
		
	/**
	 * Runs on a worker thread after a map selection and turns the selected feature into a dialog.
	 * Shapefile types read attributes through the DBF index reader, and GPS types read them from
	 * the feature object.
	 */
	class IdentityThread implements Runnable {
		public Object feature;
		public GeometryType geometryType = GeometryType.Polygon;
		public int selectIndex = 0;//保存选中的索引，利用shaperecord可以查处当前要素

		@Override
		public void run() {
			
			if(geometryType == GeometryType.Polygon){
				if(shapeInfoReaderForPolygon != null){
					
					try {
						
						shapeName = shapeInfoReaderForPolygon.getShapeName();
						
						Reader reader = shapeInfoReaderForPolygon.getDbfIndexReader();
						// Example: selectIndex 0, the first record, is requested as 1.
						List<Field> fields = reader.getField(selectIndex+1);//因为起始字段不为0，故加1
						
						String info = "";
						
						// Builds one "name：value" line per field, for example "NAME：Road\n".
						for (int i = 0; i < fields.size(); i++) {
							Field field = fields.get(i);
							info += field.getName() + "："+ field.getValue() + "\n";
						}
	
						toast(3, info);
						
						// Clears the status line. Messages are handled in order, so the dialog is
						// posted before the clear runs.
						toast(0, "");
						
					} catch (Exception e) {
						// Errors are shown in the attribute dialog with the exception message.
						toast(3, "识别错误请查找原因："+"\n"+e.getMessage());
					}
					
				}else{
					// Reached when no shapefile of this geometry type has been loaded.
					toast(2, "请先加载正确的shapefile文件！");
				}
			}else if(geometryType==GeometryType.Polyline){
				if(shapeInfoReaderForPolyline != null){
					
					try {	
						
						shapeName = shapeInfoReaderForPolyline.getShapeName();
						
						Reader reader = shapeInfoReaderForPolyline.getDbfIndexReader();
						List<Field> fields = reader.getField(selectIndex+1);//因为起始字段不为0，故加1
						
						String info = "";
						
						for (int i = 0; i < fields.size(); i++) {
							Field field = fields.get(i);
							info += field.getName() + "："+ field.getValue() + "\n";
						}
						
						toast(3, info);
						
						toast(0, "");
						
					} catch (Exception e) {
						toast(3, "识别错误请查找原因："+"\n"+e.getMessage());
					}
					
				}else{
					toast(2, "请先加载正确的shapefile文件！");
				}
				
			} else if(geometryType==GeometryType.Point) {
				
				if(shapeInfoReaderForPoint != null){
					
					try {
						
						shapeName = shapeInfoReaderForPoint.getShapeName();
						
						Reader reader = shapeInfoReaderForPoint.getDbfIndexReader();
						List<Field> fields = reader.getField(selectIndex+1);//因为起始字段不为0，故加1
						
						String info = "";
						
						for (int i = 0; i < fields.size(); i++) {
							Field field = fields.get(i);
							info += field.getName() + "："+ field.getValue() + "\n";
						}
						
						toast(3, info);
						
						toast(0, "");
						
					} catch (Exception e) {
						toast(3, "识别错误请查找原因："+"\n"+e.getMessage());
					}
					
				}else{
					toast(2, "请先加载正确的shapefile文件！");
				}
			} else if(geometryType == GeometryType.TrackSurface) {
				
				try {
					// A feature of another class throws ClassCastException here, which the catch
					// reports as a code-2 status message.
					TrackSurface trackSurface = (TrackSurface)feature;
					
					String message = "Id:"+trackSurface.getId()+"\nGeometry:Polygon\n节点数："+trackSurface.getNode()+
							"\n周长："+GeoCalculate.formatLength(trackSurface.getPerimeter())+
							"\n面积："+GeoCalculate.formatArea(trackSurface.getArea())+
							"\nX0:"+trackSurface.getX0()+"\nY0:"+trackSurface.getY0()+
							"\n数据类型：GPS数据";
					
					// The feature's remark becomes the dialog title.
					toast(trackSurface.getRemark(), message);
					
				} catch (Exception e) {
					toast(2, e.getMessage());
				}
				
			} else if(geometryType == GeometryType.Track) {
				
				try {
					Track track = (Track)feature;
					
					String message = "Id:"+track.getId()+"\nGeometry:Polyline\n节点数："+track.getNode()+
							"\n长度："+GeoCalculate.formatLength(track.getLength())+
							"\n距离："+GeoCalculate.formatLength(track.getDistance())+
							"\nX0:"+track.getX0()+"\nY0:"+track.getY0()+
							"\nXp:"+track.getXp()+"\nYp:"+track.getYp()+
							"\n数据类型：GPS数据";
					
					toast(track.getRemark(), message);
					
				} catch (Exception e) {
					toast(2, e.getMessage());
				}
				
			} else if(geometryType == GeometryType.Mark){
				
				try {
					
					MarkPoint featurePoint = (MarkPoint)feature;
					
					String message = "Id:" + featurePoint.getId() + "\nGeometry:Point\n" + "X:"
							+ featurePoint.getX() + "\nY:" + featurePoint.getY() + "\n数据类型：GPS数据";
					
					toast(featurePoint.getRemark(), message);
					
				} catch (Exception e) {
					toast(2, e.getMessage());
				}
				
				
			}
			
		}
		
	}
	
	/**
	 * Alternative attribute lookup for shapefile layers. It reads with getDBFRecord and a progress
	 * listener instead of the index reader, and takes selectIndex without the +1 offset. Its GPS
	 * branches match IdentityThread's.
	 */
	class GetAttributeThread implements Runnable {
		public Object feature;
		public GeometryType geometryType = GeometryType.Polygon;
		public int selectIndex = 0;//保存选中的索引，利用shaperecord可以查处当前要素
		/**
		 * Set to false once the listener has shown the record, so the fallback after getDBFRecord
		 * does not show a second dialog.
		 */
		private Boolean shouldShow = true;//是否显示

		@Override
		public void run() {
			
			if(geometryType == GeometryType.Polygon){
				if(shapeInfoReaderForPolygon != null){
					
					try {
						
						shapeName = shapeInfoReaderForPolygon.getShapeName();
						shouldShow = true;
						
						// Registered before getDBFRecord so it sees each record index as the
						// reader reaches it.
						shapeInfoReaderForPolygon.getDbfReader().setOnDbfReaderEvent(new DBFReader.DBFReaderEvent() {

							@Override
							public void ReaderStatus(Object[] fields, int index) {
								// Updates the status every fifth record, for example at indexes 0,
								// 5 and 10.
								if (index % 5 == 0) {
									toast(0, "正在读取属性表（"+ index + "）...");
								}

								if (index == selectIndex) {
									String info = "";
									for (int i = 0; i < fields.length; i++) {
										VArrayList fieldNames = shapeInfoReaderForPolygon.getFieldsName();
										info += fieldNames.get(i).toString()+"："+ fields[i].toString().trim() + "\n";
									}
									
									System.gc();
									
									toast(3, info);
									shouldShow = false;//找到就不继续显示了
									
								}
							}
						});
						
						// If the listener never matched selectIndex, shouldShow is still true and
						// the returned record is shown instead.
						Object[] fields = shapeInfoReaderForPolygon.getDBFRecord(selectIndex);
						
						if(shouldShow){

							VArrayList fieldNames = shapeInfoReaderForPolygon.getFieldsName();
							String info = "";
							
							for (int i = 0; i < fields.length; i++) {
								info += fieldNames.get(i).toString()+"："+ fields[i].toString().trim() + "\n";
							}
						
							System.gc();
							
							toast(3, info);
						}
						
						toast(0, "");
						
					} catch (Exception e) {
						// A null exception message is reported as empty attributes. Any other
						// message is reported as too much data, together with that message.
						if(e.getMessage() == null){
							toast(3, "要素属性为空！");
						} else {
							toast(3, "数据量过大，属性无法解析，请尝试将"+shapeFileName+"中无用的字段删除再次加载查看分成几部分加载："+"\n"+e.getMessage());
						}
					}
					
				}else{
					toast(2, "请先加载正确的shapefile文件！");
				}
			}else if(geometryType==GeometryType.Polyline){
				if(shapeInfoReaderForPolyline != null){
					
					try {
						
						shapeName = shapeInfoReaderForPolyline.getShapeName();
						shouldShow = true;
                       
						shapeInfoReaderForPolyline.getDbfReader().setOnDbfReaderEvent(new DBFReader.DBFReaderEvent() {
							
							@Override
							public void ReaderStatus(Object[] fields, int index) {
								if (index % 5 == 0) {
									toast(0, "正在读取属性表（"+ index + "）...");
								}
								
								if (index == selectIndex) {
									String info = "";
									for (int i = 0; i < fields.length; i++) {
										VArrayList fieldNames = shapeInfoReaderForPolyline.getFieldsName();
										info += fieldNames.get(i).toString()+"："+ fields[i].toString().trim() + "\n";
									}
									
									System.gc();
									
									toast(3, info);
									shouldShow = false;//找到就不继续显示了
									
								}
							}
						});
						
						Object[] fields = shapeInfoReaderForPolyline.getDBFRecord(selectIndex);
						
						if(shouldShow){

							VArrayList fieldNames = shapeInfoReaderForPolyline.getFieldsName();
							String info = "";
							
							for (int i = 0; i < fields.length; i++) {
								info += fieldNames.get(i).toString()+"："+ fields[i].toString().trim() + "\n";
							}
						
							System.gc();
							
							toast(3, info);
						}
						
						toast(0, "");
						
					} catch (Exception e) {
						if(e.getMessage() == null){
							toast(3, "要素属性为空！");
						} else {
							toast(3, "数据量过大，属性无法解析，请尝试将"+shapeFileName+"中无用的字段删除再次加载查看分成几部分加载："+"\n"+e.getMessage());
						}
					}
					
				}else{
					toast(2, "请先加载正确的shapefile文件！");
				}
				
			} else if(geometryType==GeometryType.Point) {
				
				if(shapeInfoReaderForPoint != null){
					
					try {
						
						shapeName = shapeInfoReaderForPoint.getShapeName();
						shouldShow = true;

						shapeInfoReaderForPoint.getDbfReader().setOnDbfReaderEvent(new DBFReader.DBFReaderEvent() {
							
							@Override
							public void ReaderStatus(Object[] fields, int index) {
								if (index % 5 == 0) {
									toast(0, "正在读取属性表（"+ index + "）...");
								}
								
								if (index == selectIndex) {
									String info = "";
									for (int i = 0; i < fields.length; i++) {
										VArrayList fieldNames = shapeInfoReaderForPoint.getFieldsName();
										info += fieldNames.get(i).toString()+"："+ fields[i].toString().trim() + "\n";
									}
									System.gc();
									
									toast(3, info);
									
									shouldShow = false;//找到就不继续显示了
									
								}
							}
						});
						
						Object[] fields = shapeInfoReaderForPoint.getDBFRecord(selectIndex);
						
						if(shouldShow){

							VArrayList fieldNames = shapeInfoReaderForPoint.getFieldsName();
							String info = "";
							
							for (int i = 0; i < fields.length; i++) {
								info += fieldNames.get(i).toString()+"："+ fields[i].toString().trim() + "\n";
							}
						
							System.gc();
							
							toast(3, info);
						}
						
						toast(0, "");
						
					} catch (Exception e) {
						if(e.getMessage() == null){
							toast(3, "要素属性为空！");
						} else {
							toast(3, "数据量过大，属性无法解析，请尝试将点图层分成几部分加载："+"\n"+e.getMessage());
						}
					}
					
				}else{
					toast(2, "请先加载正确的shapefile文件！");
				}
			} else if(geometryType == GeometryType.TrackSurface) {
				
				try {
					TrackSurface trackSurface = (TrackSurface)feature;
					
					String message = "Id:"+trackSurface.getId()+"\nGeometry:Polygon\n节点数："+trackSurface.getNode()+
							"\n周长："+GeoCalculate.formatLength(trackSurface.getPerimeter())+
							"\n面积："+GeoCalculate.formatArea(trackSurface.getArea())+
							"\nX0:"+trackSurface.getX0()+"\nY0:"+trackSurface.getY0()+
							"\n数据类型：GPS数据";
					
					toast(trackSurface.getRemark(), message);
					
				} catch (Exception e) {
					toast(2, e.getMessage());
				}
				
			} else if(geometryType == GeometryType.Track) {
				
				try {
					Track track = (Track)feature;
					
					String message = "Id:"+track.getId()+"\nGeometry:Polyline\n节点数："+track.getNode()+
							"\n长度："+GeoCalculate.formatLength(track.getLength())+
							"\n距离："+GeoCalculate.formatLength(track.getDistance())+
							"\nX0:"+track.getX0()+"\nY0:"+track.getY0()+
							"\nXp:"+track.getXp()+"\nYp:"+track.getYp()+
							"\n数据类型：GPS数据";
					
					toast(track.getRemark(), message);
					
				} catch (Exception e) {
					toast(2, e.getMessage());
				}
				
			} else if(geometryType == GeometryType.Mark){
				
				try {
					
					MarkPoint featurePoint = (MarkPoint)feature;
					
					String message = "Id:" + featurePoint.getId() + "\nGeometry:Point\n" + "X:"
							+ featurePoint.getX() + "\nY:" + featurePoint.getY() + "\n数据类型：GPS数据";
					
					toast(featurePoint.getRemark(), message);
					
				} catch (Exception e) {
					toast(2, e.getMessage());
				}
				
				
			}
			
		}
		
	}
	
	/**
	 * 地图按钮点击处理
	 */
	class onClickListener implements View.OnClickListener {

		@SuppressLint("InflateParams")
		@Override
		public void onClick(View v) {
			// Branches on the id of the clicked view. Ids without a branch show the "功能开发中..."
			// status text.
			if (v.getId() == R.id.exitMap) {
				
				new AlertDialog.Builder(getActivity())
						.setIcon(R.drawable.reture).setTitle("提示")
						.setMessage("返回到数据视图？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(back != null){
									// The host is told to leave the map and to close POI. isFirst
									// is set back so the next onStart restores the saved state
									// again.
									back.back(false);
									back.setPoiOpen(false);
									isPoiOpen = false;
								}
								isFirst = true;
							}
						}).setNegativeButton("取消", null).show();
			} else if (v.getId() == R.id.polyline) {

				// The geometry type decides what the save button does and what gpsInfo shows.
				mapView.setGeometryType(GeometryType.Track);
				toast(2, "切换到线要素");
			} else if (v.getId() == R.id.pointFeature) {

				mapView.setGeometryType(GeometryType.Mark);
				toast(2, "切换到点要素");
			} else if (v.getId() == R.id.polygon) {

				mapView.setGeometryType(GeometryType.TrackSurface);
				toast(2, "切换到面要素");

			} else if (v.getId() == R.id.center) {
				// 中心定位
				mapView.setCurrentLocation();
				toast(2, "平移至中心");
			} else if(v.getId() == R.id.fold){
				// The first layout's visibility decides the new state for all four, so they always
				// fold and unfold together.
				if(foldLinearLayout.getVisibility() == View.VISIBLE){
					foldLinearLayout.setVisibility(View.GONE);
					foldLinearLayout1.setVisibility(View.GONE);
					foldLinearLayout2.setVisibility(View.GONE);
					foldLinearLayout3.setVisibility(View.GONE);
				} else {
					foldLinearLayout.setVisibility(View.VISIBLE);
					foldLinearLayout1.setVisibility(View.VISIBLE);
					foldLinearLayout2.setVisibility(View.VISIBLE);
					foldLinearLayout3.setVisibility(View.VISIBLE);
				}
			}else if(v.getId() == R.id.drag){//平移
				if(mapView.isCanDrag()){
					mapView.setCanDrag(false);
					toast(2, "已禁止平移");
				}else{
					mapView.setCanDrag(true);
					toast(2, "已打开平移");
				}
			}else if(v.getId() == R.id.zoom){//缩放
				if(mapView.isCanZoom()){
					mapView.setCanZoom(false);
					toast(2, "已禁止缩放");
					// zoomTem remembers the user's zoom choice so stopping a measurement can
					// restore it.
					zoomTem = false;
				}else{
					mapView.setCanZoom(true);
					toast(2, "已打开缩放");
					zoomTem = true;
				}
			}else if(v.getId() == R.id.refresh){
				//刷新地图
				mapView.refresh();
				if(back != null){
					back.loaded(true);
				}
				toast(2, "刷新完成");
			}else if(v.getId() == R.id.reset){
				//重置地图
				new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.reture).setTitle("警告")
				.setMessage("重置将清除所有地图数据？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resetting also turns identify off.
						mapView.reset();
						mapInfoChange.setText("已重置");
						mapView.setCanGetAttribute(false);
					}
				}).setNegativeButton("取消", null).show();
			}else if(v.getId() == R.id.navigation){
				if(mapView.getCanNavigation()){
					mapView.setCanNavigation(false);
					toast(2, "关闭导航");
				} else {
					// Uses whatever target is stored, even the (0, 0) fallback from onResume.
					mapView.setNavigation(new PointF(targetX, targetY));//设置导航点
					mapView.setCanNavigation(true);
					mapInfoChange.setText(locationText);//提示这是导航
				}
			} else if(v.getId() == R.id.scale){
				// Preselects the last chosen scale index; the first time this is index 3.
				new AlertDialog.Builder(getActivity()).setTitle("选择比例尺").setSingleChoiceItems(scales, radioOnClick.getIndex(), radioOnClick)
						.create().show();
			}else if(v.getId() == R.id.mKeep){
				//开启屏幕常亮
				if(mapView.getScreenOn()){
					mapView.setScreenOn(false);
					toast(2, "关闭屏幕常亮");
				}else{
					mapView.setScreenOn(true);
					toast(2, "开启屏幕常亮");
				}
			}else if (v.getId() == R.id.dataadd) {
				if(back != null){
					back.loadData();
				}
				mapView.setCanGetAttribute(false);
			} else if(v.getId() == R.id.save){//构面
				final List<Point> coordinates = mapView.getPoints();
				// Two or more collected points open the remark popup. Otherwise only Mark mode
				// saves a point, and every other mode shows a warning.
				if(coordinates.size() > 1){
					//添加注释
					inflater = LayoutInflater.from(getActivity());
					view = inflater.inflate(R.layout.poly_remark, null);
					pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
					pop.setOutsideTouchable(true);
					pop.setFocusable(true);
					
					if(pop.isShowing())
						pop.dismiss();
					else {
						// 成功显示
						try {
							pop.showAtLocation((View) getActivity().findViewById(R.id.contentLayout),Gravity.CENTER, 0, 0);
							final EditText remarkEditText = (EditText) view.findViewById(R.id.remarkEdit);
							Button okButton = (Button) view.findViewById(R.id.confirm);
							Button cancelButton = (Button) view.findViewById(R.id.cancel);
							
							okButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 保存
									String remark = remarkEditText.getText().toString();
									// A blank remark is saved as "-1", which later becomes the
									// title of the feature's attribute dialog.
									if(remark.trim().equals("")){
										remark = "-1";
									}
									
									if (mapView.getGeometryType() == GeometryType.Track) {
										//线
										if(back != null){
											back.saveGeometry(coordinates,remark,"Polyline");
											//保存时删除过程数据
											if(jlczCheck){
												mapView.clearPoint();
											}
										}
										
										toast(2, "保存线要素");
									} else if (mapView.getGeometryType() == GeometryType.TrackSurface){
										//面
										if(back != null){
											back.saveGeometry(coordinates,remark,"Polygon");
											if(jlczCheck){
												mapView.clearPoint();
											}
										}
										
										toast(2, "保存面要素");
									}
									// In Mark mode with two or more points neither branch matches,
									// so OK only closes the popup.
									pop.dismiss();

								}
							});
							
							cancelButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									pop.dismiss();
								}
							});

						} catch (Exception e) {
							Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
						}
					}

				} else if(mapView.getGeometryType() == GeometryType.Mark){
					if(back != null){
						back.savePoint();
						toast(2, "保存点要素");
					}
				} else {
					
					// For example, Track mode with a single point ends here.
					Toast.makeText(getActivity(), "节点少于1，无法构面或线！", Toast.LENGTH_SHORT).show();
					
				}

			} else if(v.getId() == R.id.gpsStatus){
				//显示GPS信息
				if(back != null){
					back.getGPSInfo();
				}
			}else if(v.getId() == R.id.remarkPoint){
				
				if(back != null){
					back.savePoint();
				}
				
			}else if(v.getId() == R.id.operation){
				
				// Builds a summary of the current map modes, one line per state, for a read-only
				// dialog.
				String message = "";
                
                if(mapView.getCanNavigation()){
                	message +="导航："+locationText;
                }else{
                	message +="导航："+"导航关闭";
                }
                
                if(mapView.isCanDrag()){
                	message +="\n平移："+"可以平移";
                }else{
                	message +="\n平移："+"禁止平移";
                }
                
				if(mapView.isCanZoom()){
                	message +="\n缩放："+"可以缩放";
                }else{
                	message +="\n缩放："+"禁止缩放";
                }
				
				if(mapView.getCanGetAttribute()){
                	message +="\n识别："+"识别打开";
                }else{
                	message +="\n识别："+"识别关闭";
                }
				
				if(mapView.getCanMeasureArea()){
                	message +="\n测量："+"测量面积";
                }
				
				if(mapView.getCanMeasureLength()){
                	message +="\n测量："+"测量长度";
                }
				
				if(mapView.getScreenOn()){
                	message +="\n屏幕："+"屏幕常亮";
                } else{
                	message +="\n屏幕："+"常亮关闭";
                }
				
				if(isPoiOpen){
					message +="\nPoi："+"poi已打开";
				} else {
					message +="\nPoi："+"poi已关闭";
				}
				
				//Geometry Type
				if(mapView.getGeometryType() == GeometryType.Track){
					message +="\n要素类型："+"Polyline";
				}else if(mapView.getGeometryType() == GeometryType.TrackSurface){
					message +="\n要素类型："+"Polygon";
				}else{
					message +="\n要素类型："+"Point";
				}
				
				new AlertDialog.Builder(getActivity())
						.setIcon(R.drawable.operation).setTitle("操作状态")
						.setMessage(message)
						.setNeutralButton("确定", null)
						.show();
				
			}else if(v.getId() == R.id.mPolygon){
				//测量面积 再次点击停止
				mapView.setCanGetAttribute(false);
				// Starting area measurement turns identify, zoom and length measurement off.
				// Stopping it restores zoom from zoomTem.
				if(mapView.getCanMeasureArea()){
					mPolygon.setText("面积");
					// Stopping a measurement restores zoom to the last state chosen with the zoom
					// button. zoomTem starts true, as the map's zoom does, so if that button was
					// never pressed, zoom comes back on.
					mapView.setCanZoom(zoomTem);
				} else {
					mPolygon.setText("停止");
					mPolyline.setText("长度");
					mapView.setCanZoom(false);
					mapView.setCanMeasureLength(false);
				}
				// The branch above reads the state before this flip, so each press alternates
				// between start and stop.
				mapView.setCanMeasureArea(!mapView.getCanMeasureArea());
				
			}else if(v.getId() == R.id.mPolyline){
				//测量长度 再次点击停止
				mapView.setCanGetAttribute(false);
				if(mapView.getCanMeasureLength()){
					mPolyline.setText("长度");
					mapView.setCanZoom(zoomTem);
				}else {
					mPolyline.setText("停止");
					mPolygon.setText("面积");
					mapView.setCanZoom(false);
					mapView.setCanMeasureArea(false);
				}
				// Same toggle as for area: the state is read first and flipped after the branch.
				mapView.setCanMeasureLength(!mapView.getCanMeasureLength());
				
			}else if(v.getId() == R.id.identify){
				//关闭识别
				if(mapView.getCanGetAttribute()){
					mapView.setCanGetAttribute(false);
					//防止数据量过大时占用内存
					if(shapeInfoReaderForPolygon != null){
						shapeInfoReaderForPolygon.setDbfRecords(null);
					}
					
					if(shapeInfoReaderForPolyline != null){
						shapeInfoReaderForPolyline.setDbfRecords(null);
					}
					
					if(shapeInfoReaderForPoint != null){
						shapeInfoReaderForPoint.setDbfRecords(null);
					}
					
					toast(2, "识别功能已关闭");
				}else{
					mapView.setCanGetAttribute(true);
					toast(2, "点击要素查询属性");
				}
			}else if(v.getId() == R.id.mData){
				
				// Opens the data list with isLocation 0 and coordinates 0, 0. The result returns
				// through onActivityResult with dataRequest.
				Intent intent = new Intent(getActivity().getApplicationContext(), ListActity.class);
				intent.putExtra("isLocation", 0);
				intent.putExtra("x", 0);
				intent.putExtra("y", 0);
				
				startActivityForResult(intent, dataRequest);
				
			}else if(v.getId() == R.id.poi){
				
				// Flipped first, so the host and the message both get the new state.
				isPoiOpen = !isPoiOpen;
				if(back != null){
					back.setPoiOpen(isPoiOpen);
				}
				if(isPoiOpen){
					toast(2, "poi定位已打开！");
				} else {
					toast(2, "poi定位已关闭！");
				}
				
			}else if(v.getId()==R.id.mFrame){
				
				// Lists the map's layers with checkboxes. Tapping a row toggles its layer's
				// visibility, and OK redraws the map.
				layers = mapView.getLayerList();
				LayerListAdapter layerListAdapter = new LayerListAdapter(getActivity(),layers);

				inflater = LayoutInflater.from(getActivity());
				view = inflater.inflate(R.layout.content_list, null);
				pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
				pop.setOutsideTouchable(true);
				pop.setFocusable(true);
				
				if(pop.isShowing())
					pop.dismiss();
				else {
					// 成功显示
					pop.showAtLocation(view,Gravity.CENTER, 0, 0);
					final ListView contentList = (ListView) view.findViewById(R.id.contentList);
					Button okButton = (Button) view.findViewById(R.id.confirm);
					
					contentList.setAdapter(layerListAdapter);
					contentList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);//单选
					contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
							// LayerListAdapter stores a LayerView as each row's tag, and its
							// checkBox mirrors the layer's visibility.
							LayerListAdapter.LayerView layerView = (LayerListAdapter.LayerView) view.getTag();
							layerView.checkBox.toggle();
							// Visibility changes at once, but the map is only redrawn when OK is
							// pressed.
							layers.get(position).setVisible(layerView.checkBox.isChecked());
						}
					});
					
					contentList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
						
						@Override
						public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
							AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
							int selectIndex = info.position;
							if(layers != null || layers.size() > selectIndex){
								ILayer layer = layers.get(selectIndex);
								menu.setHeaderIcon(R.drawable.about);
								menu.setHeaderTitle(layer.getName());
								// Item ids 0 to 3 are added here. onContextItemSelected passes
								// every item to the default handling.
								menu.add(0,0,0,"缩放到图层");
						  		menu.add(0,1,0,"符号管理器");
								menu.add(0,2,0,"图层属性详情");
						  		menu.add(0,3,0,"图层属性标注");
							}
							
						}
					});
					
					okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mapView.refresh();//刷新地图
							pop.dismiss();
						}
					});
				}
			}else if(v.getId()==R.id.mSet){
				// 设置选项
				inflater = LayoutInflater.from(getActivity());
				view = inflater.inflate(R.layout.map_setting, null);
				pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
				pop.setOutsideTouchable(true);
				pop.setFocusable(true);
				
				if(pop.isShowing())
					pop.dismiss();
				else {
					// 成功显示
					pop.showAtLocation(view,Gravity.CENTER, 0, 0);
					Button okButton = (Button) view.findViewById(R.id.confirm);
					Button cancelButton = (Button) view.findViewById(R.id.cancel);
					final CheckBox gw_checkBox = (CheckBox) view.findViewById(R.id.gw_check);
					final CheckBox doubleZoom_checkBox = (CheckBox) view.findViewById(R.id.doubleZoom_check);
					final CheckBox openMap_checkBox = (CheckBox)view.findViewById(R.id.openMap_check);
					final CheckBox jlcz_checkBox = (CheckBox)view.findViewById(R.id.jlcz_check);
					final MapMeasureView mapMeasureView = (MapMeasureView) view.findViewById(R.id.measureView);
					TextView measureTextView = (TextView) view.findViewById(R.id.resetMeasure);
					
					// The slider length is 1 / px. Example: px 0.02 shows as length 50.
					mapMeasureView.setLength(1.0f/mapView.getPx());
					
					gw_checkBox.setChecked(gwCheck);
					//默认开启双击缩放
					doubleZoom_checkBox.setChecked(sharedPreferences.getBoolean("doubleZoom", true));
					openMap_checkBox.setChecked(sharedPreferences.getBoolean("isOpenMap", false));
					jlcz_checkBox.setChecked(jlczCheck);
					
					measureTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reset puts the length at 1 / px2cm(1). Pressing OK then gives px =
							// px2cm(1), the value at which the scale bar shows exactly the scale.
							mapMeasureView.setLength(1.0f/DimenUtils.px2cm(getActivity(), 1f));
						}
					});
					
					okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//显示或隐藏格网
							gwCheck = gw_checkBox.isChecked();
							mapView.setDisplayGridBoolean(gwCheck);	
							// Inverse of the line above: a length of 50 gives px 0.02. MapView
							// gets the new px straight away.
							px = 1.0f/mapMeasureView.getLength();
							jlczCheck = jlcz_checkBox.isChecked();
							mapView.setPx(px);
							mapView.setResetPoints(jlczCheck);//测量
							mapView.setCanDoubleClickZoom(doubleZoom_checkBox.isChecked());
							
							//地图状态配置
							SharedPreferences.Editor editor = sharedPreferencesStatus.edit();
							editor.putBoolean("gwCheck", gwCheck);
							editor.putBoolean("jlczCheck", jlczCheck);
							editor.putFloat("px", px);
							editor.commit();
							
							SharedPreferences.Editor infoEditor  = sharedPreferences.edit();
							infoEditor.putBoolean("doubleZoom", doubleZoom_checkBox.isChecked());
							infoEditor.putBoolean("isOpenMap", openMap_checkBox.isChecked());
							
							infoEditor.commit();
							pop.dismiss();

						}
					});
					
					cancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pop.dismiss();
						}
					});
				}
			}else {
				mapInfoChange.setText("功能开发中...");
			}
		}
	}

	class addRasterThread implements Runnable {

		@Override
		public void run() {
			// "-1" means the host sent no picture path, and it is reported as a cancelled load.
			if (!picPath.equals("-1")) {
				try {
					// Any failure while building or adding the raster is shown as a code-2 status
					// message.
					Raster raster = new Raster(picPath,jgwPath,name,rasterType,100);
					rasterLayer.addRaster(raster);
					
					// Code 1 carries these raster values as status text. The handler also adds
					// rasterLayer to the map and redraws.
					toast(1,"" +raster.rateX()+"\n"
												+ raster.rateY() + "\n"
												+ raster.rotateX()+"\n"+raster.rotateY()+"\n" 
												+ raster.topY() + "\n"
												+ raster.leftX() + "\n"
												+ raster.getName() + "\n"
												+ picPath + "\n"
												+ uriPath + "\n开发调试中...");
				} catch (Exception e) {
					toast(2, e.getMessage());
				}

			} else {
				toast(2, "取消加载！");
			}

		}
	}

	/**
	 * 加载shapeFile
	 */
	class addShapeFileThread implements Runnable {

		/**
		 * Loads a shapefile off the UI thread. The .dbf and .shx files must exist next to the .shp file.
		 */
		@Override
		public void run() {

			// "-1" means addFeatureLayer has not supplied a path yet.
			if (!shpPath.equals("-1")) {
				
				try {
					File dbfFile = new File(dbfPath);
					File shxFile = new File(shxPath);
					// Only the .dbf and .shx files are checked here. Any other failure inside the
					// try ends in the warning dialog with the exception text.
					if(dbfFile.exists() && shxFile.exists()){
						
						// The reader takes the folder and the base name. For example,
						// "/sdcard/map/roads.shp" with name "roads" gives the folder
						// "/sdcard/map".
						ShapeInfoReader  shapeInfoReader = new ShapeInfoReader(shpPath.substring(0,shpPath.lastIndexOf("/")),shapeFileName);
						ShapefileHeader shapeHeader = shapeInfoReader.getShapeHeader();
						VList shapeRecords = shapeInfoReader.getAllShapeRecords2();
						
						// These are the shapefile type codes 5 for polygon, 3 for polyline and 1
						// for point. Other types get no layer, but the refresh listener below is
						// still registered.
						if (shapeHeader.shpType == 5) {
							// polygon
							shapeInfoReaderForPolygon = shapeInfoReader;
							mapView.addPolygonShapeFileLayer(new PolygonLayer(shapeRecords, 5, shapeFileName,shapeInfoReader.getPrjReader().deviation()));
							
						} else if (shapeHeader.shpType == 3) {
							// polyline
							shapeInfoReaderForPolyline = shapeInfoReader;
							mapView.addPolylineShapeFileLayer(new PolylineLayer(shapeRecords, 4, shapeFileName,shapeInfoReader.getPrjReader().deviation()));

						} else if (shapeHeader.shpType == 1) {
							// point
							shapeInfoReaderForPoint = shapeInfoReader;
							mapView.addPointShapeFileLayer(new PointLayer(shapeRecords, 3, shapeFileName,shapeInfoReader.getPrjReader().deviation()));
						}
						// The reading starts once the layer is in the map, so the redraw at its end
						// always finds the layer.
						shapeInfoReader.getShapeReader2().onRefresh(new ShapeReader2.ShapeReaderEvent() {
							
							@Override
							public void refresh() {
								// Clears the progress text and then posts code 6 so the map
								// redraws with the read shapes.
								toast(0, "");
								toast(6);
							}
							
							@Override
							public void readerStatus(String shapefileIndex) {
								// Reports reading progress in the status line, keyed by the index
								// the reader passes in.
								toast(0, "正在读取 "+shapeFileName+" ShapeFile("+shapefileIndex+")...");
							}
						});
						
					}else{
						// toast(String) opens the code-5 warning dialog, which stays until it is
						// closed.
						toast("shapefile文件格式不正确，或缺少文件（.shp, .dbf, .shx, .prj）！");
					}
				} catch (Exception e) {
					toast(e.getMessage() + "\n查看是不是shapefile文件格式不正确，或缺少文件（.shp, .dbf, .shx, .prj）");
				}

			} else {
				toast(2, "加载shapeFile文件出错！");
			}

		}
	}

	class clearToastThread implements Runnable {

		@Override
		public void run() {
			try {
				// Waits 5 seconds before clearing the status line that a code-2 message set.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				toast(0, "");
			}
			toast(0, "");
		}

	}

	class RadioOnClick implements android.content.DialogInterface.OnClickListener {

		private int index;

		public RadioOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Replacing the field makes the next scale dialog open on the entry just picked.
			radioOnClick = new RadioOnClick(which);
			// Example: which 4 selects "1:20000". The split yields "20000", which is shown and
			// then set as the scale.
			mapInfoChange.setText("" + scales[which].split(":")[1]);
			
			mapView.setScale(MathHelp.ToInt(scales[which].split(":")[1]));
			dialog.dismiss();
		}

	}
	
	/**
	 * Calls from the map to its host activity; every call site checks the reference for null
	 * first.
	 */
	public interface CallBack{
		/**
		 * geometryType is "Polyline" or "Polygon", the same strings addGPSDataThread matches in
		 * the shape column.
		 */
		public void saveGeometry(List<Point> coordinates, String remark, String geometryType);	
		public void getGPSInfo();
		public void loadData();
		/**
		 * Called after onStart restores the map, after a refresh, and when the data list returns
		 * result code 14.
		 */
		public void loaded(Boolean loaded);//加载完成返回
		public void setPoiOpen(Boolean isPoiOpen);
		/**
		 * Called with false when the user confirms leaving the map.
		 */
		public void back(Boolean message);
		public void savePoint();
	}
	
	// 将坐标点JSON解析为点集合
	private List<Point> getFeatureCollections(
			String coordinateListCollections) {

		// Example: [{"x":1.5,"y":2.0}] becomes one Point(1.5, 2.0). An empty list gives an empty
		// result.
		List<Point> coordinates = new ArrayList<>();
		Gson gson = new Gson();
		List<Map<String, Double>> list = gson.fromJson(coordinateListCollections,
				new TypeToken<List<Map<String, Double>>>() {}.getType());
		for (int i = 0; i < list.size(); i++) {
			// An entry without x or y throws NullPointerException, which addGPSDataThread turns
			// into the failed-load status.
			Point coordinate = new Point(list.get(i).get("x").doubleValue(), list.get(i).get("y").doubleValue());
			coordinates.add(coordinate);
		}

		return coordinates;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Passes every item, including the layer menu entries, to the default handling.
		return super.onContextItemSelected(item);
	}
}
