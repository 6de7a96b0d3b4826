/*
 * Static helpers that read the device's identity, the app's manifest and the network state through
 * system services. Most return an empty string, null or a default value instead of throwing when a
 * service or value is missing. getPeerid builds on getIMEI, and getPartnerId builds on
 * getMetaData. The public static fields hold the last known network state for other code to read
 * and write.
 */
package com.cyvolio.downloadplatforms.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The SDK's helpers: logging, the phone's and app's identity, the network state and folders.
 */
public class XLUtil {

	/** 0 no network, 1 mobile, 2 Wi-Fi (set by the service's network monitor). */
	public static int NETWORKTYPE = 0;
	public static int NETWORKSUBTYPE = 0;
	public static String SSID = "";
	public static String mAPNName = "";

	public static String getTagString(Class<?> cls) {
		return cls.getSimpleName();
	}

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logWarn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static boolean isNullOrEmpty(String str) {
		// A string of spaces counts as not empty.
		return str == null || str.length() == 0;
	}

	public static String getOSVersion() {
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String getSelfAppVersion(Context context) {
		try {
			// versionName comes from the manifest and can itself be null; only a missing package
			// gives the empty string.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The application's meta-data value for the key, or null when the manifest has none. */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// Values of any type come back through toString, so an integer meta-data value 12 is
			// returned as "12".
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The phone's device id where the system still hands it out, else the Android id. */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can throw SecurityException when the phone-state permission is missing,
			// hence the catch that falls through to the Android id.
			imei = tm == null ? null : tm.getDeviceId();
		} catch (RuntimeException e) {
			imei = null;
		}
		if (isNullOrEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	public static String getAPNName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The mobile network's extra info holds the APN name; with no mobile network info this
		// gives the empty string.
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		String apn = info == null ? null : info.getExtraInfo();
		return apn == null ? "" : apn;
	}

	public static String getSSID(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		// The SSID as the system reports it, typically wrapped in double quotes, which are kept.
		return info == null || info.getSSID() == null ? "" : info.getSSID();
	}

	public static String getNetworkSubType(int subType) {
		// Only GPRS, EDGE and CDMA count as 2G, and only LTE counts as 4G. Every other subtype
		// falls to the default 3G, including 1xRTT, IDEN and newer types such as NR.
		switch (subType) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return "UNKNOWN";
		default:
			return "3G";
		}
	}

	/** This install's peer id: the device id, upper-cased, without separators. */
	public static String getPeerid(Context context) {
		// For example, a device id 35-2099/00 becomes 35209900, and an Android id 9a7fc2e0 becomes
		// 9A7FC2E0. An empty id stays empty.
		return getIMEI(context).replaceAll("[^0-9A-Za-z]", "").toUpperCase();
	}

	public static String getPartnerId(Context context) {
		String partnerId = getMetaData(context, "PARTNER_ID");
		// getMetaData reads the value through toString, so a numeric PARTNER_ID also arrives as a
		// string.
		return partnerId == null ? "0" : partnerId;
	}

	/** Seconds since the epoch. */
	public static long getCurrentUnixTime() {
		// Integer division truncates, so 1999 ms gives 1.
		return System.currentTimeMillis() / 1000;
	}

	public static boolean isNetworkOk(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Only the active network is checked, and a network that is still connecting counts as not
		// OK.
		return info != null && info.isConnected();
	}

	public static boolean ensureDir(String path) {
		File dir = new File(path);
		// True when the folder already exists or mkdirs made it along with any parents. False when
		// the path names a file.
		return dir.isDirectory() || dir.mkdirs();
	}

	/** The object's class and fields, for the log. */
	public static String toStringByReflection(Object object) {
		if (object == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(object.getClass().getSimpleName()).append('{');
		// Walks up the class chain so that inherited fields are listed too. For example, an
		// XLDownloadTaskInfo shows the fields declared in DownloadTaskInfo. Static fields are
		// skipped.
		for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				// setAccessible lets private fields be read; a field that is still refused is
				// written as =?.
				field.setAccessible(true);
				try {
					sb.append(field.getName()).append('=').append(field.get(object)).append(", ");
				} catch (IllegalAccessException e) {
					sb.append(field.getName()).append("=?, ");
				}
			}
		}
		// The result looks like Foo{a=1, b=null, }, with the last separator left before the
		// closing brace.
		return sb.append('}').toString();
	}
}
