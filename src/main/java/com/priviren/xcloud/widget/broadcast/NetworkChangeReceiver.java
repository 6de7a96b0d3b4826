/*
 * Turns connectivity broadcasts into one of three network types and hands each change to Global.
 * onReceive reads the Wi-Fi and mobile states and drops transitional ones. It then compares the
 * states with static flags that remember the last reported outcome, so repeated broadcasts for an
 * unchanged state are ignored, while a new SSID during Wi-Fi counts as a change. A change is
 * applied on a new thread, which sets the type on Global and calls its notifyNetworkChange with
 * the intent and both NetworkInfo objects.
 */
package com.priviren.xcloud.widget.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.util.NetWorkUtil;
import com.priviren.xcloud.util.XLog;

/**
 * 监测网络变化广播
 * 
 */

public class NetworkChangeReceiver extends BroadcastReceiver {
	
	/**
	 * Static, so the last reported state is shared by every receiver instance and lasts between
	 * broadcasts; each branch of onReceive sets exactly one of the three flags true.
	 */
	static boolean isWifiConnected = false;
	/**
	 * SSID last reported while on Wi-Fi and empty otherwise, which is how a switch between Wi-Fi
	 * networks is told apart from a first Wi-Fi connection.
	 */
	static String wifiNameConnected = "";
	
	static boolean isGPRSConnected = false;
	static boolean isNoConnecte = false;
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		XLog.d("newifiJD", "MSG: NetworkChangeReceiver -- " + intent.getAction());
		boolean hasChangecdOfNetwork = false;
		NetworkInfo.State wifiState = null;
		NetworkInfo.State mobileState = NetworkInfo.State.UNKNOWN;
		NetworkType resultNetworkType = null;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		if (wifi != null) { // 网络信息可能为null，需要做非null判断
			wifiState = wifi.getState(); // 获取wifi连接状态
		}
		if (gprs != null) {
			mobileState = gprs.getState(); // 获取移动数据连接状态
		}
		
		// The Wi-Fi info must be present, and both states must be out of a transitional state. A
		// missing mobile network info counts as UNKNOWN. Otherwise the broadcast is ignored.
		if (wifiState == null || mobileState == null || wifiState == NetworkInfo.State.SUSPENDED || wifiState == NetworkInfo.State.DISCONNECTING
				|| mobileState == NetworkInfo.State.SUSPENDED || mobileState == NetworkInfo.State.DISCONNECTING) {
			return;
		}
		
		boolean isWifiToWifi = false;
		// Mobile connected while Wi-Fi is not; skipped when mobile was already the last reported
		// state.
		if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED == mobileState && !isGPRSConnected) {
			
			XLog.d("newifiJD", "手机网络连接成功");
			isWifiConnected = false;
			isGPRSConnected = true;
			isNoConnecte =false;
			
			hasChangecdOfNetwork = true;
			resultNetworkType = NetworkType.NETWORK_TYPE_NET;
			wifiNameConnected = "";
		} else if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED != mobileState && !isNoConnecte) {
			
			XLog.d("newifiJD", "无任何网络");
			isWifiConnected = false;
			isGPRSConnected = false;
			isNoConnecte =true;
			
			hasChangecdOfNetwork = true;
			resultNetworkType = NetworkType.NETWORK_TYPE_NONE;
			wifiNameConnected = "";
		} else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState && !isWifiConnected || isWifiConnected && wifiManager != null && wifiManager.getConnectionInfo() != null
				&& wifiManager.getConnectionInfo().getSSID() != null && !wifiManager.getConnectionInfo().getSSID().equals(wifiNameConnected)) {
			
			XLog.d("newifiJD", "无线网络连接成功");
			isWifiConnected = true;
			isGPRSConnected = false;
			isNoConnecte =false;
			
			// A non-empty stored SSID means Wi-Fi was already reported, so this is a move from one
			// Wi-Fi network to another.
			if (!TextUtils.isEmpty(wifiNameConnected)) {
				
				isWifiToWifi = true;
			}
			wifiNameConnected = wifiManager.getConnectionInfo().getSSID();
			
			hasChangecdOfNetwork = true;
			resultNetworkType = NetworkType.NETWORK_TYPE_WIFI;
		}
		final boolean isWifiToWifiFinal = isWifiToWifi;
		if (hasChangecdOfNetwork) {
			
			XLog.d("newifiJD", "网络状态发生变化");
			final NetworkType finalResultNetworkType = resultNetworkType;
			// The Global calls run off the receiver's thread, using the states and NetworkInfo
			// objects captured above.
			new Thread() {
				public void run() {
					
					XLog.d("设置网络:" + finalResultNetworkType);
					// Passing through NONE first gives Global a drop followed by Wi-Fi, rather
					// than two Wi-Fi settings in a row.
					if (isWifiToWifiFinal) {
						XLog.d("网络变化，从wifi直接切换到另一个wifi");
						Global.getInstance().setNetworkType(NetworkType.NETWORK_TYPE_NONE);
					}
					Global.getInstance().setNetworkType(finalResultNetworkType);
					Global.getInstance().notifyNetworkChange(context, intent, finalResultNetworkType, gprs, wifi);
				};
			}.start();
		}
	}
	
	/**
	 * 检测当前网络类型
	 * 
	 * @param context
	 */
	private void checkNetworkTypeAndSet(final Context context) {
		// A missing NetworkInfo counts as UNKNOWN. The type is looked up through NetWorkUtil on a
		// new thread and stored in Global when either state is CONNECTED or DISCONNECTED, or when
		// Wi-Fi is UNKNOWN.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		NetworkInfo.State gprsStat = NetworkInfo.State.UNKNOWN;
		if (gprs != null) {
			
			gprsStat = gprs.getState();
		}
		NetworkInfo.State wifiStat = NetworkInfo.State.UNKNOWN;
		if (wifi != null) {
			
			wifiStat = wifi.getState();
		}
		
		if (gprsStat.equals(NetworkInfo.State.CONNECTED) || gprsStat.equals(NetworkInfo.State.DISCONNECTED) ||
				wifiStat.equals(NetworkInfo.State.CONNECTED) || wifiStat.equals(NetworkInfo.State.DISCONNECTED) || wifiStat.equals(NetworkInfo.State.UNKNOWN)) {
			/** 在子线程中进行设备网络类型的判断 */
			new Thread() {
				public void run() {
					Global.getInstance().setNetworkType(NetWorkUtil.getConnctedNetworkType(context));
				};
			}.start();
		}
	}
}
