/*
 * Holds a static list of device-key listeners and stores, per user, a device unique number in the
 * SyncDevice SQLite table. onDeviceKeyChanged forwards a non-empty key to every registered
 * listener in registration order. getDeviceUniqueNum reads the number for the user held by Global,
 * and initSyncDevice creates that user's row once.
 */
package com.priviren.xcloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.database.SyncDeviceSqLiteHelper;
import com.priviren.xcloud.domain.SyncDevice;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.interfaces.OnDeviceKeyChangedListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceKeyChangeUtil {

	/**
	 * This list is shared by all callers and is not synchronized. Register skips duplicates, so
	 * each listener is called at most once per change.
	 */
	private static List<OnDeviceKeyChangedListener> onDeviceKeyChangedListenerList = new ArrayList<OnDeviceKeyChangedListener>();

	public static void registerOnDeviceKeyChangedListener(OnDeviceKeyChangedListener onDeviceKeyChangedListener) {
		if (onDeviceKeyChangedListener != null) {
			if (!onDeviceKeyChangedListenerList.contains(onDeviceKeyChangedListener)) {
				onDeviceKeyChangedListenerList.add(onDeviceKeyChangedListener);
			}
		}
	}

	public static void unregisterOnDeviceKeyChangedListener(OnDeviceKeyChangedListener onDeviceKeyChangedListener) {
		if (onDeviceKeyChangedListener != null) {
			if (onDeviceKeyChangedListenerList.contains(onDeviceKeyChangedListener)) {
				onDeviceKeyChangedListenerList.remove(onDeviceKeyChangedListener);
			}
		}
	}

	public static void onDeviceKeyChanged(String deviceKey) {
		// A null or empty key notifies no one.
		if (!TextUtils.isEmpty(deviceKey)) {
			for (OnDeviceKeyChangedListener onDeviceKeyChangedListener : onDeviceKeyChangedListenerList) {
				onDeviceKeyChangedListener.deviceKeyChanged(deviceKey);
			}
		}
	}

	/**
	 * Returns null when no user is set in Global, when the user has no row, or when the lookup
	 * throws. The helper is closed in each of these cases.
	 */
	public synchronized static String getDeviceUniqueNum(Context context) {
		String deviceUniqueNum = null;
		User myUser = Global.getInstance().getUser();
		if (myUser != null) {
			SyncDevice syncDevice = null;
			SyncDeviceSqLiteHelper syncDeviceSqLiteHelper = null;
			try {
				syncDeviceSqLiteHelper = new SyncDeviceSqLiteHelper(context);
				syncDevice = syncDeviceSqLiteHelper.selectSyncDeviceByUserId(myUser.getId());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (syncDeviceSqLiteHelper != null) {
					syncDeviceSqLiteHelper.close();
				}
			}
			if (syncDevice != null) {
				deviceUniqueNum = syncDevice.getDeviceUniqueNum();
			}
		}
		return deviceUniqueNum;
	}

	/**
	 * Returns true when a row already exists for userId, without changing its stored number, or
	 * when a new insert returns an id above 0. A blank number, a userId of 0 or below, or a null
	 * context returns false without touching the database.
	 */
	public static boolean initSyncDevice(String deviceUniqueNum, long userId, Context context) {
		boolean result = false;
		if (!TextUtils.isEmpty(deviceUniqueNum) && userId > 0 && context != null) {
			SyncDeviceSqLiteHelper syncDeviceSqLiteHelper = new SyncDeviceSqLiteHelper(context);
			SyncDevice tempSyncDevice = syncDeviceSqLiteHelper.selectSyncDeviceByUserId(userId);
			if (tempSyncDevice != null) {
				syncDeviceSqLiteHelper.close();
				result = true;
			} else {
				SyncDevice syncDevice = new SyncDevice();
				syncDevice.setDeviceUniqueNum(deviceUniqueNum);
				syncDevice.setUserId(userId);
				long syncDeviceId = syncDeviceSqLiteHelper.save(syncDevice);
				syncDeviceSqLiteHelper.close();
				if (syncDeviceId > 0) {
					result = true;
				}
			}
		}
		return result;
	}

}
