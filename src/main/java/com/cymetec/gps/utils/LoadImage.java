package com.cymetec.gps.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 影像读取与缩放
 */
public class LoadImage {

	/**
	 * 读取影像文件。无法读取（文件不存在、格式不支持、内存不足）时返回 null。
	 * rateX and rateY (the world file's pixel sizes) are not used for the decode: the image is
	 * read at full resolution, because MatrixBitmap later scales it by these same factors, and a
	 * sampled decode would put it at the wrong size.
	 */
	public static Bitmap loadBitmapImageOptions(String path, float rateX, float rateY) {
		if (path == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			return BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 按比例缩放影像，返回新的位图。bitmap 为 null 时返回 null；
	 * a scale that leaves no pixel (0 in either direction) also gives null.
	 */
	public static Bitmap MatrixBitmap(Bitmap bitmap, float sx, float sy) {
		if (bitmap == null) {
			return null;
		}
		if (Math.round(bitmap.getWidth() * Math.abs(sx)) <= 0
				|| Math.round(bitmap.getHeight() * Math.abs(sy)) <= 0) {
			return null;
		}
		try {
			Matrix matrix = new Matrix();
			matrix.postScale(sx, sy);
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
