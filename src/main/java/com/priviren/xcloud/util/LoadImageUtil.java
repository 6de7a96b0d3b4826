package com.priviren.xcloud.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 从文件加载图片
 */
public class LoadImageUtil {

	/** 可显示的最大边长（超出时按2的倍数缩小） */
	private static final int MAX_SIDE = 2048;

	/**
	 * 加载原图（边长超过MAX_SIDE时缩小，内存不足时再缩小一倍）；失败时返回null
	 */
	public static Bitmap getFullSizeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		for (int i = 0; i < 2; i++) {
			options.inSampleSize = sampleSize;
			try {
				return BitmapFactory.decodeFile(path, options);
			} catch (OutOfMemoryError e) {
				sampleSize *= 2;
			}
		}
		return null;
	}
}
