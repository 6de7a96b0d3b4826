package com.priviren.xcloud.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.type.Language;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 系统信息及系统操作工具
 */
public class SystemUtil {

	/**
	 * 退出程序：通知退出监听，关闭所有界面；isStopService为true时同时停止本程序的服务并结束进程
	 */
	public static void exitSystem(Context context, boolean isStopService) {
		Global global = Global.getInstance();
		global.callExit();
		List<Activity> activityList = global.getActivityList();
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
		if (isStopService && context != null) {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
				if (context.getPackageName().equals(info.service.getPackageName())) {
					context.stopService(new Intent().setComponent(info.service));
				}
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 本程序是否在前台运行
	 */
	public static boolean isTopActivity(Context context) {
		if (context == null) {
			return false;
		}
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/**
	 * 设备序列号：ANDROID_ID，取不到时用Build.SERIAL
	 */
	@SuppressWarnings("deprecation")
	public static String getDeviceSerNum(Context context) {
		String serNum = null;
		if (context != null) {
			serNum = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return TextUtils.isEmpty(serNum) ? Build.SERIAL : serNum;
	}

	public static String getPhoneName() {
		return Build.MODEL;
	}

	public static int getSystemVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 本机Wi-Fi网卡MAC（大写），以sep分隔；WifiManager取不到时读wlan0网卡，仍取不到时返回null
	 */
	public static String getDeviceMac(String sep, Context context) {
		String mac = null;
		if (context != null) {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
			mac = wifiInfo == null ? null : wifiInfo.getMacAddress();
			if ("02:00:00:00:00:00".equals(mac)) {
				mac = null;
			}
		}
		if (mac == null) {
			try {
				NetworkInterface wlan = NetworkInterface.getByName("wlan0");
				byte[] address = wlan == null ? null : wlan.getHardwareAddress();
				if (address != null && address.length > 0) {
					StringBuilder builder = new StringBuilder();
					for (byte b : address) {
						builder.append(String.format("%02X:", b));
					}
					mac = builder.substring(0, builder.length() - 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mac == null ? null : mac.toUpperCase(Locale.ENGLISH).replace(":", sep);
	}

	/**
	 * 本机第一个非回环的IPv4地址
	 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 当前系统语言，识别不了时返回defaultLanguage
	 */
	public static Language getSystemLanguage(Language defaultLanguage) {
		Locale locale = Locale.getDefault();
		return locale == null ? defaultLanguage : Language.getLanguageByLocal(locale);
	}

	/**
	 * 系统相机照片目录
	 */
	public static String getSystemRealCameraPath(Context context) {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
				+ File.separator + "Camera";
	}

	/**
	 * 需要同步的系统相机目录
	 */
	public static String getSystemSyncCameraPath(Context context) {
		return getSystemRealCameraPath(context);
	}

	/**
	 * 从Uri取得文件的真实路径
	 */
	public static String getRealPathFromURI(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 从媒体库中删除该路径的记录
	 */
	public static void deleteFileURI(String path) {
		Context context = Global.getInstance().getApplicationContext();
		if (context == null || TextUtils.isEmpty(path)) {
			return;
		}
		try {
			context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
					MediaStore.MediaColumns.DATA + "=?", new String[] { path });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取得未安装的APK文件的图标
	 */
	public static Drawable getUninstallAPKIcon(Context context, String apkPath) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		if (packageInfo == null || packageInfo.applicationInfo == null) {
			return null;
		}
		ApplicationInfo appInfo = packageInfo.applicationInfo;
		appInfo.sourceDir = apkPath;
		appInfo.publicSourceDir = apkPath;
		return appInfo.loadIcon(packageManager);
	}

	/**
	 * 在桌面添加启动className的快捷方式
	 */
	public static void addShortcut(Context context, String className, int iconRes) {
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setComponent(new ComponentName(context.getPackageName(), className));

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getApplicationInfo().loadLabel(context.getPackageManager()));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes));
		context.sendBroadcast(shortcut);
	}

	public static void hideSoftInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
