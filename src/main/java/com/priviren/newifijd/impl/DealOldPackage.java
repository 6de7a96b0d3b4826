package com.priviren.newifijd.impl;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's older package: MainActivity asks whether it is still installed.
 */
public class DealOldPackage {

	public boolean isAvilible(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
