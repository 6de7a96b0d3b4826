/*
 * Reads this app's own version code and name from the package manager and turns a failed lookup
 * into 0 or an empty string, so the name is never returned as null.
 */
package com.priviren.xcloud.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本程序的版本号与版本名
 */
public class VersionUtil {

	/**
	 * 取不到时返回0
	 */
	public static int getVersionCode(Context context) {
		PackageInfo packageInfo = getPackageInfo(context);
		return packageInfo == null ? 0 : packageInfo.versionCode;
	}

	/**
	 * 取不到时返回""
	 */
	public static String getVersionName(Context context) {
		PackageInfo packageInfo = getPackageInfo(context);
		return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks for no extra package data; only the version fields are read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
