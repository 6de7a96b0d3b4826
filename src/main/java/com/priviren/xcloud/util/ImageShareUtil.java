package com.priviren.xcloud.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.priviren.xcloud.R;
import com.priviren.xcloud.widget.expand.XToast;

import java.io.File;
import java.util.List;

/**
 * 照片分享
 */
public class ImageShareUtil {
	
	/**
	 * Returns null for a null context; MATCH_DEFAULT_ONLY keeps only activities that accept
	 * CATEGORY_DEFAULT, and these entries are what sharePhoto takes as its target.
	 */
	public static List<ResolveInfo> getImageShareTargets(Context context) {
		List<ResolveInfo> resolveList = null;
		if (context != null) {
			Intent intent = new Intent(Intent.ACTION_SEND, null);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setType("image/*");
			resolveList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		}

		return resolveList;
	}
	
	public static void sharePhotoByDefault(String filePath, Activity activity) {
		if (TextUtils.isEmpty(filePath) || activity == null) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		File file = new File(filePath);
		if (file == null || !file.exists() || file.isDirectory() || file.isHidden()) {
			return;
		}
		
		intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
		intent.setType("image/*");
		try {
			// Intent.createChooser 显示系统默认的分享面板 , 没有设置默认分享应用
			Intent choose = Intent.createChooser(intent, "分享");
			activity.startActivity(choose);
		} catch (ActivityNotFoundException e) {
			XToast.showToast(R.string.sys_no_share_app_tip, Toast.LENGTH_SHORT);
		}	
	}

	public static void sharePhoto(ResolveInfo target, String filePath, Activity activity) {
		if (target == null || TextUtils.isEmpty(filePath) || activity == null) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		File file = new File(filePath);
		if (file == null || !file.exists() || file.isDirectory() || file.isHidden()) {
			return;
		}
		// Limiting the intent to the target's package lets the system pick an activity within it;
		// if none is found, ActivityNotFoundException leads to the toast.
		String packageName = target.activityInfo.packageName;
		intent.setPackage(packageName);
		intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
		intent.setType("image/*");

		try {
		    activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			XToast.showToast(R.string.sys_no_share_app_tip, Toast.LENGTH_SHORT);
		}
	}
}
