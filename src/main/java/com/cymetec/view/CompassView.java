/*
 * Draws a compass needle as a filled triangle pointing from the centre of a square dial toward a
 * bearing measured clockwise from 12 o'clock, plus a small dot at the centre. setAngle and
 * setColor store state and invalidate, and onDraw rebuilds the triangle from the current width,
 * height, angle and color on every pass. onSizeChanged keeps width and height equal, and onMeasure
 * reports them, so until the first size change the view measures 100 by 100 or whatever setWidth
 * and setHeight stored.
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

/**
 * 仪表盘，指南针
 */
public class CompassView extends View{
    private float width=100;
    private float height=100;
    private double angle=0;
    private int color=Color.RED;//颜色

    public CompassView(Context context) {
        super(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both sides take the smaller dimension so the dial stays square and the needle fits, e.g.
        // 300 by 200 gives 200 by 200.
        if(w<=h){
            width=w;
            height=w;
        }else{
            width=h;
            height=h;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @SuppressLint("DrawAllocation") @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        Path path = new Path();
        path.reset();
        int x0=(int) (width/2);
        int y0=(int) (height/2);
        // The needle reaches 90% of the half side, leaving a margin; width 200 gives centre (100,
        // 100) and r = 90.
        double r=width/2*0.9;
        int x=0,y=0,x1=0,y1=0,x2=0,y2=0;
        // This writes back to the field, so a stored -30 becomes and stays 330, and every branch
        // below sees a value in [0, 360).
        if(angle<0) angle=angle+360;
        // Each branch only rewrites the bearing θ as a first-quadrant alpha, and all of them give
        // the same shape: the tip at (x0 + r·sin θ, y0 − r·cos θ), with the base corners 4 px
        // either side of the centre along (cos θ, sin θ), at right angles to the needle. For θ =
        // 30 and width 200 this gives the tip at (145, 22) and the base at (103, 102) and (96,
        // 98), after truncation to int.
        if (angle == 0) {
            //方向角0度 位于12点钟位置
            double alpha = angle * Math.PI / 180;
            x = (int) (x0 + r * Math.sin(alpha));
            y = (int) (y0 - r * Math.cos(alpha));
            x1=x0+4;
            y1=y0;
            x2=x0-4;
            y2=y0;
        } else if (angle < 90) {
            //方向角位于1个象限
            double alpha = angle * Math.PI / 180;
            x = (int) (x0 + r * Math.sin(alpha));
            y = (int) (y0 - r * Math.cos(alpha));
            x1=(int) (x0+4*Math.cos(alpha));
            y1=(int) (y0+4*Math.sin(alpha));
            x2=(int) (x0-4*Math.cos(alpha));
            y2=(int) (y0-4*Math.sin(alpha));
        } else if (angle == 90) {
            //方向角90度 位于3点钟位置
            double alpha = (180 - angle) * Math.PI / 180;
            x = (int) (x0 + r * Math.sin(alpha));
            y = (int) (y0 + r * Math.cos(alpha));
            x1=x0;
            y1=y0+4;
            x2=x0;
            y2=y0-4;
        } else if (angle > 90 && angle < 180) {
            //方向角位于2个象限
            double alpha = (180 - angle) * Math.PI / 180;
            x = (int) (x0 + r * Math.sin(alpha));
            y = (int) (y0 + r * Math.cos(alpha));
            x1=(int) (x0-4*Math.cos(alpha));
            y1=(int) (y0+4*Math.sin(alpha));
            x2=(int) (x0+4*Math.cos(alpha));
            y2=(int) (y0-4*Math.sin(alpha));
        } else if (angle == 180) {
            //方向角180度 位于6点钟位置
            double alpha = (180 - angle) * Math.PI / 180;
            x = (int) (x0 + r * Math.sin(alpha));
            y = (int) (y0 + r * Math.cos(alpha));
            x1=x0-4;
            y1=y0;
            x2=x0+4;
            y2=y0;
        } else if (angle < 270 && angle > 180) {
            //方向角位于3个象限
            double alpha = (angle - 180) * Math.PI / 180;
            x = (int) (x0 - r * Math.sin(alpha));
            y = (int) (y0 + r * Math.cos(alpha));
            x1=(int) (x0-4*Math.cos(alpha));
            y1=(int) (y0-4*Math.sin(alpha));
            x2=(int) (x0+4*Math.cos(alpha));
            y2=(int) (y0+4*Math.sin(alpha));
        } else if (angle == 270) {
            //方向角270度 位于9点钟位置
            double alpha = (360 - angle) * Math.PI / 180;
            x = (int) (x0 - r * Math.sin(alpha));
            y = (int) (y0 - r * Math.cos(alpha));
            x1=x0;
            y1=y0-4;
            x2=x0;
            y2=y0+4;
        } else if (angle >= 270) {
            //方向角位于4个象限
            double alpha = (360 - angle) * Math.PI / 180;
            x = (int) (x0 - r * Math.sin(alpha));
            y = (int) (y0 - r * Math.cos(alpha));
            x1=(int) (x0+4*Math.cos(alpha));
            y1=(int) (y0-4*Math.sin(alpha));
            x2=(int) (x0-4*Math.cos(alpha));
            y2=(int) (y0+4*Math.sin(alpha));
        }
        path.moveTo(x, y);
        path.lineTo(x1, y1);
        path.lineTo(x2, y2);
        path.close();
        canvas.drawPath(path, mPaint);
        canvas.drawCircle(x0, y0, 4, mPaint);
    }

    /**
     * The remainder keeps its sign, so -450 is stored as -90 and onDraw later turns it into 270.
     */
    public void setAngle(double angle) {
        this.angle = angle%360;
        invalidate();
    }

    public void setColor(int color) {
        this.color=color;
        invalidate();
    }

    /**
     * The parent's specs are ignored and the stored square side is reported.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int)width,(int)height);
    }

    /**
     * This only stores the value; it is used at the next measure or draw and is overwritten by
     * onSizeChanged.
     */
    public void setWidth(float w){
        this.width=w;
    }

    public void setHeight(float h){
        this.height=h;
    }
}
