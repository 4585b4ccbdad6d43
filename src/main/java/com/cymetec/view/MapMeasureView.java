/*
 * Draws a horizontal scale bar 16 px tall, with an arrowhead at its right end, a fixed marker near
 * the left edge and a movable marker at length. Touching or dragging moves that marker to the
 * touch x, and setLength moves it from code; both redraw, so getLength reads back the marker's
 * position in px.
 */
package com.cymetec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapMeasureView extends View{
    private int width=200;
    private int height=16;
    private float length=100;
    private int color=Color.RED;

    public MapMeasureView(Context context) {
        super(context);
    }

    public MapMeasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapMeasureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public float getLength(){
        return length;
    }
    /**
     * The argument is unboxed, so null throws; unlike touch input, the value is not clamped to [0,
     * width].
     */
    public void setLength(Float length){
        this.length=length;
        refresh();
    }
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color=color;
    }

    @SuppressLint("DrawAllocation") @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(3);
        // The base line runs along y = 8, the middle of the fixed 16 px height.
        canvas.drawLine(2,8,width,8,mPaint);
        mPaint.setColor(color);
        canvas.drawLine(2,0,2,16,mPaint);
        canvas.drawLine(length,0,length,16,mPaint);
        mPaint.setColor(Color.BLACK);
        // Two 6 px strokes meeting at (width, 8) form the arrowhead.
        canvas.drawLine(width-6,2,width,8,mPaint);
        canvas.drawLine(width-6,14,width,8,mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h,int oldw, int oldh){
        width=w;
        setMeasuredDimension(width,height);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @SuppressLint("ClickableViewAccessibility") @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch at x = −5 gives 0, and one past the right edge gives width; returning true keeps
        // move events arriving so dragging works.
        length=event.getX();
        if(length<0) length=0;
        if(length>width)length=width;
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the size the width spec carries, without its mode bits. Height stays fixed at 16 px.
        width= MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width,height);
    }

    public void refresh(){
        invalidate();
    }
}
