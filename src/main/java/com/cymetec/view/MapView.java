/*
 * Draws an interactive map on a SurfaceView and handles panning, pinch zoom, double-tap zoom, GPS
 * route recording, length and area measuring, and tapping features to select them. A map point (x,
 * y) becomes an unshifted pixel (x / _rate + map_width/2, -y / _rate + map_height/2), where _rate
 * is map units per pixel derived from scale and px. Each frame then translates the canvas by
 * -centreCoordinate plus the drag offsets dx/dy/dx1/dy1, so centring and dragging apply once to
 * everything. Background runnables turn the IMap layers into cached Path lists that only fit the
 * _rate and view size they were built at, so refresh() rebuilds them and then a cached bitmap of
 * the shapefile drawing. Builders and the render thread take turns through locks on the lists
 * themselves, and MapViewEvent receives status, measuring and selection callbacks.
 */
package com.cymetec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cymetec.geometry.GeometryType;
import com.cymetec.geometry.IFeature;
import com.cymetec.geometry.MarkPoint;
import com.cymetec.geometry.Point;
import com.cymetec.geometry.PolyLine;
import com.cymetec.geometry.Polygon;
import com.cymetec.geometry.Raster;
import com.cymetec.geometry.RelationalOperator;
import com.cymetec.geometry.Track;
import com.cymetec.geometry.TrackSurface;
import com.cymetec.gps.utils.DimenUtils;
import com.cymetec.gps.utils.GeoCalculate;
import com.cymetec.map.ILayer;
import com.cymetec.map.IMap;
import com.cymetec.map.MarkLayer;
import com.cymetec.map.PointLayer;
import com.cymetec.map.PolygonLayer;
import com.cymetec.map.PolylineLayer;
import com.cymetec.map.RasterLayer;
import com.cymetec.map.RefreshType;
import com.cymetec.map.TrackLayer;
import com.cymetec.map.TrackSurfaceLayer;
import com.belronia.vjavalib.vutil.VList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends SurfaceView implements SurfaceHolder.Callback, IMap
{
	private SurfaceHolder surfaceHolder;
	/**
	 * rate = 10000 / scale, so 1 means 1:10000 and 2 means 1:5000; pinch zoom sets rate first and
	 * derives scale from it, while setScale and double tap go the other way.
	 */
	private float rate = 1.0f;   //倍率
	/**
	 * Rate when the current pinch began; each pinch step multiplies it by the ratio of finger
	 * distances, and release copies rate back into it as the base for the next pinch.
	 */
	private float oldRate = 1.0f;  //倍率
	/**
	 * Denominator of the displayed scale; the grid range, double-tap limit, point thinning and hit
	 * tolerance all compare against it.
	 */
	private int scale = 10000;
	/**
	 * Map units per screen pixel, px × 100 / rate; every map-to-pixel conversion divides by it, so
	 * any change to it leaves the cached paths out of date until they are rebuilt.
	 */
	private float _rate = 0f;
	/**
	 * Holds the _rate the route was last rebuilt at; setPoint only appends to the route while this
	 * still equals _rate.
	 */
	private float changeRate = 0f; //改变前的倍率
	private float px = 0.0f;      //标准分辨率
	/**
	 * Map position under the view centre, in _rate units with y pointing down, so its y is the
	 * negated map y; it is taken before any change of _rate so centreCoordinate can be rebuilt
	 * around it.
	 */
	private Point applicationCenter=new Point(0,0);//应用层中心点
	private float oldLineDistance;
	/**
	 * False while a pinch is in progress, and dragging is skipped until release sets it back.
	 */
	private boolean isFirst = true; //双手指变第二根手指移动时记录原始值
	private boolean canDrag = true;   //是否可以拖动
	private boolean canZoom = true;   //是否可以缩放
	private int map_width = 0;
	private int map_height = 0;
	private volatile int count = 0; // set after points changes, so a frame never reads past the list
	/**
	 * Becomes true once the first GPS fix of a recording is stored; later fixes are then measured
	 * against currentCoordinate instead of starting a new list.
	 */
	private Boolean isFirstPointF = false;
	private volatile Boolean isDestroyed = false;
	/**
	 * Last accepted position in map units; the red position marker and the navigation line start
	 * from it.
	 */
	private Point currentCoordinate = new Point(0d, 0d);
	/**
	 * Base of the canvas shift, in pixels: a map point (x, y) is stored here as (x / _rate, -y /
	 * _rate), and doDraw translates by its negation, which puts that point at the view centre when
	 * all drag offsets are zero.
	 */
	private PointF centreCoordinate = new PointF(0f, 0f);
	private Point gpsCoordinate = new Point(0d, 0d);
	private Point touchCoordinate = new Point(0d, 0d);
	/**
	 * Recorded route in unshifted pixels for the current _rate and view size; refreshPath rebuilds
	 * it and extendRoute appends to it.
	 */
	private Path route = new Path();
	private List<Point> points = new ArrayList<Point>();
	private float dx = 0; // 保存结束坐标
	private float dy = 0;
	private float dx1 = 0; // 当前坐标偏移量
	private float dy1 = 0;
	/**
	 * x0 and y0 are the last touch in _rate units from the view's top-left at zero drag; the map x
	 * is x0 - map_width/2 × _rate and the map y is -y0 + map_height/2 × _rate, which is how the
	 * hit tests recover them.
	 */
	private double x0 = 0; // 实时刷新的位置x
	private double y0 = 0; // 实时刷新的位置y
	private float x1 = 0; // 拖动前的点的坐标x
	private float y1 = 0; // 拖动前的点的坐标y
	private float x2 = 0; // 拖动后的点的坐标x
	private float y2 = 0; // 拖动后的点的坐标y
	private double dis = 0; //两点间距离
	private double length = 0;  //线长
	private double area = 0;    //面积
	private double perimeter = 0;
	private Thread startThread = null;
	/**
	 * Milliseconds the render loop sleeps between frames; touch-down lowers it to 10 for smoother
	 * dragging and release sets it to 32.
	 */
	private long refreshTime = 28;
	private Boolean canNavigation = false;
	private GeometryType geometryType = GeometryType.Mark;
	private PointF targetPointF = new PointF(0f, 0f);
	private Boolean displayGridBoolean = true;
	private Boolean resetPoints = false;
	private Boolean screenOn = false;
	/**
	 * The add methods leave at most one layer in each of these lists, and drawing checks
	 * visibility on the first entry.
	 */
	private List<MarkLayer> markLayers = new ArrayList<MarkLayer>();
	private List<TrackLayer> trackLayers = new ArrayList<TrackLayer>();
	private List<TrackSurfaceLayer> trackSurfaceLayers = new ArrayList<TrackSurfaceLayer>();
	/**
	 * Path caches built from the layer lists by background runnables at the _rate and view size
	 * current when they ran; each list is also the lock its builders and the frame code hold.
	 */
	private List<Path> trackSurfaceLayerPaths = new ArrayList<Path>();
	private List<Path> trackLayerPaths = new ArrayList<Path>();
	private List<PointLayer> shapeFilePointLayers = new ArrayList<PointLayer>();
	private List<PolylineLayer> shapeFilePolylineLayers = new ArrayList<PolylineLayer>();
	private List<PolygonLayer> shapeFilePolygonLayers = new ArrayList<PolygonLayer>();
	private List<Path> polygonShapeFilePaths = new ArrayList<Path>();
	private List<Path> polylineShapeFilePaths = new ArrayList<Path>();
	/**
	 * Thinned copy of the shapefile points with the layer deviation already subtracted from x,
	 * ready for drawing.
	 */
	private List<Point> pointShapeFilePoints = new ArrayList<Point>();
	private List<RasterLayer> rasterLayers = new ArrayList<RasterLayer>();
	private Boolean canMeasureLength = false;
	private Boolean canMeasureArea = false;
	private Boolean canGetAttribute =false;
	// Hit-test threads add to it while frames draw it; refreshSelection holds the same lock.
	private List<IFeature> features = Collections.synchronizedList(new ArrayList<IFeature>());
	/**
	 * True while the view follows the position: setPoint recentres on each fix and frames draw
	 * shapefiles live instead of from the bitmap. Touch-down turns it off so a drag is not undone
	 * by the next fix.
	 */
	private Boolean canMove = false;
	private boolean isGpsPoint=false;
	/**
	 * Frame counter cycling through 0..21; the GPS halo is drawn only on frames where it is above
	 * 10.
	 */
	private int drawTime=0;
	/**
	 * Snapshot of the raster and shapefile drawing for the current view, reused by frames while
	 * the view is not following the position.
	 */
	private Bitmap bitmap=null;
	private Boolean canDoubleClickZoom=true;
	/**
	 * Measuring state: mPath holds the vertices in unshifted canvas pixels, mPolyCoordinates the
	 * same vertices as x0/y0 values, and mCoordinate0/mCoordinate1 the first and latest vertex.
	 * The two measure setters create the path and list.
	 */
	private Path mPath;
	private List<Point> mPolyCoordinates;
	private Point mCoordinate0;
	private Point mCoordinate1;
	/**
	 * The listener may stay null; each call site in this class checks for it before calling.
	 */
	public void setMapViewEvent(MapViewEvent mapViewEvent){this.mapViewEvent=mapViewEvent;}
	private MapViewEvent mapViewEvent;
	/**
	 * Reading the mode while it is TrackSurface also starts a thread that recomputes perimeter and
	 * area from a copy of the points.
	 */
	public GeometryType getGeometryType()
	{
		if (geometryType==GeometryType.TrackSurface) {new Thread(new TrackSurfaceStatistics()).start();}
		return geometryType;
	}

	/**
	 * Switching to Mark discards the recording and lets the screen sleep. Any other mode keeps the
	 * screen on and rebuilds the route, and when the mode actually changes it recentres on the
	 * position and turns following on. geometryType is assigned last so the comparison below still
	 * sees the old mode.
	 */
	public void setGeometryType(GeometryType gt)
	{
		if (gt==GeometryType.TrackSurface) {new Thread(new TrackSurfaceStatistics()).start();}
		if (gt==GeometryType.Mark) {
			count=0;
			points.clear();
			isFirstPointF=false;length=0;
			route=new Path();
			screenOn=false;
			setKeepScreenOn(screenOn);
		}
		else
		{ 
			refreshPath();
			screenOn=true;
			setKeepScreenOn(screenOn);
			if (geometryType!=gt) {setCurrentLocation();}
		}
		geometryType = gt;
	}

	public Boolean getCanGetAttribute()
	{
		return canGetAttribute;
	}

	/**
	 * Turning selection on or off drops any features already selected.
	 */
	public void setCanGetAttribute(Boolean canGetAttribute)
	{
		this.canGetAttribute = canGetAttribute;
		features.clear();
	}

	public Boolean getCanMove()
	{
		return canMove;
	}

	public void setCanMove(Boolean canMove)
	{
		this.canMove = canMove;
	}
	
	public Boolean getScreenOn()
	{
		return screenOn;
	}

	public void setScreenOn(Boolean screenOn)
	{
		this.screenOn = screenOn;
		this.setKeepScreenOn(screenOn);
	}

	public Boolean getDisplayGridBoolean()
	{
		return displayGridBoolean;
	}

	public void setDisplayGridBoolean(Boolean displayGridBoolean)
	{
		this.displayGridBoolean = displayGridBoolean;
	}

	public float getPx()
	{
		return px;
	}

	/**
	 * The map point at the screen centre stays there while _rate changes.
	 */
	public void setPx(float px)
	{
		applicationCenter.x=(centreCoordinate.x - dx - dx1) * _rate;
		applicationCenter.y=(centreCoordinate.y - dy - dy1) * _rate;
		this.px = px;
		// _rate converts screen pixels to map units: map = pixel × _rate. px is centimetres per
		// pixel, so at 1:10000 (rate 1) with px = 0.01, _rate = 0.01 × 100 / 1 = 1 m. Doubling
		// rate halves _rate.
		_rate = px * 100f / rate;
		centreCoordinate = new PointF((float) (applicationCenter.x / _rate + dx + dx1), (float) (applicationCenter.y / _rate + dy + dy1));
		refresh();
	}

	public Boolean getResetPoints()
	{
		return resetPoints;
	}

	public void setResetPoints(Boolean resetPoints)
	{
		this.resetPoints = resetPoints;
	}

	public List<Point> getPoints()
	{
		return points;
	}

	/**
	 * Clears the recording and its statistics; refreshPath with count at 0 leaves route empty.
	 */
	public void clearPoint()
	{
		count=0;
		points.clear();
		isFirstPointF=false;
		refreshPath();
		area=0;
		perimeter=0;
		length=0;
	}
	
	public Boolean getCanDoubleClickZoom()
	{
		return canDoubleClickZoom;
	}

	public void setCanDoubleClickZoom(Boolean canDoubleClickZoom)
	{
		this.canDoubleClickZoom = canDoubleClickZoom;
	}

	@Override
	public List<ILayer> getLayerList()
	{
		List<ILayer> layerList=new ArrayList<ILayer>();
		int i = 0;
		for (i = 0; i < markLayers.size(); i++)layerList.add(markLayers.get(i));
		for (i = 0; i < trackLayers.size(); i++)layerList.add(trackLayers.get(i));
		for (i = 0; i < trackSurfaceLayers.size(); i++)layerList.add(trackSurfaceLayers.get(i));
		for (i = 0; i < shapeFilePointLayers.size(); i++)layerList.add(shapeFilePointLayers.get(i));
		for (i = 0; i < shapeFilePolylineLayers.size(); i++)layerList.add(shapeFilePolylineLayers.get(i));
		for (i = 0; i < shapeFilePolygonLayers.size(); i++)layerList.add(shapeFilePolygonLayers.get(i));
		return layerList;
	 }

	@Override
	public void addMarkLayer(MarkLayer markLayer)
	{
		// After the first call, the new layer's features are handed to the existing mark layer
		// instead of adding a second layer.
		if (markLayers.size()>0) { markLayers.get(0).featureClass(markLayer.featureClass());}
		else {markLayers.add(markLayer);}
	}
	
	@Override
	public void addTrackLayer(TrackLayer trackLayer)
	{
		// Same single-layer rule as marks; the track paths are then rebuilt on a new thread, so
		// the new features show once that thread finishes.
		if (trackLayers.size()>0) { trackLayers.get(0).featureClass(trackLayer.featureClass());}
		else {trackLayers.add(trackLayer);}
		new Thread(new RefreshTrackLayerPath()).start();
	}
	
	@Override
	public void addTrackSurfaceLayer(TrackSurfaceLayer trackSurfaceLayer)
	{
		// Same single-layer rule, followed by a rebuild of the surface paths on a new thread.
		if (trackSurfaceLayers.size()>0) { trackSurfaceLayers.get(0).featureClass(trackSurfaceLayer.featureClass());}
		else {trackSurfaceLayers.add(trackSurfaceLayer);}
		new Thread(new RefreshTrackSurfaceLayerPath()).start();
	}

	@Override
	public void addPointShapeFileLayer(PointLayer pointLayer)
	{
		// Replaces any earlier point layer and rebuilds the thinned point list on a new thread;
		// the cached bitmap is not rebuilt here.
		if (shapeFilePointLayers != null) {
			shapeFilePointLayers.clear();
			shapeFilePointLayers.add(pointLayer);
			new Thread(new refreshShapeFilePoint()).start();
		}
	}

	@Override
	public void addPolylineShapeFileLayer(PolylineLayer polylineLayer)
	{
		// Replaces any earlier polyline layer; its paths are rebuilt in the background.
		if (shapeFilePolylineLayers != null) {
			shapeFilePolylineLayers.clear();
			shapeFilePolylineLayers.add(polylineLayer);
			new Thread(new refreshShapeFilePolylinePath()).start();
		}
	}

	@Override
	public void addPolygonShapeFileLayer(PolygonLayer polygonLayer)
	{
		if (shapeFilePolygonLayers != null) {
			shapeFilePolygonLayers.clear();
			shapeFilePolygonLayers.add(polygonLayer);
			new Thread(new refreshShapeFilePolygonPath()).start();
		}
	}

	@Override
	public void addRasterLayer(RasterLayer rasterLayer)
	{
		// A null layer is ignored, otherwise it replaces the previous raster. Rasters are drawn
		// only into the cached bitmap, so a new one shows after the next bitmap rebuild.
		if (rasterLayer != null) {
			rasterLayers.clear();
			rasterLayers.add(rasterLayer);
		}
	}
	
	public MapView(Context context)
	{
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context)
	{
		surfaceHolder = this.getHolder();
		surfaceHolder.addCallback(this);
		this.setFocusableInTouchMode(true);
		this.setFocusable(true);
		// rate is still 1 here, so scale starts at 10000 and _rate at px × 100.
		scale = (int) (10000.0f * rate);
		px = DimenUtils.px2cm(context, 1.0f);
		_rate = px * 100f / rate;
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		// The size is read here because the lock rectangle and every centring offset use it; a new
		// render thread starts each time the surface is created.
		surfaceHolder = this.getHolder();
		this.setFocusableInTouchMode(true);
		this.setFocusable(true);
		map_height = this.getHeight();
		map_width = this.getWidth();
		isDestroyed=false;
		
		startThread = new Thread(new RefreshThread());
		startThread.start();
		if (mapViewEvent!=null) {mapViewEvent.scale(rate, scale, px, _rate);}
	}

	/**
	 * Render loop: locks the whole surface, draws a frame, posts it, sleeps refreshTime ms and
	 * repeats until isDestroyed is set. drawTime makes the GPS halo blink over 22 frames, at least
	 * 22 × 28 = 616 ms at the default sleep.
	 */
	private class RefreshThread implements Runnable
	{
		public void run()
		{
			Canvas canvas = null;
			while (!isDestroyed)
			{
				try
				{
				   // lockCanvas can return null while the surface is unavailable; doDraw then
				   // throws, the catch sees a null canvas and the frame is skipped.
				   canvas = surfaceHolder.lockCanvas(new Rect(0, 0,map_width,map_height));
				   if (drawTime<=20) {drawTime++;}
				   else {drawTime=0;}
				   doDraw(canvas);
				   surfaceHolder.unlockCanvasAndPost(canvas);
				   canvas = null;
				} 
				catch (Exception ex) {
					// A frame that fails after the lock still gives the canvas back, so the next one can lock it.
					if (canvas != null) {try {surfaceHolder.unlockCanvasAndPost(canvas);} catch (Exception e) {} canvas = null;}
				}
				try 
               {
				  Thread.sleep(refreshTime);
			   } 
               catch (InterruptedException ex) {}
			}
		}
	}
 
 

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		map_height = this.getHeight();
		map_width = this.getWidth();
		// The route path stores screen positions that include map_width/2 and map_height/2.
		// Setting changeRate to -1 can never equal _rate, so the next accepted GPS point rebuilds
		// the whole route for the new size instead of appending to the old one. The layers' paths
		// are rebuilt for the new size at once.
		changeRate = -1f;
		refresh();
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// The render loop notices the flag on its next pass; waiting for it to end keeps it off the
		// gone surface and from running on beside the loop of a new one.
		isDestroyed=true;
		if (startThread != null) {try {startThread.join();} catch (InterruptedException e) {}}
		surfaceHolder = null;
		this.setFocusableInTouchMode(false);
		this.setFocusable(false);
		this.setKeepScreenOn(screenOn);
	}

	/**
	 * Double-tap state: countStep counts downs inside the 300 ms window that starts at firstClick.
	 */
	int countStep = 0;
	long firstClick = 0;
	long lastClick = 0;
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A double tap is two single-finger downs within 300 ms and halves scale, for example
		// 10000 to 5000 with rate 2. It only works while scale is above 1000, so the smallest
		// scale it reaches is 500 (1001 × 0.5 truncated).
		if (canDoubleClickZoom) {
			if (event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1 && scale > 1000) {
				// A down more than 300 ms after the first click starts a new count; a quick third
				// down only raises countStep to 3 and does nothing.
				if (firstClick != 0 && System.currentTimeMillis() - firstClick > 300) {
					countStep = 0;
				}
	            countStep++;  
	            if (countStep == 1) {  
	                //第一次点击    
	            	firstClick = System.currentTimeMillis();                      
	         	} 
	            else if(countStep == 2) {  
	                lastClick = System.currentTimeMillis(); 						// 两次点击小于300ms 也就是连续点击  
	                if (lastClick - firstClick < 300) {  						//双击事件  
	                 	scale = (int) (scale * 0.5);
           		    	rate = (float) (10000.0 / (float) scale);
           				oldRate = rate;
           				_rate = px * 100f / rate;
           				// touchCoordinate is set further down, and only when a listener exists, so
           				// here it still holds the previous event, the first tap. Dividing it by
           				// the new _rate centres on that tap, with dx and dy still added.
           				centreCoordinate = new PointF((float) (touchCoordinate.x / _rate), (float) (touchCoordinate.y / _rate));
              	    	refresh();
	                }
	             }  	
			}
		}
		if (canZoom)
		{
			// Release ends a pinch: refresh rebuilds the paths at the new _rate, and isFirst is
			// reset before the drag block below, so that block also handles this same release.
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				if (!isFirst)
				{
					refresh();
					isFirst = true;
				}
				oldRate = rate;
			}
			else if (event.getPointerCount() > 1 && event.getPointerCount() == 2)
			{
				// Only the second and later two-finger events zoom; the first one records the
				// finger distance as the base.
				if (isFirst)
				{
					oldLineDistance = (float) Math.sqrt(Math.pow(
							event.getX(1) - event.getX(0), 2) + Math.pow(event.getY(1) - event.getY(0), 2));
					isFirst = false;
				}
				else
				{
					float newLineDistance = (float) Math.sqrt(Math.pow(
							event.getX(1) - event.getX(0), 2) + Math.pow(event.getY(1) - event.getY(0), 2));
					// Example: base distance 100 px, now 200 px, oldRate 1 gives rate 2 and scale
					// 5000; scale is then clamped to at least 1.
					rate = oldRate * newLineDistance / oldLineDistance;
					scale = (int) (10000.0f / rate);
					if (scale <= 0) scale = 1;
					
					// Centre and drag offsets go to map units with the old _rate and back with the
					// new one, which keeps the map point under the view centre fixed, so the pinch
					// zooms about the centre, not the fingers. Cached paths keep their old size
					// until release rebuilds them.
					PointF temPointF=new PointF(centreCoordinate.x * _rate, centreCoordinate.y * _rate);
					float temdx = dx * _rate;
					float temdx1 = dx1 * _rate;
					float temdy = dy * _rate;
					float temdy1 = dy1 * _rate;

					_rate = px * 100f / rate;
					centreCoordinate.x = temPointF.x / _rate;
					centreCoordinate.y = temPointF.y / _rate;
					dx = temdx / _rate;
					dx1 = temdx1 / _rate;
					dy = temdy / _rate;
					dy1 = temdy1 / _rate;
					if (mapViewEvent!=null) {mapViewEvent.scale(rate, scale, px, _rate);}
				}
			}
		}
		// Dragging is skipped while a pinch is in progress; dx1/dy1 hold the current gesture's
		// offset and are folded into dx/dy on release.
		if (canDrag && isFirst)
		{ 
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				dx += dx1;
				dy += dy1;
				dx1 = 0f;
				dy1 = 0f;
				x1 = 0f;
				y1 = 0f;
				x2 = 0f;
				y2 = 0f;
            	// Release restores the 32 ms frame interval and, unless the view follows the
            	// position, rebuilds the bitmap for the new offsets.
            	refreshTime = 32;
            	if (!canMove) {new Thread(new getVectorBitmapDataThread()).start();}
			}
			else if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// Touch-down stops following the position, since setPoint would otherwise recentre
				// and undo the drag.
				canMove=false;
				refreshTime=10;
				x1 = event.getX();
				y1 = event.getY();
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				x2 = event.getX();
				y2 = event.getY();
				dx1 = x2 - x1;
				dy1 = y2 - y1;
			}
		}
		// Computed after the drag step so the offsets just updated are used; applicationCenter is
		// refreshed the same way.
		x0 = (event.getX()+centreCoordinate.x-dx-dx1)*_rate;
		y0 = (event.getY()+centreCoordinate.y-dy-dy1)*_rate;
		
		applicationCenter.x=(centreCoordinate.x - dx - dx1) * _rate;
		applicationCenter.y=(centreCoordinate.y - dy - dy1) * _rate;
		if (mapViewEvent!=null) 
		{
			// touchCoordinate.x is the map x of the touch, while its y is y0 - map_height/2 ×
			// _rate, the negated map y.
			touchCoordinate = new Point(x0 - map_width / 2.0 * _rate, y0 - map_height / 2.0 * _rate);
			mapViewEvent.gpsInfo(scale, gpsCoordinate, touchCoordinate, count, length, perimeter, area, points, geometryType);
		} 
		if (event.getAction()==MotionEvent.ACTION_UP)
		{
			// Each release adds a vertex while measuring, including the end of a drag. mPath takes
			// the point in unshifted canvas pixels (x0 / _rate), so it stays on the map when the
			// view moves; the listener gets the x0/y0 list from the second vertex on.
			if (canMeasureArea||canMeasureLength) 
			{
				mPolyCoordinates.add(new Point(x0, y0));
				if (mPolyCoordinates.size() == 1) {
					mPath.moveTo(event.getX()+centreCoordinate.x-dx-dx1, event.getY()+centreCoordinate.y-dy-dy1);
					mCoordinate0 = new Point(event.getX()+centreCoordinate.x-dx-dx1, event.getY()+centreCoordinate.y-dy-dy1);
				} else {
					mPath.lineTo(event.getX()+centreCoordinate.x-dx-dx1, event.getY()+centreCoordinate.y-dy-dy1);
					mCoordinate1 = new Point(event.getX()+centreCoordinate.x-dx-dx1, event.getY()+centreCoordinate.y-dy-dy1);
					if (mapViewEvent != null) {mapViewEvent.measure(mPolyCoordinates);}
				}
			}
			if (getCanGetAttribute()) 
			{
				// One thread starts for each kind of layer that has content; each adds at most its
				// first hit to features and reports it, so one tap can highlight up to six
				// features.
				features.clear();
				if (shapeFilePolygonLayers.size() > 0) {new Thread(new getPolygonThread()).start();}
				if (shapeFilePolylineLayers.size() > 0) {new Thread(new getPolylineThread()).start();}
				if (shapeFilePointLayers.size() > 0) {new Thread(new getPointThread()).start();}
				if (markLayers.size() > 0) {new Thread(new getRecordPointThread()).start();}
				if (trackSurfaceLayers.size() > 0) {new Thread(new getRecordPolygonThread()).start();}
				if (trackLayers.size() > 0) {new Thread(new getRecordPolylineThread()).start();}
			}
		}
		return true;
	}
	
	@SuppressLint("WrongCall")
	public void doDraw(Canvas canvas)
	{
		// Frame layers from bottom to top: background, shapefiles, track surfaces, tracks and
		// marks, measuring, grid, the current recording, selection, navigation line, position
		// marker and touch marker. All of them use unshifted pixels and share this single
		// translation.
		canvas.translate(-centreCoordinate.x + dx + dx1, -centreCoordinate.y + dy + dy1);
		canvas.drawColor(Color.parseColor("#EAEAEA"));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setDither(true);
		// The bitmap was rendered with the frame's own translation, so drawing it at (centre.x -
		// dx, centre.y - dy) puts its corner at (dx1, dy1) on screen and it moves with the finger
		// while dragging. While following, or with no bitmap, the paths are drawn live.
		if (canMove||bitmap==null) {bitmap=null;RefreshShapeFile(canvas);}
		else {canvas.drawBitmap(bitmap, centreCoordinate.x - dx, centreCoordinate.y - dy,paint);}
		RefreshTrackLayer(canvas);
		RefreshMeasure(canvas);
		// The grid of 1000-unit lines shows only from 1:100 to 1:100000.
		if (displayGridBoolean && scale <= 100000 && scale >= 100) {// 画格网(1000m)
			paint.setStyle(Style.FILL);
			paint.setColor(Color.parseColor("#9E9E9E"));
			int tX = (int) ((centreCoordinate.x - dx - dx1 - map_width / 2) * _rate / 1000) * 1000;
			int tY = (int) ((centreCoordinate.y - dy - dy1) * _rate - map_height / 2) / 1000 * 1000;
			// tX和tY是最接近屏幕的整公里坐标
			int tY2 = (int) (map_height * px / rate / 2) + 1;
			int tX2 = (int) (map_width * px / rate / 2) + 1;
			for ( int i = -tY2 ; i < tY2; i++) {
				canvas.drawLine(map_width / 2 + tX / _rate - tX2*1000 / _rate, map_height / 2 + i*1000
						/ _rate + tY / _rate,
						map_width / 2 + tX / _rate + tX2*1000 / _rate, map_height / 2 + i*1000 / _rate + tY
								/ _rate, paint);
			}
			for ( int j = -tX2 ; j < tX2; j++) {
				canvas.drawLine(map_width / 2 + tX / _rate + j*1000 / _rate, map_height / 2 + tY
						/ _rate - tY2*1000 / _rate,
						map_width / 2 + tX / _rate + j*1000 / _rate, map_height / 2 + tY / _rate + tY2*1000
								/ _rate, paint);
			}
		}
		// A recorded surface is filled yellow, and from three points a red line joins the first
		// point to the latest to close it.
		if (geometryType==GeometryType.TrackSurface) {
			// 画区域
			paint.setStyle(Style.FILL);
			paint.setColor(Color.YELLOW);
			canvas.drawPath(route, paint);
			// 画闭合线
			if (count > 2)
			{
				paint.setStyle(Style.STROKE);
				paint.setColor(Color.RED);
				canvas.drawLine((float) (points.get(0).x/ _rate+map_width / 2) , (float) (-points.get(0).y/ _rate+map_height / 2),  (float) (points.get(count - 1).x/ _rate+map_width / 2) , (float) (-points.get(count - 1).y/ _rate+map_height / 2), paint);
			}
		}
		// Track and TrackSurface recordings stroke the route and mark the first point in blue;
		// only indexes 0 and count - 1 are read, and count is raised after the list grows.
		if (count > 0&&geometryType!=GeometryType.Mark)
		{
			//画线（供采集点或采集线）
			paint.setStyle(Style.STROKE);
			paint.setColor(Color.RED);
			paint.setShadowLayer(1.3f, 0.0f, 0.0f, Color.MAGENTA);
			canvas.drawPath(route, paint);
			// 画起始点
			paint.setStyle(Style.FILL);
			paint.setColor(Color.BLUE);
			canvas.drawCircle((float) (points.get(0).x / _rate + map_width / 2) , (float) (-points.get(0).y / _rate + map_height / 2), 2, paint);
		}
		refreshSelection(canvas);
		// The dashed line runs from the position to targetPointF; a target with either coordinate
		// at 0 hides it.
		if (canNavigation&&targetPointF.x!=0&&targetPointF.y!=0) {
			paint.setColor(Color.DKGRAY);
			PathEffect effects = new DashPathEffect(new float[] { 1, 2, 4, 8 }, 1);
			paint.setPathEffect(effects); canvas.drawLine((float) (currentCoordinate.x / _rate) + map_width / 2,-(float) (currentCoordinate.y / _rate)+ map_height / 2,targetPointF.x / _rate + map_width / 2, -targetPointF.y / _rate + map_height / 2, paint);
			paint.setPathEffect(null);
			canvas.drawCircle(targetPointF.x / _rate + map_width / 2, -targetPointF.y / _rate + map_height / 2, 5, paint);
		}
		// A GPS fix gets a halo on every other 11-frame stretch plus a red dot; a manually set
		// position gets a steady thin ring and the same dot.
		if (isGpsPoint)
		{
			if (drawTime>10) {
				paint.setStyle(Style.STROKE);
		        paint.setColor(Color.LTGRAY);
		        paint.setShadowLayer(2, 0, 0, Color.CYAN);
		        paint.setStrokeWidth(2f);
		        canvas.drawCircle((float)currentCoordinate.x / _rate + map_width / 2,-(float)currentCoordinate.y / _rate+ map_height / 2,6, paint);
			}
			paint.setStyle(Style.FILL);
	        paint.setColor(Color.RED);
	        paint.setShader(null);
	        paint.setStrokeWidth(2f);
	        canvas.drawCircle((float)currentCoordinate.x / _rate + map_width / 2,-(float)currentCoordinate.y / _rate+ map_height / 2,4, paint);
			// 当前的位置点
		}
		else
		{
			paint.setStyle(Style.STROKE);
	        paint.setColor(Color.LTGRAY);
	        paint.setShadowLayer(1f, 0, 0, Color.CYAN);
	        paint.setStrokeWidth(1f);
	        canvas.drawCircle((float)currentCoordinate.x / _rate + map_width / 2,-(float)currentCoordinate.y / _rate+ map_height / 2,6, paint);
	        paint.setStyle(Style.FILL);
	        paint.setColor(Color.RED);
	        paint.setShader(null);
	        paint.setStrokeWidth(2f);
	        canvas.drawCircle((float)currentCoordinate.x / _rate + map_width / 2,-(float)currentCoordinate.y / _rate+ map_height / 2,4, paint);
			// 当前的位置点
		}
		// At 1:2000 and coarser the last touch is marked in blue; x0 / _rate is the canvas spot
		// the touch had.
		if (scale>=2000) {
			paint.setStyle(Style.FILL);
	        paint.setColor(Color.BLUE);
	        paint.setStrokeWidth(2f);
	        canvas.drawCircle((float)(x0 / _rate),(float)(y0/_rate),3, paint);
		}
	}
		 
    /*
     * 画点的函数（供此坐标)
     * @param coordinate 点坐标
     * @param isGPSLocation 是否是GPS定位坐标
     */
	public void setPoint(Point coordinate, Boolean isGPSLocation)
	{
		// A GPS fix updates the reported position and, outside Mark mode, is recorded. A non-GPS
		// coordinate only moves the marker there and recentres with the drag offsets cleared.
		if (isGPSLocation)
		{
			isGpsPoint = true;
			gpsCoordinate = coordinate;
			if (geometryType != GeometryType.Mark)//GeometryType类型为Mark时不做记录
			{ 
				if (!isFirstPointF)
				{
					// The first fix starts a new list object, so a list obtained earlier from
					// getPoints no longer follows the recording.
					points = new ArrayList<Point>();
					
					if (canMove) {centreCoordinate = new PointF((float) (coordinate.x / _rate), (float) (-coordinate.y / _rate));}
					currentCoordinate = coordinate;
					points.add(currentCoordinate);
					count++;
					isFirstPointF = true;
				}
				else
				{
					// A fix is kept only if GeoCalculate.Distance puts it more than 5 from the
					// last kept fix, which drops jitter while standing still; each kept fix adds
					// that distance to length.
					dis = GeoCalculate.Distance(coordinate, currentCoordinate);// 两点的距离
					if (dis > 5)
					{
						length = length + dis;// 长度
						currentCoordinate = coordinate;
						points.add(currentCoordinate);
						count++;
						// The statistics runnable copies the points on this thread, so the copy
						// already includes this fix.
						if (geometryType==GeometryType.TrackSurface) {new Thread(new TrackSurfaceStatistics()).start();}
						if (canMove) {
							centreCoordinate = new PointF((float) (coordinate.x / _rate), (float) (-coordinate.y / _rate));
						}
						// The route is extended only while _rate equals the one it was built at
						// and it has at least three points; otherwise it is rebuilt and changeRate
						// recorded. Example: the second kept fix (count 2) rebuilds, the third
						// appends, and after a zoom the next fix rebuilds at the new _rate.
						if (changeRate == _rate && count >= 3)	{extendRoute();}
						else{changeRate = _rate;refreshPath();}
						System.gc();
					}
				}
			}
			else
			{
				currentCoordinate = coordinate;
				if (canMove) {
					centreCoordinate = new PointF((float) (coordinate.x / _rate), (float) (-coordinate.y / _rate));
				}
			}
			// The listener gets the fix once it is stored and recorded.
			if (mapViewEvent!=null) 
			{mapViewEvent.gpsInfo(scale, gpsCoordinate, new Point(x0 - map_width / 2.0 * _rate, y0 - map_height / 2.0 * _rate), count, length, perimeter, Math.abs(area), points,geometryType);}
		}
		else
		{
			// Clearing all drag offsets makes the view centre exactly on the given position.
			isGpsPoint = false;
			currentCoordinate = coordinate;
			dy1 = 0;
			dy = 0;
			dx1 = 0;
			dx = 0;
			centreCoordinate = new PointF((float) (coordinate.x / _rate), (float) (-coordinate.y / _rate));
		}
	}

	private void refreshPath()
	{
		//刷新轨迹
		route = new Path();
		// Example of the mapping: with _rate 2 and a 1080×1920 view, map point (100, 50) becomes
		// pixel (100/2 + 540, -50/2 + 960) = (590, 935); y is negated because screen y grows
		// downward.
		for (int i = 0; i < count; i++)
		{
			PointF p = new PointF((float) (points.get(i).x / _rate + map_width / 2), (float) (-points.get(i).y / _rate + map_height / 2));// 这里比较绕，但是所有图形（GPS点，当前定位，图上点，线）都可以用这个方式处理。
			if (i == 0) {route.moveTo(p.x, p.y);}
			else {route.lineTo(p.x, p.y);}
		}
	}

	private void refreshSelection(Canvas canvas)
	{
		// The features lock is held for the whole pass so hit-test threads cannot add while it is
		// being iterated; each feature is drawn in red, with fill style reset per feature and
		// stroke used for lines.
		if (canGetAttribute&&features.size()>0)
		{
			synchronized (features)
			{
				Paint paint = new Paint();paint.setColor(Color.RED);paint.setStrokeWidth(3);
				for (IFeature pFeature:features)
				{
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
					// Marks are tested in a separate if; the chain below handles the other kinds,
					// and an unknown kind draws nothing.
					if (pFeature.getGeometryType()==GeometryType.Mark) 
					{
						MarkPoint coordinate=(MarkPoint)pFeature;
						canvas.drawCircle(coordinate.getX()  / _rate+ map_width / 2, -coordinate.getY()  / _rate + map_height / 2, 4, paint);
					}
					if (pFeature.getGeometryType()==GeometryType.Track) {
						paint.setStyle(Paint.Style.STROKE);
						Track polyline=(Track)pFeature;
						List<Point> list=polyline.getCoordinates();
						int pointCount=list.size();
						Path path=new Path();
						for ( int k=0 ; k < pointCount; k++) {
							if (k==0) {
								float dx = (float) polyline.getCoordinates().get(k).x / _rate;
							    float dy = -(float) polyline.getCoordinates().get(k).y / _rate;
								path.moveTo(map_width / 2 + dx, dy + map_height / 2);
							}
							else
							{
								float dx = (float) polyline.getCoordinates().get(k).x / _rate;
							    float dy = -(float) polyline.getCoordinates().get(k).y / _rate;
								path.lineTo(map_width / 2 + dx, dy + map_height / 2);
							}
						}
						if (paint!=null) {canvas.drawPath(path, paint);}	
					}
					else if (pFeature.getGeometryType()==GeometryType.TrackSurface) {
						TrackSurface polygon=(TrackSurface)pFeature;
						Path path = new Path();
						List<Point> list=polygon.getCoordinates();
						int pointCount=list.size();
						for ( int k=0 ; k < pointCount; k++) {
							if (k==0) {
								float dx = (float) polygon.getCoordinates().get(k).x / _rate;
								float dy = -(float) polygon.getCoordinates().get(k).y / _rate;
								path.moveTo(map_width / 2 + dx, dy + map_height / 2);
							}
							else
							{
								float dx = (float) polygon.getCoordinates().get(k).x / _rate;
								float dy = -(float) polygon.getCoordinates().get(k).y / _rate;
								path.lineTo(map_width / 2 + dx, dy + map_height / 2);
							}
						}
						path.close();
						if (paint!=null) {canvas.drawPath(path, paint);}
					}
					else if (pFeature.getGeometryType()==GeometryType.Point) {
						Point coordinate=(Point)pFeature;
						canvas.drawCircle(( float ) (coordinate.x  / _rate+ map_width / 2), (float) (-coordinate.y  / _rate + map_height / 2), 4, paint);
					}
					else if (pFeature.getGeometryType()==GeometryType.Polyline) 
					{
						paint.setStyle(Paint.Style.STROKE);
						PolyLine p=(PolyLine)pFeature;
						// Multi-part geometry gets one path per part from getPoints, single-part
						// geometry uses getPts.
						int numParts = p.getNumParts();
						int k,l,pointCount;
						Point[] pts;
						if (numParts == 1)
						{
							pts = p.getPts();
							Path path = new Path();
							pointCount = pts.length;
							for (k = 0; k < pointCount; k++) {
								if (k == 0){path.moveTo((float)pts[k].getX() / _rate + map_width / 2, -(float)pts[k].getY() / _rate + map_height / 2);}
								else{path.lineTo((float)pts[k].getX() / _rate + map_width / 2, -(float)pts[k].getY() / _rate + map_height / 2);}
							}
							if (paint != null){canvas.drawPath(path, paint);}
						} 
						else
						{
							for (l = 0; l < numParts; l++) {
								pts = p.getPoints(l);
								Path path = new Path();
								pointCount = pts.length;
								
								for (k = 0; k < pointCount; k++) {
									if (k == 0){path.moveTo((float)pts[k].getX() / _rate + map_width / 2, -(float)pts[k].getY() / _rate + map_height / 2);}
									else{path.lineTo((float)pts[k].getX() / _rate + map_width / 2, -(float)pts[k].getY() / _rate + map_height / 2);}
								}
								if (paint != null){canvas.drawPath(path, paint);}
							}
						}
					}
					else if (pFeature.getGeometryType()==GeometryType.Polygon) 
					{
						Polygon p=(Polygon)pFeature;
						int numParts = p.getNumParts();
						int k,l,pointCount;
						Point[] pts;
						if (numParts == 1)
						{
							pts = p.getPts();
							pointCount = pts.length;
							Path path = new Path();
							for (k = 0; k < pointCount; k++) {
								if (k == 0){path.moveTo((float)pts[k].getX() / _rate + map_width / 2, -(float)pts[k].getY() / _rate + map_height / 2);}
								else{path.lineTo((float)pts[k].getX() / _rate + map_width / 2, -(float)pts[k].getY() / _rate + map_height / 2);}
							}
							path.close();
							if (paint != null){canvas.drawPath(path, paint);}
						} 
						else
						{
							for (l = 0; l < numParts; l++) {
								pts = p.getPoints(l);
								pointCount = pts.length;
								Path path = new Path();
								for (k = 0; k < pointCount; k++) {
									if (k == 0){path.moveTo((float)pts[k].getX() / _rate + map_width / 2, -(float)pts[k].getY() / _rate + map_height / 2);}
									else{path.lineTo((float)pts[k].getX() / _rate + map_width / 2, -(float)pts[k].getY() / _rate + map_height / 2);}
								}
								path.close();
								if (paint != null){canvas.drawPath(path, paint);}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Appends only the newest point, so it is valid only while _rate and the view size match those
	 * the route was built with, which setPoint checks through changeRate.
	 */
	private void extendRoute()
	{
		// 从最后一个点直接连到新的一个点，减少运算
		PointF p = new PointF((float) (points.get(count - 1).x / _rate + map_width / 2), (float) (-points.get(count - 1).y / _rate + map_height / 2));
		route.lineTo(p.x, p.y);
	}

	/**
     * 获取当前比例尺
     * @return 返回scale值
     */
	public int getScale()
	{
		return scale;
	}

    /**
     * 设置当前显示比例尺
     * @param value 设置值
     */
	public void setScale(int value)
	{
		// Keeps the view centre fixed as setPx does: the centre is taken in map units with the old
		// _rate and divided by the new one. Example: value 20000 gives rate 0.5 and doubles _rate.
		applicationCenter.x=(centreCoordinate.x - dx - dx1) * _rate;
		applicationCenter.y=(centreCoordinate.y - dy - dy1) * _rate;
		
		scale = value;
		rate = (float) (10000.0 / (float) scale);
		oldRate = rate;
		_rate = px * 100f / rate;
		centreCoordinate = new PointF((float) (applicationCenter.x / _rate + dx + dx1), (float) (applicationCenter.y / _rate + dy + dy1));
		refresh();
	}
	
    /**
     * 判断是否可以拖动地图
     * @return 返回是否可以拖动
     */
	public boolean isCanDrag()
	{
		return canDrag;
	}
    /**
     * 设置是否可以拖动地图
     * @param canDrag 设置值
     */
	public void setCanDrag(boolean canDrag)
	{
		this.canDrag = canDrag;
	}
	/**
     * 判断是否可以缩放地图
     * @return 返回是否可以缩放
     */
	public boolean isCanZoom()
	{
		return canZoom;
	}
    /**
     * 设置是否可以缩放地图
     * @param canZoom 设置值
     */
	public void setCanZoom(boolean canZoom)
	{
		this.canZoom = canZoom;
	}

	public Boolean getCanMeasureLength()
	{
		return canMeasureLength;
	}

	public void setCanMeasureLength(Boolean canMeasureLength)
	{
		// Starting or stopping either measure mode discards the vertices and turns the other mode
		// off.
		mPolyCoordinates = new ArrayList<Point>();
		mPath=new Path();
		canMeasureArea=false;
		this.canMeasureLength = canMeasureLength;
	}

	public Boolean getCanMeasureArea()
	{
		return canMeasureArea;
	}

	public Point getCenterPoint()
	{
		// Returns the shared applicationCenter object, updated in place; its y is the negated map
		// y.
		applicationCenter.x=(centreCoordinate.x - dx - dx1) * _rate;
		applicationCenter.y=(centreCoordinate.y - dy - dy1) * _rate;
		return applicationCenter;
	}

	public void setCanMeasureArea(Boolean canMeasureArea)
	{
		mPolyCoordinates = new ArrayList<Point>();
		mPath=new Path();
		canMeasureLength=false;
		this.canMeasureArea = canMeasureArea;
	}

	/**
     * 定位漫游中心点
     */
	public void setCurrentLocation()
	{
		// Turns following on, clears drag offsets and centres on the last position, then starts a
		// bitmap rebuild for that view.
		canMove = true;
		dy1 = 0;
		dy = 0;
		dx1 = 0;
		dx = 0;
		centreCoordinate = new PointF((float) (currentCoordinate.x / _rate), (float) (-currentCoordinate.y / _rate));
    	new Thread(new getVectorBitmapDataThread()).start();
	}

	public void setCanNavigation(Boolean value)
	{
		canNavigation=value;
	}

	public Boolean getCanNavigation()
	{
		return canNavigation;
	}

	public void setNavigation(PointF point)
	{
		// Target x and y are map units; drawing flips y the same way as other points.
		targetPointF = point;
	}

	public void refresh(RefreshType refreshType)
	{
		// Only shapeReader is handled and other types do nothing; each of the two _Type runnables
		// starts its own bitmap rebuild after its paths are done.
		if (refreshType == RefreshType.shapeReader)
		{
			// Points are taken again before the bitmap rebuilds: those read after the layer was
			// added are missing from the points taken then.
			new refreshShapeFilePoint().run();
			new Thread(new refreshShapeFilePolygonPath_Type()).start();
			new Thread(new refreshShapeFilePolylinePath_Type()).start();
		}
	}

	public void refresh()
	{ 
		// Call after a change of _rate, view size or layer data: this rebuilds the route,
		// statistics, listener status and every cached path, with the track and surface paths on
		// their own threads.
		if (count > 1) {refreshPath();}
		if (geometryType==GeometryType.TrackSurface) {new Thread(new TrackSurfaceStatistics()).start();}
		if (mapViewEvent!=null) {
			mapViewEvent.gpsInfo(scale, gpsCoordinate, new Point(x0 - map_width / 2.0 * _rate, y0 - map_height / 2.0 * _rate), count, length, perimeter, Math.abs(area), points,geometryType);
			mapViewEvent.scale(rate, scale, px, _rate);
		}
		new Thread(new RefreshTrackLayerPath()).start();
		new Thread(new RefreshTrackSurfaceLayerPath()).start();
		// The cached bitmap draws the shapefile paths, so it is built once they are rebuilt.
		new Thread(new Runnable() {public void run() {new refreshShapeFilePolygonPath().run(); new refreshShapeFilePolylinePath().run(); new getVectorBitmapDataThread().run();}}).start();
	}

	public void reset()
	{
		
		// Returns to 1:10000 centred on the origin with an empty recording. Mark, track, surface
		// and raster layers stay and their paths are rebuilt; shapefile layers and their cached
		// geometry are removed.
		setCurrentLocation();
		setScale(10000);
		count = 0;
		points.clear(); // 清除数据
		length = 0;
		perimeter = 0;
		area = 0;
		isFirstPointF = false;
		centreCoordinate.x = 0;
		centreCoordinate.y = 0;
		currentCoordinate.x = 0;
		currentCoordinate.y = 0;
		_rate = px * 100f / rate;
		x0=0;
		y0=0;
		route = new Path();
		if (mapViewEvent!=null) {mapViewEvent.gpsInfo(scale, gpsCoordinate, new Point(x0 - map_width / 2.0 * _rate, y0 - map_height / 2.0 * _rate), count, length, perimeter, Math.abs(area), points,geometryType);}
		new Thread(new RefreshTrackLayerPath()).start();
		new Thread(new RefreshTrackSurfaceLayerPath()).start();
		shapeFilePointLayers.clear();
		shapeFilePolygonLayers.clear();
		shapeFilePolylineLayers.clear();
		polygonShapeFilePaths.clear();
		polylineShapeFilePaths.clear();
		pointShapeFilePoints.clear();
	}

	/**
	 * This runs on its own thread and writes perimeter and area without locking. Readers may see
	 * values from before the latest point. It works on a copy of the points taken when it is made,
	 * on the thread that records them, so fixes arriving meanwhile do not change the list under it.
	 */
	class TrackSurfaceStatistics implements Runnable
	{
		private final List<Point> recorded = new ArrayList<Point>(points);
		public void run()
		{
			perimeter = GeoCalculate.getPointPerimeter(recorded);
			area = GeoCalculate.getPointArea(recorded);
		}
	}

	/**
	 * Copies points from the point layer, keeping all of them at fine scales and fewer as scale
	 * and point count grow. Example: at scale 1,200,000 the index jumps 9 plus the loop's 1,
	 * keeping every tenth point; at 40000 a 150-point layer keeps every second one. Each jump
	 * lands at most on the last index, so the last point is kept.
	 */
	class refreshShapeFilePoint implements Runnable
	{
		@Override
		public void run()
		{
			synchronized (pointShapeFilePoints) { // the lock drawing holds: no frame or other rebuild sees it half built
			pointShapeFilePoints.clear();
		    if (mapViewEvent!=null) {mapViewEvent.logCat("正在绘制shapefile...");}
			int i =0;
			for (i = 0; i < shapeFilePointLayers.size(); i++)
			{
				PointLayer pointLayer = shapeFilePointLayers.get(i);
				VList list = pointLayer.featureClass();
				// This local count shadows the recorded-point count field.
				int count = list.size();
				int j = 0;
				for (j = 0; j < count; j++)
				{
					Point p = (Point) list.get(j);
					pointShapeFilePoints.add(new Point(p.getX() - pointLayer.getDeviation(), p.getY()));
					if (scale > 1000000 && j + 10 < count) {j = j + 9;}
					else if (scale > 800000 && j + 9 < count){j = j + 8;}
					else if (scale > 600000 && j + 8 < count) {j = j + 7;}
					else if (count > 1000 && (scale > 400000) && j + 7 < count) {j = j + 6;}
					else if (count > 800 && (scale > 200000) && j + 6 < count) {j = j + 5;}
					else if (count > 600 && (scale > 100000) && j + 5 < count) {j = j + 4;}
					else if (count > 400 && (scale > 75000) && j + 4 < count) {j = j + 3;}
					else if (count > 200 && (scale > 50000) && j + 3 < count) {j = j + 2;}
					else if (count > 100 && (scale > 30000) && j + 2 < count){j = j + 1;}
				}
			}
			if (mapViewEvent!=null) {mapViewEvent.logCat(String.valueOf(pointShapeFilePoints.size()));}
			}
		}
	}
	class refreshShapeFilePolygonPath implements Runnable
	{//刷新地图中的shapeFile面
		/**
		 * Rebuilds polygon paths at the current _rate and view size, one closed path per part;
		 * logCat messages mark the start and end for the listener.
		 */
		@Override
		public void run()
		{
			synchronized (polygonShapeFilePaths) { // the lock drawing holds: no frame or other rebuild sees it half built
			polygonShapeFilePaths.clear();
			if (mapViewEvent!=null) {mapViewEvent.logCat("正在绘制shapefile...");}
			int i =0;
			for (i = 0; i < shapeFilePolygonLayers.size(); i++)
			{
				PolygonLayer polygonLayer = shapeFilePolygonLayers.get(i);
				VList list = polygonLayer.featureClass();
				int count = list.size();
				int k = 0;
				for (k = 0; k < count; k++)
				{
					Polygon p = (Polygon) list.get(k);
					int numParts = p.getNumParts();
					int i1, l, pointCount;
					Point[] pts;
					if (numParts == 1)
					{
						pts = p.getPts();
						pointCount = pts.length;
						Path path = new Path();
						for (l = 0; l < pointCount; l++)
						{
							// The layer deviation is subtracted from x before scaling; the hit
							// tests add it back.
							if (l == 0) {path.moveTo((float) (pts[l].getX() - polygonLayer.getDeviation()) / _rate + map_width / 2, -(float) pts[l].getY() / _rate + map_height / 2);}
							else{path.lineTo((float) (pts[l].getX() - polygonLayer.getDeviation()) / _rate + map_width / 2, -(float) pts[l].getY() / _rate + map_height / 2);}
						}
						path.close();
						polygonShapeFilePaths.add(path);
					} else
					{
						for (i1 = 0; i1 < numParts; i1++)
						{
							pts = p.getPoints(i1);
							pointCount = pts.length;
							Path path = new Path();
							for (l = 0; l < pointCount; l++)
							{
								if (l == 0) {path.moveTo((float) (pts[l].getX() - polygonLayer.getDeviation()) / _rate + map_width / 2, -(float) pts[l].getY() / _rate + map_height / 2);}
								else{path.lineTo((float) (pts[l].getX() - polygonLayer.getDeviation()) / _rate + map_width / 2, -(float) pts[l].getY() / _rate + map_height / 2);}
							}
							path.close();
							polygonShapeFilePaths.add(path);
						}
					}
				}
			}
			if (mapViewEvent!=null) {mapViewEvent.logCat("");}
			}
		}
	}
	
	/**
	 * Builds the same polygon paths as the runnable above without log messages, then starts a
	 * bitmap rebuild once the lock is released.
	 */
	class refreshShapeFilePolygonPath_Type implements Runnable
	{
		@Override
		public void run()
		{ 
			synchronized (polygonShapeFilePaths) { // the lock drawing holds: no frame or other rebuild sees it half built
			polygonShapeFilePaths.clear();
			int k,l,pointCount,numParts,i,i1;
			Polygon p;
			for (i = 0; i < shapeFilePolygonLayers.size(); i++)
			{
				PolygonLayer polygonLayer = shapeFilePolygonLayers.get(i);
				VList list = polygonLayer.featureClass();
				int count = list.size();
				for (k = 0; k < count; k++)
				{
					p = (Polygon) list.get(k);
					numParts = p.getNumParts();
					 Point[] pts;
					if (numParts == 1)
					{
						pts = p.getPts();
						pointCount = pts.length;
						Path path = new Path();
						for (l = 0; l < pointCount; l++)
						{
							if (l == 0) {path.moveTo((float) (pts[l].getX() - polygonLayer.getDeviation()) / _rate + map_width / 2, -(float) pts[l].getY() / _rate + map_height / 2);}
							else{path.lineTo((float) (pts[l].getX() - polygonLayer.getDeviation()) / _rate + map_width / 2, -(float) pts[l].getY() / _rate + map_height / 2);}
						}
						path.close();
						polygonShapeFilePaths.add(path);
					} 
					else
					{
						for (i1 = 0; i1 < numParts; i1++)
						{
							pts = p.getPoints(i1);
							pointCount = pts.length;
							Path path = new Path();
							for (l = 0; l < pointCount; l++)
							{
								if (l == 0) {path.moveTo((float) (pts[l].getX() - polygonLayer.getDeviation()) / _rate + map_width / 2, -(float) pts[l].getY() / _rate + map_height / 2);}
								else{path.lineTo((float) (pts[l].getX() - polygonLayer.getDeviation()) / _rate + map_width / 2, -(float) pts[l].getY() / _rate + map_height / 2);}
							}
							path.close();
							polygonShapeFilePaths.add(path);
						}
					}
				}
			}
			}
			new Thread(new getVectorBitmapDataThread()).start();
		}
	}

	/**
	 * Builds polyline paths the same way as polygons, but leaves them open.
	 */
	class refreshShapeFilePolylinePath implements Runnable
	{// 刷新线
		@Override
		public void run()
		{
			synchronized (polylineShapeFilePaths) { // the lock drawing holds: no frame or other rebuild sees it half built
			polylineShapeFilePaths.clear();
			if (mapViewEvent!=null) {mapViewEvent.logCat("正在绘制shapefile...");} 
			for (int i = 0; i < shapeFilePolylineLayers.size(); i++)
			{
				PolylineLayer polylineLayer = shapeFilePolylineLayers.get(i);
				VList list = polylineLayer.featureClass();
				int count = list.size();
				for (int k = 0; k < count; k++)
				{
					PolyLine p = (PolyLine) list.get(k);
					int numParts = p.getNumParts();
					if (numParts == 1)
					{
						Point[] pts = p.getPts();
						Path path = new Path();
						int pointCount = pts.length;
						for (int l = 0; l < pointCount; l++)
						{
							if (l == 0){path.moveTo((float) (pts[l].getX() - polylineLayer.getDeviation()) / _rate + map_width / 2, -(float) pts[l].getY() / _rate + map_height / 2);}
							else {path.lineTo((float) (pts[l].getX() - polylineLayer.getDeviation()) / _rate + map_width / 2, -(float) pts[l].getY() / _rate + map_height / 2);}
						}
						polylineShapeFilePaths.add(path);
					}
					else
					{
						for (int i1 = 0; i1 < numParts; i1++)
						{
							Point[] pts = p.getPoints(i1);
							Path path = new Path();
							int pointCount = pts.length;
							for (int l = 0; l < pointCount; l++)
							{
								if (l == 0) {path.moveTo((float) (pts[l].getX() - polylineLayer.getDeviation()) / _rate + map_width / 2, -(float) pts[l].getY() / _rate + map_height / 2);}
								else{path.lineTo((float) (pts[l].getX() - polylineLayer.getDeviation()) / _rate + map_width / 2, -(float) pts[l].getY() / _rate + map_height / 2);}
							}
							polylineShapeFilePaths.add(path);
						}
					}
				}
			}
			if (mapViewEvent!=null) {mapViewEvent.logCat("");} 
			}
		}
	}
	
	/**
	 * Same polyline build without log messages, followed by a bitmap rebuild after the lock is
	 * released.
	 */
	class refreshShapeFilePolylinePath_Type implements Runnable
	{ //刷新地图中的shapeFile线
		@Override
		public void run()
		{ 
			synchronized (polylineShapeFilePaths) { // the lock drawing holds: no frame or other rebuild sees it half built
			polylineShapeFilePaths.clear();
			int k,l,pointCount,numParts,i,i1;
			PolyLine p;
			for (i = 0; i < shapeFilePolylineLayers.size(); i++)
			{
				PolylineLayer polylineLayer = shapeFilePolylineLayers.get(i);
				VList list = polylineLayer.featureClass();
				int count = list.size();
				for (k = 0; k < count; k++)
				{
					p = (PolyLine) list.get(k);
					numParts = p.getNumParts();
					Point[] pts;
					if (numParts == 1)
					{
						pts = p.getPts();
						Path path = new Path();
						pointCount = pts.length;
						for (l = 0; l < pointCount; l++)
						{
							if (l == 0){path.moveTo((float) (pts[l].getX() - polylineLayer.getDeviation()) / _rate + map_width / 2, -(float) pts[l].getY() / _rate + map_height / 2);}
							else {path.lineTo((float) (pts[l].getX() - polylineLayer.getDeviation()) / _rate + map_width / 2, -(float) pts[l].getY() / _rate + map_height / 2);}
						}
						polylineShapeFilePaths.add(path);
					}
					else
					{
						for (i1 = 0; i1 < numParts; i1++)
						{
							pts = p.getPoints(i1);
							Path path = new Path();
							pointCount = pts.length;
							
							for (l = 0; l < pointCount; l++)
							{
								if (l == 0) {path.moveTo((float) (pts[l].getX() - polylineLayer.getDeviation()) / _rate + map_width / 2, -(float) pts[l].getY() / _rate + map_height / 2);}
								else{path.lineTo((float) (pts[l].getX() - polylineLayer.getDeviation()) / _rate + map_width / 2, -(float) pts[l].getY() / _rate + map_height / 2);}
							}
							polylineShapeFilePaths.add(path);
						}
					}
				}
			}
			}
			new Thread(new getVectorBitmapDataThread()).start();
		}
	}

	/**
	 * Draws the cached shapefile geometry, both for frames and for the bitmap builder with its own
	 * canvas. Only the first layer's visibility is checked, and an item that throws is skipped
	 * without stopping the rest.
	 */
	private void RefreshShapeFile( Canvas canvas)
	{ 
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
	    paint.setSubpixelText(true);
		synchronized (polygonShapeFilePaths){
			// Polygons get a cyan fill at alpha 80 and then an opaque brown outline, drawn twice
			// from the same path.
			if (shapeFilePolygonLayers.size()>0&&shapeFilePolygonLayers.get(0).getVisible())  //只设定一个面线
			{
				int count=polygonShapeFilePaths.size();
				 for ( int i=0 ; i < count; i++) {
					 try {
				    Path polygonPath=polygonShapeFilePaths.get(i);
				    if (polygonPath!=null) {
				    	paint.setStyle( Style.FILL_AND_STROKE);
				    	paint.setColor(Color.CYAN);
				        paint.setAlpha(80);
				        canvas.drawPath(polygonPath,paint);
				        paint.setStyle( Style.STROKE);
				        paint.setColor(Color.rgb(137, 78, 1));
				        paint.setAlpha(255);
				        canvas.drawPath(polygonPath,paint);
				    }
					 }catch (Exception ex) {}
				}
			}
		}
		synchronized (polylineShapeFilePaths){
			paint.setStyle( Style.STROKE);
	        paint.setStrokeWidth(2);
	        paint.setColor(Color.rgb(115, 74, 18));
			if (shapeFilePolylineLayers.size()>0&&shapeFilePolylineLayers.get(0).getVisible()) {
				int count=polylineShapeFilePaths.size();
				 for ( int i=0 ; i < count; i++) {
					 try {
					    Path polylinePath=polylineShapeFilePaths.get(i);
					    if (polylinePath!=null) {canvas.drawPath(polylinePath, paint);}
				 }catch(Exception ex){}
				}
			}
		}
		synchronized (pointShapeFilePoints){
			paint.setAntiAlias(true);
			paint.setSubpixelText(true);
			paint.setStyle( Style.FILL);
			paint.setColor(Color.BLACK);
			if (shapeFilePointLayers.size()>0&&shapeFilePointLayers.get(0).getVisible()) {
				int count=pointShapeFilePoints.size();
				 for ( int i=0 ; i < count; i++) {
					 try
					{
					    Point coordinate=pointShapeFilePoints.get(i);
					    if (coordinate!=null) {canvas.drawCircle((float) (coordinate.x / _rate + map_width / 2), (float) (-coordinate.y / _rate + map_height / 2), 3, paint);}
				    }catch(Exception ex){}
				}
			}
		}
	}
	/**
	 * Draws the measuring path, a magenta dot at the last touch and a red dot on the first vertex
	 * once a second one exists.
	 */
	private void RefreshMeasure(Canvas canvas)
	{//仅画点线
		Paint paint = new Paint();
		paint.setAntiAlias(true);
	    paint.setSubpixelText(true);
	    paint.setStrokeWidth(3);
		if (canMeasureArea) 
		{  
			paint.setAlpha(20);
			paint.setStyle(Style.FILL_AND_STROKE);
			paint.setColor(Color.GREEN);
			canvas.drawPath(mPath, paint);
			paint.setColor(Color.rgb(128, 42, 42));
			paint.setStyle(Style.STROKE);
			canvas.drawPath(mPath, paint);
			// From three vertices, a line from the first to the latest closes the area ring.
			if (mPolyCoordinates.size() > 2) {
				canvas.drawLine((float)mCoordinate0.x,(float)mCoordinate0.y,(float)mCoordinate1.x,(float)mCoordinate1.y,paint);
			}
			paint.setColor(Color.MAGENTA);
			paint.setStyle(Style.FILL_AND_STROKE);
			canvas.drawCircle((float)(x0/_rate),(float)(y0/_rate),4,paint);
			
			if (mPolyCoordinates.size()>1) {
				paint.setColor(Color.RED);
				canvas.drawCircle((float)mCoordinate0.x,(float)mCoordinate0.y,4,paint);
			}
		}
		else if (canMeasureLength)									        
		{   paint.setColor(Color.rgb(160, 32, 240));
			paint.setStyle(Style.STROKE);
			canvas.drawPath(mPath, paint);
			paint.setColor(Color.MAGENTA);
			paint.setStyle(Style.FILL_AND_STROKE);
			canvas.drawCircle((float)(x0/_rate),(float)(y0/_rate),4,paint);
			if (mPolyCoordinates.size()>1) {
			  paint.setColor(Color.RED);
              canvas.drawCircle((float)mCoordinate0.x,(float)mCoordinate0.y,4,paint);
			}
		}										
	}
	
	/**
	 * Builds one closed path per recorded surface from its coordinates at the current _rate.
	 */
	class RefreshTrackSurfaceLayerPath implements Runnable{
		@Override
		public void run() {
			synchronized (trackSurfaceLayerPaths) { // the lock drawing holds: no frame or other rebuild sees it half built
			trackSurfaceLayerPaths.clear();
			for ( int i=0 ; i < trackSurfaceLayers.size(); i++) {
				TrackSurfaceLayer polygonLayer=trackSurfaceLayers.get(i);
				int count=polygonLayer.featureClass().size();
				for ( int k=0 ; k < count; k++) {
					TrackSurface polygon=(TrackSurface)polygonLayer.featureClass().get(k);
					Path path = new Path();
					List<Point> list=polygon.getCoordinates();
					int pointCount=list.size();
					for ( int l=0 ; l < pointCount; l++) {
						if (l==0) {
							float dx = (float) polygon.getCoordinates().get(l).x / _rate;
						    float dy = -(float) polygon.getCoordinates().get(l).y / _rate;
							path.moveTo(map_width / 2 + dx, dy + map_height / 2);
						}
						else
						{
							float dx = (float) polygon.getCoordinates().get(l).x / _rate;
						    float dy = -(float) polygon.getCoordinates().get(l).y / _rate;
							path.lineTo(map_width / 2 + dx, dy + map_height / 2);
						}
						// Paths of more than 17 points are thinned at coarse scales. Example:
						// scale 500000 with 100 points steps by 8 (jump 7 plus the loop's 1); each
						// jump lands at most on the last index, so the path still ends at the last
						// point.
						if (pointCount>17) {
							if (scale>1000000&&l+11<pointCount) {l=l+10;}
							else if (scale>800000&&l+10<pointCount){l=l+9;}
							else if (scale>600000&&l+9<pointCount) {l=l+8;}
							else if (scale>400000&&l+8<pointCount) {l=l+7;}
							else if (pointCount>1000&&(scale>200000)&&l+7<pointCount) {l=l+6;}
							else if (pointCount>800&&(scale>100000)&&l+6<pointCount) {l=l+5;}
							else if (pointCount>600&&(scale>80000)&&l+5<pointCount) {l=l+4;}
							else if (pointCount>400&&(scale>60000)&&l+4<pointCount) {l=l+3;}
							else if (pointCount>300&&(scale>40000)&&l+3<pointCount) {l=l+2;}
							else if (pointCount>300&&(scale>20000)&&l+2<pointCount) l=l+1;
						}
					}
					path.close();
					trackSurfaceLayerPaths.add(path);
				}
			}
			}
		}
	}

	/**
	 * Builds track paths with the same thinning as the surface paths, but leaves them open.
	 */
	class RefreshTrackLayerPath implements Runnable{
		@Override
		public void run() {
			synchronized (trackLayerPaths) { // the lock drawing holds: no frame or other rebuild sees it half built
			trackLayerPaths.clear();
			for ( int i=0 ; i < trackLayers.size(); i++) {
				TrackLayer polylineLayer=trackLayers.get(i);
				int count=polylineLayer.featureClass().size();
				for ( int k=0 ; k < count; k++) {
					Track polyline=(Track)polylineLayer.featureClass().get(k);
					List<Point> list=polyline.getCoordinates();
					int pointCount=list.size();
					Path path = new Path();
					for ( int l=0 ; l < pointCount; l++) {
						if (l==0) {
							float dx = (float) polyline.getCoordinates().get(l).x / _rate;
						    float dy = -(float) polyline.getCoordinates().get(l).y / _rate;
							path.moveTo(map_width / 2 + dx, dy + map_height / 2);
						}
						else
						{
							float dx = (float) polyline.getCoordinates().get(l).x / _rate;
						    float dy = -(float) polyline.getCoordinates().get(l).y / _rate;
							path.lineTo(map_width / 2 + dx, dy + map_height / 2);
						}
						if (pointCount>17) {
							if (scale>1000000&&l+11<pointCount) {l=l+10;}
							else if (scale>800000&&l+10<pointCount){l=l+9;}
							else if (scale>600000&&l+9<pointCount) {l=l+8;}
							else if (scale>400000&&l+8<pointCount) {l=l+7;}
							else if (pointCount>1000&&(scale>200000)&&l+7<pointCount) {l=l+6;}
							else if (pointCount>800&&(scale>100000)&&l+6<pointCount) {l=l+5;}
							else if (pointCount>600&&(scale>80000)&&l+5<pointCount) {l=l+4;}
							else if (pointCount>400&&(scale>60000)&&l+4<pointCount) {l=l+3;}
							else if (pointCount>300&&(scale>40000)&&l+3<pointCount) {l=l+2;}
							else if (pointCount>300&&(scale>20000)&&l+2<pointCount) l=l+1;
						}
					}
					trackLayerPaths.add(path);
				}
			}
			}
		}
	}
	
	/**
	 * Draws the cached surface and track paths under their locks, then the mark points with their
	 * remarks 5 px to the right. Marks are converted every frame rather than cached, so they
	 * follow zoom at once.
	 */
	private void RefreshTrackLayer( Canvas canvas)
	{   
		Paint paint = new Paint();
		synchronized (trackSurfaceLayerPaths){
			if (trackSurfaceLayers.size()>0&&trackSurfaceLayers.get(0).getVisible())
			{
				int count=trackSurfaceLayerPaths.size();
				 for ( int i=0 ; i < count; i++) {
				    Path polygonPath=trackSurfaceLayerPaths.get(i);
				    if (polygonPath!=null) {
				    	paint.setStyle( Style.FILL);paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				    	paint.setColor(Color.MAGENTA);
				        paint.setAlpha(80);
				        canvas.drawPath(polygonPath,paint);
				        paint.setStyle( Style.STROKE);
				        paint.setColor(Color.BLACK);
				        paint.setAlpha(255);
				        canvas.drawPath(polygonPath,paint);
				    }
				}
			}
		}
		synchronized (trackLayerPaths) {
			paint.setStyle( Style.STROKE);
	        paint.setColor(Color.rgb(115, 74, 18));
			paint.setShadowLayer(1.5f, 0.0f, 0.0f, Color.GREEN);
			if (trackLayers.size()>0&&trackLayers.get(0).getVisible())
			{
				int count=trackLayerPaths.size();
				for ( int i=0 ; i < count; i++) {
					Path polylinePath=trackLayerPaths.get(i);
				    if (polylinePath!=null) {canvas.drawPath(polylinePath,paint);} 
				}
			}
		}
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setShadowLayer(0f, 2.0f, 2.0f, Color.BLUE);
		// Unlike the other kinds, visibility is checked for each mark layer.
		for ( int i=0 ; i < markLayers.size(); i++)
		{
			MarkLayer markLayer=markLayers.get(i);
			if (markLayer.getVisible()) {
				List<MarkPoint> marks=markLayer.featureClass();
				for  ( int j=0 ; j < marks.size() ; j++) {
				   MarkPoint point=marks.get(j);
				   canvas.drawCircle(point.getX()/_rate+map_width/2,-point.getY() /_rate+map_height/2,3,paint);
				   canvas.drawText(point.getRemark(),(point.getX()/_rate+map_width/2)+5,-point.getY()/_rate+map_height/2,paint);
				}
			}
		}
	}

	/**
	 * Tests the last touch against each polygon and reports the first one that contains it; an
	 * exception ends the search without a result.
	 */
	class getPolygonThread implements Runnable  //这里的线程主要是来判断点或线面是否被选中
	{
		public void run()
		{
			try	{
				int i;
				for (i = 0; i < shapeFilePolygonLayers.size(); i++)
				{
					PolygonLayer polygonLayer = shapeFilePolygonLayers.get(i);
					VList list = polygonLayer.featureClass();
					int count = list.size();
					int k =0;
					for (k = 0; k < count; k++) {
						Polygon p=(Polygon)list.get(k);
						RelationalOperator relationalOperator=new RelationalOperator(p);
						// Adding the deviation undoes the shift the drawing subtracts, so the tap
						// is tested in the layer's own coordinates; the map y is -y0 +
						// map_height/2 × _rate.
						if (relationalOperator.Contains(x0+polygonLayer.getDeviation()-map_width/2.0*_rate,-y0+map_height/2.0*_rate)!=false) {
							if (mapViewEvent!=null) {features.add(p);mapViewEvent.featureSelected(p, k, GeometryType.Polygon);}
							return;
						}
					}
				}
			}catch (Exception ex) {}
		}
	}
	
	/**
	 * Same containment test on recorded surfaces, which have no deviation.
	 */
	class getRecordPolygonThread implements Runnable  //这里的线程主要是来判断点或线面是否被选中
	{
		public void run()
		{
			try	{
				TrackSurfaceLayer layer; TrackSurface p;RelationalOperator relationalOperator;
				int i,k;
				for (i = 0; i < trackSurfaceLayers.size(); i++)
				{
					layer = trackSurfaceLayers.get(i);
					for (k = 0; k < layer.count(); k++) {
						p=(TrackSurface)layer.featureClass().get(k);
						relationalOperator=new RelationalOperator(p);
						if (relationalOperator.Contains(x0-map_width/2.0*_rate,-y0+map_height/2.0*_rate)!=false) {
							if (mapViewEvent!=null) {features.add(p); mapViewEvent.featureSelected(p, k, GeometryType.TrackSurface);}
							return;
						}
					}
				}
			}catch (Exception ex) {}
		}
	}
	
	/**
	 * Reports the first shapefile polyline within the tolerance of the last touch.
	 */
	class getPolylineThread implements Runnable
	{
		public void run()
		{
			try	{
				// Tolerance is scale / 500 with a floor of 20: scale 50000 gives 100, while scale
				// 5000 gives 10, which is raised to 20.
				double maxDistance = scale / 500.0;
				if (maxDistance < 20) maxDistance = 20;
				PolylineLayer polylineLayer; VList list;PolyLine p;
				int i,k;
				for (i = 0; i < shapeFilePolylineLayers.size(); i++)
				{
					polylineLayer = shapeFilePolylineLayers.get(i);
					list = polylineLayer.featureClass();
					for (k = 0; k < list.size(); k++) {
						p=(PolyLine)list.get(k);
						if (p.contains(x0+polylineLayer.getDeviation()-map_width/2.0*_rate,-y0+map_height/2.0*_rate,maxDistance)) {
							if (mapViewEvent!=null) {features.add(p);mapViewEvent.featureSelected(p, k, GeometryType.Polyline);}
							return;
						}
					}
				}
			}catch (Exception ex) {}
		}
	}
	
	/**
	 * Same distance test on recorded tracks, without deviation.
	 */
	class getRecordPolylineThread implements Runnable
	{
		public void run()
		{
			try	{
				double maxDistance = scale / 500.0; 
				if (maxDistance < 20) maxDistance = 20;
				TrackLayer layer; Track p;
				int i,k;
				for (i = 0; i < trackLayers.size(); i++)
				{
					layer = trackLayers.get(i);
					for (k= 0; k < layer.count(); k++) {
						p= (Track)layer.featureClass().get(k);
						if (p.contains(x0-map_width/2.0*_rate,-y0+map_height/2.0*_rate,maxDistance)) {
							if (mapViewEvent!=null) {features.add(p);mapViewEvent.featureSelected(p, k, GeometryType.Track);}
							return;
						}
					}
				}
			}catch (Exception ex) {}
		}
	}
	
	/**
	 * Reports the first shapefile point within the tolerance, measured with GeoCalculate.Distance.
	 */
	class getPointThread implements Runnable
	{
		public void run()
		{
			try	{
				double maxDistance = scale / 500.0;
				if (maxDistance < 20) maxDistance = 20;
				PointLayer pointLayer; VList list; Point p;
				int i,k;
				for (i = 0; i < shapeFilePointLayers.size(); i++)
				{
				    pointLayer = shapeFilePointLayers.get(i);
					list = pointLayer.featureClass();
					for (k = 0; k < list.size(); k++) {
						p=(Point)list.get(k);
						// The deviation is added to the touch x because the point values read here
						// are the layer's own, not the shifted drawing copies.
						if (GeoCalculate.Distance(new Point(x0+pointLayer.getDeviation() - map_width / 2.0 * _rate, -y0 + map_height / 2.0 * _rate), new Point(p.x, p.y)) <= maxDistance) {
							if (mapViewEvent!=null) {features.add(p); mapViewEvent.featureSelected(p, k, GeometryType.Point);}
							return;
						}
					}
				}
			}catch (Exception ex) {}
		}
	}
	
	/**
	 * Reports the first mark within the same tolerance.
	 */
	class getRecordPointThread implements Runnable
	{
		public void run()
		{
			try	{
				double maxDistance = scale / 500.0;
				if (maxDistance < 20) maxDistance = 20;
				MarkLayer layer; MarkPoint p;
				int i,k;
				for (i = 0; i < markLayers.size(); i++)
				{
					layer = markLayers.get(i);
					for (k= 0; k < layer.count(); k++) {
						p= layer.featureClass().get(k);
						if (GeoCalculate.Distance(new Point(x0 - map_width / 2.0 * _rate, -y0 + map_height / 2.0 * _rate), new Point(p.getX() , p.getY() )) <= maxDistance)
						{ 
							if (mapViewEvent != null) {features.add(p); mapViewEvent.featureSelected(p, k, GeometryType.Mark);}
							return;
						}
					}
				}
			}catch (Exception ex) {}
		}
	}
	
	/**
	 * Renders rasters and then shapefile geometry into a bitmap the size of the view using the
	 * frame's translation, so frames can copy it while dragging instead of redrawing every path.
	 */
	class getVectorBitmapDataThread implements Runnable {  //拖动后矢量地图的位图数据
		public void run() {
			Canvas canvas=null;int i,j;
			try {
			  bitmap=null;
			  // With no shapefile or raster layer the bitmap stays null and nothing is drawn.
			  if (shapeFilePolygonLayers.size()>0||shapeFilePolylineLayers.size()>0||shapeFilePointLayers.size()>0||rasterLayers.size()>0)
			  {bitmap=Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			   canvas=new Canvas(bitmap);
			   canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			   // The bitmap is drawn at the view's centre as its callers have set it.
			   canvas.translate(-centreCoordinate.x + dx + dx1, -centreCoordinate.y + dy + dy1);
			}
			else {return;}
			}catch (Exception e) {bitmap=null;return;}
			try {
			for (i=0;i<rasterLayers.size();i++) 
			{
				RasterLayer rasterLayer=rasterLayers.get(i);
				List<Raster> rasters=rasterLayer.rasterClass();
				for (j=0;j<rasters.size();j++) 
				{
					Raster raster=rasters.get(j);
					// Each raster supplies a bitmap for the current _rate; its top-left corner
					// goes at leftX / _rate + map_width/2, -topY / _rate + map_height/2, the same
					// mapping as the paths.
					Bitmap temBitmap=raster.getBitmap(_rate);
					if (temBitmap!=null) {
						canvas.drawBitmap(temBitmap, (float) (raster.leftX()/_rate) + map_width / 2, (float) (-raster.topY() / _rate) + map_height / 2, null);
					}
				}
			}
			// Shapefiles are drawn above the rasters.
			RefreshShapeFile(canvas);
			}catch (Exception e) {}
		}
	}
	
	/**
	 * Listener for status, measuring and selection. logCat and featureSelected are called
	 * from background threads, and gpsInfo is called from both touch handling and refresh paths.
	 */
	public static interface  MapViewEvent
	{
		/**
		 * Reports scale, the last GPS fix, the touch position, and the recording's point count,
		 * length, perimeter, area and live point list.
		 */
		public void gpsInfo(int scale, Point gpsCoordinate,Point touchCoordinate, int count, double length,double perimeter, double area, List<Point> points,GeometryType geometryType);
		public void logCat(String logCat);
		/**
		 * Called with rate, scale, px and _rate after zoom changes and when the surface is
		 * created.
		 */
		public void scale(float rate,int scale,float px,float _rate);
		/**
		 * Receives the vertex list in x0/y0 form, not plain map coordinates.
		 */
		public void measure(List<Point> points);
		/**
		 * Receives the selected feature, its index in its layer and its kind.
		 */
		public void featureSelected(Object feature,int index,GeometryType geometryType);
	}

}
