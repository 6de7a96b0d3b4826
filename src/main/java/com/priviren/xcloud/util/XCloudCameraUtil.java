/*
 * Turns accelerometer x/y readings into one of four direction constants and uses a direction to
 * rotate captured image bytes into a Bitmap or to report the rotation as a string. getSaveBitmap
 * and getPicRotation use the same table: 0 maps to 90, 90 to 0, 180 to 270 and 270 to 180.
 */
package com.priviren.xcloud.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 针对拍照功能的比重调整以及旋转读取
 */
public class XCloudCameraUtil {
	/**
	 * 加速器设定坐标为 6
	 */
	private final static int PHONE_COORDINATE = 6;
	/**
	 * 0 度
	 */
	public final static int DIRECTION_0 = 0;
	/**
	 * 90度
	 */
	public final static int DIRECTION_90 = 90;
	/**
	 * 180度
	 */
	public final static int DIRECTION_180 = 180;
	/**
	 * 270度
	 */
	public final static int DIRECTION_270 = 270;
	
	
	
    /**
     * 获取当前角度
     */
	public static int getNowDirection(int oldNowDirection, float x, float y) {

		// Readings within ±6 on both axes return 0 whatever the previous direction was. y is
		// tested before x, so with x=8 and y=7 the result is 0, and with y=-9 the result is 180.
		int nowDirection = 0;
		
		if (y > PHONE_COORDINATE) {
			/** 竖屏 */
			nowDirection = changeDirection(oldNowDirection,DIRECTION_0);

		} else if (y < -PHONE_COORDINATE) {
			/** 竖屏 */
			nowDirection = changeDirection(oldNowDirection,DIRECTION_180);

		} else if (x > PHONE_COORDINATE) {
			/** 横屏 */
			nowDirection = changeDirection(nowDirection,DIRECTION_90);

		} else if (x < -PHONE_COORDINATE) {
			/** 横屏 */
			nowDirection = changeDirection(oldNowDirection,DIRECTION_270);
		}
		return nowDirection;
	}
	
	/**
	 * 改变角度
	 */
	private static int changeDirection(int oldNowDirection, int changeDirection) {
		int temp = oldNowDirection;
		// An equal value is returned unchanged. Callers here pass only the four constants, so the
		// result always equals changeDirection; any other value would give 0.
		if (oldNowDirection != changeDirection) {
			switch (changeDirection) {
			case DIRECTION_0:
				temp = changeDirection;
				break;
			case DIRECTION_90:
				temp = changeDirection;
				break;
			case DIRECTION_180:
				temp = changeDirection;
				break;
			case DIRECTION_270:
				temp = changeDirection;
				break;
			default:
				temp = 0;
				break;
				
			}
		}
		return temp;
	}
	
	/**
	 * 获取按拍照方向旋转后的图片
	 */
	public static Bitmap getSaveBitmap(byte[] dara, int pictureDirection) {
		// The whole array is decoded. For example, direction 0 rotates the image by 90°, and an
		// unknown direction leaves the matrix unrotated.
		Bitmap bitmap = BitmapFactory.decodeByteArray(dara, 0, dara.length);
		Matrix matrix = new Matrix();
		switch (pictureDirection) {
		case DIRECTION_0:
			matrix.preRotate(90f);
			break;
		case DIRECTION_90:
			matrix.preRotate(0f);
			break;
		case DIRECTION_180:
			matrix.preRotate(270f);
			break;
		case DIRECTION_270:
			matrix.preRotate(180f);
			break;
		default:
			break;
		}
		Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);
		// createBitmap may hand back the source itself when no rotation applies
		if (bitmap != null && bitmap != b && (!bitmap.isRecycled())) {
			bitmap.recycle();
		}
		return b;
	}
	
	/**
	 * 获取图片的旋转角度
	 */
	public static String getPicRotation(int pictureDirection) {
		// Returns the same angles as getSaveBitmap as text; an unknown direction gives "90".
		String picRotation = null;
		switch (pictureDirection) {
		case DIRECTION_0:
			picRotation = "90";
			break;
		case DIRECTION_90:
			picRotation = "0";
			break;
		case DIRECTION_180:
			picRotation = "270";
			break;
		case DIRECTION_270:
			picRotation = "180";
			break;
		default:
			picRotation = "90";
			break;
		}
		return picRotation;
	}
	
}
