/*
 * Draws a scale bar whose screen length is one centimetre, worked out from the display's
 * horizontal dpi, with a label above it. setInfo and setColor only store values, and refresh posts
 * an invalidate. onDraw then applies the stored color to both paints and lays out bar, end ticks
 * and text from the view's bottom-left padding.
 */
package com.cymetec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cymetec.gps.utils.DimenUtils;

/**
 * 比例尺：一条带两端竖线的横线，上方写它代表的实地长度。
 * The bar is 1 cm long on the screen, the length MapFragment's scale text is computed for.
 */
public class ScaleView extends View {
    private String info = "";
    private int color = Color.BLACK;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScaleView(Context context) {
        super(context);
        init();
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setStrokeWidth(3);
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(DimenUtils.sp2px(getContext(), 12));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 比例尺文字，下次重绘时显示
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * 横线与文字的颜色，下次重绘时生效
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * 重绘；可在非 UI 线程调用
     */
    public void refresh() {
        postInvalidate();
    }

    private float barLength() {
        // Pixels per centimetre: px2cm(1) is the width of one pixel in cm, so with an xdpi of 254
        // it is 0.01 and the bar is 100 px long.
        return 1.0f / DimenUtils.px2cm(getContext(), 1.0f);
    }

    private float tickHeight() {
        // End ticks rise half the label's text size above the bar.
        return textPaint.getTextSize() / 2;
    }

    @SuppressLint("DrawAllocation") @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setColor(color);
        textPaint.setColor(color);
        float stroke = linePaint.getStrokeWidth();
        // Inset by the stroke width so the thick lines stay inside the padded area instead of
        // being clipped at its edge.
        float left = getPaddingLeft() + stroke;
        float right = left + barLength();
        float bottom = getHeight() - getPaddingBottom() - stroke;
        float top = bottom - tickHeight();
        // 横线及两端竖线
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        canvas.drawLine(left, top, left, bottom, linePaint);
        canvas.drawLine(right, top, right, bottom, linePaint);
        // 文字居中写在横线上方，过长时左端对齐视图左边
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float half = textPaint.measureText(info) / 2;
        // Keeps a wide label from running off the left: with a half width of 80 and padding 0, a
        // bar centred at 60 puts the text centre at 80.
        float x = Math.max((left + right) / 2, getPaddingLeft() + half);
        // The baseline sits one descent above the tick tops, so letters with descenders clear the
        // ticks.
        canvas.drawText(info, x, top - fm.descent, textPaint);
    }
}
