package com.priviren.xcloud.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import com.priviren.xcloud.domain.Size;
import com.priviren.xcloud.type.ImageOrientation;

import java.io.File;
import java.io.IOException;

/**
 * 图片处理工具
 */
public class ImageUtil {

	/** 图片浏览一次最多浏览的图片数 */
	private static final int MAX_GALLERY_SIZE = 100;

	/**
	 * 图片浏览的位置：当前位置及浏览范围（均为在整个列表中的下标）
	 */
	public static class ImageGalleryPositionResult {
		private int resultCurPostion;
		private int resultStartPosition;
		private int resultEndPosition;

		public int getResultCurPostion() {
			return resultCurPostion;
		}

		public int getResultStartPosition() {
			return resultStartPosition;
		}

		public int getResultEndPosition() {
			return resultEndPosition;
		}
	}

	/**
	 * 以当前位置为中心取至多MAX_GALLERY_SIZE张的浏览范围；size为0或curPosition越界时返回null
	 */
	public static ImageGalleryPositionResult calcBestPosition(int size, int curPosition) {
		if (size <= 0 || curPosition < 0 || curPosition >= size) {
			return null;
		}
		ImageGalleryPositionResult result = new ImageGalleryPositionResult();
		result.resultCurPostion = curPosition;
		int start = Math.max(0, curPosition - MAX_GALLERY_SIZE / 2);
		int end = Math.min(size - 1, start + MAX_GALLERY_SIZE - 1);
		result.resultStartPosition = Math.max(0, Math.min(start, end - MAX_GALLERY_SIZE + 1));
		result.resultEndPosition = end;
		return result;
	}

	public static Bitmap convertDrawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Drawable convertBitmapToDrawable(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
	}

	/**
	 * 黑白图片
	 */
	public static Bitmap getGrayPicture(Bitmap bitmap) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
		return result;
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap createRoundedCornerBitmap(Bitmap bitmap, int radius) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return result;
	}

	/**
	 * 原图下方加上渐隐的倒影（高为原图的一半）
	 */
	public static Bitmap createReflectionImageWithOrigin(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int gap = 4;
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		Bitmap reflection = Bitmap.createBitmap(bitmap, 0, height / 2, width, height - height / 2, matrix, false);
		Bitmap result = Bitmap.createBitmap(width, height + gap + reflection.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height + gap, null);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, height, 0, result.getHeight() + gap, 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, result.getHeight() + gap, paint);
		return result;
	}

	/**
	 * 按照图片文件中EXIF记录的方向把图片转正；无方向信息时原样返回
	 */
	public static Bitmap getNormalBitmap(String path, Bitmap bitmap) {
		if (bitmap == null || path == null) {
			return bitmap;
		}
		ImageOrientation orientation = null;
		try {
			orientation = ImageOrientation.getObjectByValue(new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION));
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (orientation == null || orientation == ImageOrientation.NORMAL) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		switch (orientation) {
		case MIRROR_HORIZONTAL:
			matrix.setScale(-1, 1);
			break;
		case BOTTOM_ROTATE_180:
			matrix.setRotate(180);
			break;
		case MIRROR_VERTICAL:
			matrix.setScale(1, -1);
			break;
		case MIRROR_HORIZONTAL_AND_ROTATE_270:
			matrix.setRotate(90);
			matrix.postScale(-1, 1);
			break;
		case RIGHT_ROTATE_90:
			matrix.setRotate(90);
			break;
		case MIRROR_HORIZONTAL_AND_ROTATE_90:
			matrix.setRotate(-90);
			matrix.postScale(-1, 1);
			break;
		case LEFT_BOTTOM_ROTATE_270:
			matrix.setRotate(-90);
			break;
		default:
			break;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 图片文件的分辨率（不解码像素）
	 */
	public static Size getImageResolution(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		return new Size(Math.max(0, options.outWidth), Math.max(0, options.outHeight));
	}
}
