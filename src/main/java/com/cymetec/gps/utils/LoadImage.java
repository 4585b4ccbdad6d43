package com.cymetec.gps.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 影像读取与缩放
 */
public class LoadImage {

	/**
	 * 读取影像文件。无法读取（文件不存在、格式不支持）时返回 null。
	 * rateX and rateY (the world file's pixel sizes) are not used for the decode: the image is
	 * read at full resolution, because MatrixBitmap later scales it by these same factors, and a
	 * sampled decode would put it at the wrong size.
	 */
	public static Bitmap loadBitmapImageOptions(String path, float rateX, float rateY) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 按比例缩放影像，返回新的位图。bitmap 为 null 或比例无法缩放（如 0）时返回 null。
	 */
	public static Bitmap MatrixBitmap(Bitmap bitmap, float sx, float sy) {
		if (bitmap == null) {
			return null;
		}
		try {
			Matrix matrix = new Matrix();
			matrix.postScale(sx, sy);
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			return null;
		}
	}
}
