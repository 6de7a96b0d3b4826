/*
 * Keeps a process-wide list of battery listeners and passes three kinds of battery event on to
 * each of them. Every method synchronizes on the class, so registration and delivery never
 * interleave. Each event reaches the listeners on the calling thread, in registration order.
 */
package com.priviren.xcloud.util;

import com.priviren.xcloud.interfaces.OnBatteryChangeListener;

import java.util.ArrayList;
import java.util.List;

public class BatteryChangeNotifyUtil {

	/**
	 * Registration order is delivery order, and the list holds each listener at most once.
	 */
	private static List<OnBatteryChangeListener> onBatteryChangeListenerList = new ArrayList<OnBatteryChangeListener>();

	public static synchronized void registerOnBatteryChangeListener(OnBatteryChangeListener onBatteryChangeListener) {
		// Null and already-registered listeners are ignored, so registering twice does not cause
		// duplicate callbacks.
		if (onBatteryChangeListener != null && !onBatteryChangeListenerList.contains(onBatteryChangeListener))
			onBatteryChangeListenerList.add(onBatteryChangeListener);
	}

	public static synchronized void unregisterOnBatteryChangeListener(OnBatteryChangeListener onBatteryChangeListener) {
		if (onBatteryChangeListener != null && onBatteryChangeListenerList.contains(onBatteryChangeListener))
			onBatteryChangeListenerList.remove(onBatteryChangeListener);
	}

	public static synchronized void onBatteryIsCharging(boolean currentIsCharging) {
		for (OnBatteryChangeListener onBatteryChangeListener : onBatteryChangeListenerList)
			onBatteryChangeListener.onBatteryIsCharging(currentIsCharging);
	}
	
	public static synchronized void onDeviceOpenCharging(boolean isOpenCharging) {
		for (OnBatteryChangeListener onBatteryChangeListener : onBatteryChangeListenerList)
			onBatteryChangeListener.onDeviceOpenCharging(isOpenCharging);
	}

	public static synchronized void onBatteryLevelChange(int currentLevel) {
		for (OnBatteryChangeListener onBatteryChangeListener : onBatteryChangeListenerList)
			onBatteryChangeListener.onBatteryLevelChange(currentLevel);
	}

}
