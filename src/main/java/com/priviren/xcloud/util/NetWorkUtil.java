/*
 * Reports and broadcasts the device's connection type. A process-wide static listener list is
 * filled by register and unregister and fanned out by networkTypeHasChange, which callers must
 * invoke themselves because nothing here detects changes. getConnctedNetworkType derives WIFI, NET
 * or NONE from ConnectivityManager. setMobileNetEnable toggles mobile data by calling a
 * ConnectivityManager method looked up by name through reflection.
 */
package com.priviren.xcloud.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priviren.xcloud.interfaces.OnNetworkTypeChangeListener;
import com.priviren.xcloud.type.NetworkType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NetWorkUtil {

	/**
	 * Static, so listeners stay registered for the life of the process and are shared by all
	 * callers; the plain ArrayList has no synchronization.
	 */
	private static List<OnNetworkTypeChangeListener> onNetworkChangeListenerList = new ArrayList<OnNetworkTypeChangeListener>();

	public static void registerNetworkListener(OnNetworkTypeChangeListener onNetworkChangeListener) {
		// Null and duplicate registrations are ignored, so each listener is notified at most once
		// per change.
		if (onNetworkChangeListener != null && !onNetworkChangeListenerList.contains(onNetworkChangeListener)) {
			onNetworkChangeListenerList.add(onNetworkChangeListener);
		}
	}

	public static void unregisterNetworkListener(OnNetworkTypeChangeListener onNetworkChangeListener) {
		if (onNetworkChangeListener != null && onNetworkChangeListenerList.contains(onNetworkChangeListener)) {
			onNetworkChangeListenerList.remove(onNetworkChangeListener);
		}
	}

	public static void networkTypeHasChange(NetworkType networkType) {
		if (networkType != null) {
			// Listeners are called in registration order on the caller's thread; a null type
			// notifies nobody.
			for (OnNetworkTypeChangeListener onNetworkChangeListener : onNetworkChangeListenerList) {
				onNetworkChangeListener.onNetworkTypeChange(networkType);
			}
		}
	}

	public static NetworkType getConnctedNetworkType(Context context) {
		// Stays NONE when neither the active network nor the mobile network is connected.
		NetworkType resultNetworkType = NetworkType.NETWORK_TYPE_NONE;

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
			// Any connected active network other than WIFI counts as NET.
			resultNetworkType = activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.NETWORK_TYPE_WIFI : NetworkType.NETWORK_TYPE_NET;
		}

		// A connected mobile network upgrades NONE to NET but never overrides WIFI; for example,
		// connected wifi plus connected mobile still yields WIFI.
		if (resultNetworkType != NetworkType.NETWORK_TYPE_WIFI && mobNetInfo != null && mobNetInfo.getState() == NetworkInfo.State.CONNECTED) {
			resultNetworkType = NetworkType.NETWORK_TYPE_NET;
		}

		return resultNetworkType;
	}
	
	/**
	 * 设置移动网络的启用状态
	 * @param context
	 * @param isEnable true 启用 false 禁用
	 */
	public static final boolean setMobileNetEnable(Context context, boolean isEnable) {
		
		// Becomes true only if the reflective call returns without throwing; a missing method or a
		// failed invoke is printed and reported as false.
		boolean ret = false;
		
		try {
			invokeBooleanArgMethod(context, "setMobileDataEnabled", isEnable);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	private static Object invokeBooleanArgMethod(Context context, String methodName, boolean value) throws Exception {

		ConnectivityManager mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		Class ownerClass = mConnectivityManager.getClass();

		Class[] argsClass = new Class[1];
		argsClass[0] = boolean.class;

		// getMethod finds only public methods, declared or inherited, taking exactly one primitive
		// boolean; NoSuchMethodException propagates to setMobileNetEnable.
		Method method = ownerClass.getMethod(methodName, argsClass);
		// value is autoboxed to Boolean for invoke, and the method's result comes back boxed, or
		// null for a void method.
		return method.invoke(mConnectivityManager, value);
	}
}
