/*
 * Converts between display units using the screen metrics of the given Context: sp to pixels with
 * font scaling, and pixels to centimetres through the horizontal dpi.
 */
package com.cymetec.gps.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕尺寸换算
 */
public class DimenUtils {

	/**
	 * sp 转像素，按系统字体缩放计算
	 */
	public static float sp2px(Context context, float sp) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, dm);
	}

	/**
	 * 像素长度换算为厘米：px / xdpi * 2.54（xdpi 为水平方向的物理密度）
	 */
	public static float px2cm(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().xdpi * 2.54f;
	}
}
