/*
 * Wraps android.util.Log so that output is printed only when PublicConstant.DEBUGABLE is true.
 * Overloads without a tag use the fixed tag "newifiJD". The isOutFile overloads also write the
 * message through FileLog, and only when the same flag is on.
 */
package com.priviren.xcloud.util;

import android.util.Log;

import com.priviren.xcloud.constant.PublicConstant;

/**
 * 日志输出工具类，方便开关控制
 * 
 */
public final class XLog {
	
	public static void i(String msg) {
		if(PublicConstant.DEBUGABLE) {
			Log.i("newifiJD",msg);
		}
	}
	
	public static void i(String tag,String msg) {
		if(PublicConstant.DEBUGABLE) {
			Log.i(tag, msg);
		}
	}
	
	public static void d(String msg) {
		if(PublicConstant.DEBUGABLE) {
			Log.d("newifiJD",msg);
		}
	}
	
	public static void d(String tag,String msg) {
		if(PublicConstant.DEBUGABLE) {
			Log.d(tag, msg);
		}
	}

	/**
	 * isOutFile is a boxed Boolean, so passing null throws NullPointerException on unboxing when
	 * DEBUGABLE is true.
	 */
	public static void d(String msg, Boolean isOutFile) {
		if (PublicConstant.DEBUGABLE) {
			Log.d("newifiJD", msg);
			if (isOutFile) {
				FileLog.d("newifiJD", msg);
			}
		}
	}

	public static void d(String tag, String msg, Boolean isOutFile) {
		if (PublicConstant.DEBUGABLE) {
			Log.d(tag, msg);
			if (isOutFile) {
				FileLog.d(tag, msg);
			}
		}
	}

	public static void e(String msg) {
		if (PublicConstant.DEBUGABLE) {
			Log.e("newifiJD", msg);
		}
	}

	public static void e(String tag, String msg) {
		if (PublicConstant.DEBUGABLE) {
			Log.e(tag, msg);
		}
	}

}
