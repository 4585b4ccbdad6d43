/*
 * Previews one recorded track or surface in a fixed box. setPolyline and setPolygon store the
 * geometry, choose a scale that fits its envelope into the box and compute an offset that centres
 * it, and onDraw replays the vertices through that mapping on a green background. Geometry y is
 * negated so that it grows upward on screen. The two setters clear each other, so only the
 * geometry set last is drawn. Labels show remark, node count and length, or perimeter and area. No
 * setter invalidates, so callers redraw through refresh.
 */
package com.cymetec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.cymetec.geometry.Envelope;
import com.cymetec.geometry.GeometryType;
import com.cymetec.geometry.Point;
import com.cymetec.geometry.Track;
import com.cymetec.geometry.TrackSurface;
import com.cymetec.gps.utils.DimenUtils;
import com.cymetec.gps.utils.MathHelp;

import java.util.List;

/**
 * 用于图形预览的画布
 */
public class MapLayoutView extends View{
    /**
     * This is the box used for scaling and centring; init replaces it with 220 sp, and nothing
     * here updates it from the laid-out size.
     */
    private int width = 300;
    private int height = 300;
    private double scale = 1;
    private GeometryType geometryType = GeometryType.Track;
    private Track polyline = null;
    private TrackSurface polygon = null;
    private int color = Color.BLACK;//颜色
    private float x0 = 0;
    private float y0 = 0;
    private double left = 0;
    private double bottom = 0;

    private Point coordinate = null;

    public MapLayoutView(Context context) {
        super(context);
        init();
    }

    public MapLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化操作
     */
    private void init() {
        //设置控件初始宽高为220sp
        this.width = (int)DimenUtils.sp2px(getContext(), 220);
        this.height = (int)DimenUtils.sp2px(getContext(), 220);
    }

    @SuppressLint("DrawAllocation") @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shifting by the stored offset puts the envelope centre in the middle of the box.
        canvas.translate(-x0,-y0);
        canvas.drawColor(0xff218868);
        Paint mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(15);
        Path path = new Path();

        if(geometryType == GeometryType.TrackSurface && this.polygon != null){
            List<Point> vertex = polygon.getCoordinates();
            for(int i=0 ; i< vertex.size() ; i++){
                if(i == 0){
                    // Screen x is (x − left)·scale and screen y is −(y − bottom)·scale, so the
                    // envelope's bottom-left corner maps to (0, 0) and everything else lies at
                    // negative y until the translate brings it into view.
                    path.moveTo((float) ((vertex.get(i).x - left) * scale),(float) (-(vertex.get(i).y - bottom) * scale));
                }else{
                    path.lineTo((float) ((vertex.get(i).x - left) * scale),(float) (-(vertex.get(i).y - bottom) * scale));
                }
            }
            path.close();
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.YELLOW);
            canvas.drawPath(path, mPaint);
            mPaint.setColor(Color.rgb(86,0,0));
            // Adding (x0, y0) cancels the translate, which pins the labels to the view's top left
            // at 20 px spacing.
            canvas.drawText("备注："+polygon.getRemark(), x0, y0+20, mPaint);
            canvas.drawText("节点数："+polygon.getNode(), x0, y0+40, mPaint);
            canvas.drawText("周长："+ MathHelp.Round(polygon.getPerimeter(),2)+" m", x0, y0+60, mPaint);
            canvas.drawText("面积："+MathHelp.Round(polygon.getArea(),2)+" ㎡",x0, y0+80, mPaint);
        }else if(geometryType == GeometryType.Track && this.polyline != null){
            List<Point> vertex = polyline.getCoordinates();
            for(int i=0 ; i< vertex.size() ; i++){
                if(i == 0){
                    path.moveTo((float) ((vertex.get(i).x - left) * scale),(float) (-(vertex.get(i).y - bottom) * scale));
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.RED);
                    canvas.drawCircle((float) ((vertex.get(i).x - left) * scale),(float) (-(vertex.get(i).y - bottom) * scale),3,mPaint);
                }else{
                    path.lineTo((float) ((vertex.get(i).x - left) * scale),(float) (-(vertex.get(i).y - bottom) * scale));
                }
            }
            // Marks the last vertex, if the track has one yet.
            if(!vertex.isEmpty()) canvas.drawCircle((float) ((vertex.get(vertex.size()-1).x - left) * scale),(float) (-(vertex.get(vertex.size()-1).y - bottom) * scale),2,mPaint);
            // From here the paint strokes, so the labels are outlined and the path is drawn as a
            // line; the shadow affects only the path and the coordinate dot drawn after it.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.rgb(25,37,0));
            canvas.drawText("备注："+polyline.getRemark(), x0, y0+20, mPaint);
            canvas.drawText("节点数："+polyline.getNode(), x0, y0+40, mPaint);
            canvas.drawText("长度："+MathHelp.Round(polyline.getLength(),2)+" m", x0, y0+60, mPaint);
            mPaint.setColor(Color.rgb(115,74,18));
            mPaint.setShadowLayer(2, 1, 1, Color.BLUE);
            canvas.drawPath(path, mPaint);
        }
        // The dot uses whatever style is left from the branch above, and a point whose x is
        // exactly 0 is skipped.
        if(coordinate!=null){
            if(coordinate.x!=0){
                mPaint.setColor(Color.rgb(115,74,18));
                canvas.drawCircle((float) ((coordinate.x - left) * scale),(float) (-(coordinate.y - bottom) * scale),3,mPaint);
            }
        }
    }

    public void setGeometryType(GeometryType geometryType){
        this.geometryType = geometryType;
    }

    public void setColor(int color) {
        this.color=color;
    }

    public GeometryType getGeometryType(){
        return geometryType;
    }

    /**
     * A null track leaves scale and offsets from the previous geometry.
     */
    public void setPolyline(Track polyline){
        this.polyline = polyline;
        this.polygon = null;
        this.geometryType = GeometryType.Track;
        if(polyline != null){
            Envelope extent = polyline.getEnvelope();
            this.left = extent.left;
            this.bottom = extent.bottom;
            // The side that limits the fit sets the scale. width / height is integer division,
            // which gives 1 for the square box. For an envelope 400 by 100 units in a 660 px box,
            // 4 > 1, so scale = 660 / 400 = 1.65 px per unit. For a single point, 0/0 is NaN,
            // which fails the test, and height / 0 is then infinite.
            if((Math.abs(extent.left - extent.right)/Math.abs(extent.top - extent.bottom)) > (this.width / this.height)){
                this.scale = this.width / Math.abs(extent.left - extent.right);
            }else{
                this.scale = this.height / Math.abs(extent.top - extent.bottom);
            }
            // A single point has no extent to fit: it is drawn at scale 1, in the middle.
            if(Double.isInfinite(this.scale)) this.scale = 1;
            // After the translate, the centre's screen x is (cx − left)·scale − x0 = width/2; y0
            // does the same for the negated y.
            this.x0 = (float) ((extent.center.x - left) * this.scale) - this.width / 2;
            this.y0 = -(float) ((extent.center.y - this.bottom) * this.scale) - this.height / 2;
        }
    }

    public void setPolygon(TrackSurface polygon){
        this.polygon = polygon;
        this.geometryType = GeometryType.TrackSurface;
        this.polyline = null;
        if(polygon != null) {
            Envelope extent = polygon.getEnvelope();
            this.left = extent.left;
            this.bottom = extent.bottom;
            if ((Math.abs(extent.left - extent.right) / Math.abs(extent.top - extent.bottom)) > (this.width / this.height)) {
                this.scale = this.width / Math.abs(extent.left - extent.right);
            } else {
                this.scale = this.height / Math.abs(extent.top - extent.bottom);
            }
            if (Double.isInfinite(this.scale)) this.scale = 1;
            this.x0 = (float) ((extent.center.x - left) * this.scale) - this.width / 2;
            this.y0 = -(float) ((extent.center.y - this.bottom) * this.scale) - this.height / 2;
        }
    }

    public void setCoordinate(Point coordinate){
        this.coordinate=coordinate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void refresh(){
        invalidate();
    }
}
