/*
 * Static helpers that inspect the device's network through ConnectivityManager, TelephonyManager
 * and WifiManager: classifying the active connection into the NETWORK_ codes or label strings,
 * checking availability, reading the device ID, MAC and first non-loopback IPv4 address, and
 * naming the APN or WAP proxy host. Most methods take a Context argument, but getHostbyWAP uses
 * the static context that initApplicationContext must set first. isWifi and is3G ask
 * NewNetworkInfoObservable rather than the system, and getHostbyWAP and isCtwap depend on isWifi.
 * getNetworkType also records its result in NETWORK_CURRENT. The APN name lists are built once in
 * the static block.
 */
package com.solvirio.login.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.solvirio.login.dataload.NewNetworkInfoObservable;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public class NetTools {

	private final static String	TAG 						= "NetTools";
	public static final String	WAP_3G						= "3gwap";
	public static final String	UNIWAP						= "uniwap";
	
	public final static String UNKNOWN                = "Unknown";
	public final static String INVALID_ACCESS_POINT   = "None";

	public static final int NETWORK_NONE          = 0;
	public static final int NETWORK_WIFI          = 1;
	public static final int NETWORK_MOBILE        = 2;
	public static final int NETWORK_2G            = 3;
	public static final int NETWORK_3G            = 4;
	public static final int NETWORK_UNKNOWN       = -1;
	/**
	 * Written by every getNetworkType call with the value it returns; stays 0, which equals
	 * NETWORK_NONE, until the first call.
	 */
	public static int NETWORK_CURRENT;
	public static int network_current = NETWORK_UNKNOWN;

	public static final String CMNET                  = "cmnet";
	public static final String CMWAP                  = "cmwap";
	public static final String CTNET                  = "ctnet";
	public static final String CTWAP          		      = "ctwap";

	public static final String UNICOM_3GNET           = "3gnet";
	public static final String UNICOM_3GWAP           = "3gwap";
	public static final String UNICOM_UNINET          = "uninet";
	public static final String UNICOM_UNIWAP          = "uniwap";

    public static final String G2             = "2G";
	public static final String G3             = "3G";
    public static final String NET_TYPE_WIFI  = "WiFi";
    public static final String TYPE_MOBILE    = "Mobile";
	public static final String NET_UNAVAILABLE= "None";
	

	public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	/**
	 * Set only through initApplicationContext; getHostbyWAP returns null while it is null.
	 */
	public static Context context;

	public static final ArrayList<String> list_3g = new ArrayList<String>();
	public static final ArrayList<String> list_2g = new ArrayList<String>();
	public static final ArrayList<String> list_3g_net = new ArrayList<String>();
	public static final ArrayList<String> list_2g_net = new ArrayList<String>();
	public static final ArrayList<String> list_3g_wap = new ArrayList<String>();
	public static final ArrayList<String> list_2g_wap = new ArrayList<String>();
	public static final ArrayList<String> list_3gnet_not_permit = new ArrayList<String>();
	public static final ArrayList<String> list_2gnet_not_permit = new ArrayList<String>();

	static {
		// Each of list_3g_net and list_3g_wap gets three APN names, list_3g ends up with all six
		// (net names first), list_2g gets uninet then uniwap, and the two not_permit lists are
		// left empty.
		list_3g_net.add(UNICOM_3GNET);
		list_3g_net.add(CTNET);
		list_3g_net.add(CMNET);
		list_3g_wap.add(UNICOM_3GWAP);
		list_3g_wap.add(CTWAP);
		list_3g_wap.add(CMWAP);
		list_3g.addAll(list_3g_net);
		list_3g.addAll(list_3g_wap);
		list_2g_net.add(UNICOM_UNINET);
		list_2g_wap.add(UNICOM_UNIWAP);
		list_2g.addAll(list_2g_net);
		list_2g.addAll(list_2g_wap);
	}
	
	/**
	 * No active or no available network gives NETWORK_NONE; a wifi type name gives NETWORK_WIFI; a
	 * mobile one gives NETWORK_2G for GPRS or EDGE and NETWORK_3G for every other radio type; any
	 * other type name stays NETWORK_UNKNOWN. NETWORK_MOBILE is never returned here.
	 */
	public static int getNetworkType(Context context) {
		int netType = NETWORK_UNKNOWN;
		ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			// Compares lowercased type names instead of type constants, so WIFI and wifi both
			// match.
			if (info.getTypeName().toLowerCase().equals("wifi")) {
				netType = NETWORK_WIFI;
			} else if (info.getTypeName().toLowerCase().equals("mobile")) {
				TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				int netWorkType = mTelephonyManager.getNetworkType();
				switch (netWorkType) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
						netType = NETWORK_2G;
						break;
					default:
						netType = NETWORK_3G;
						break;
				}
			}
		} else {
			netType = NETWORK_NONE;
		}
		NETWORK_CURRENT = netType;
		return netType;
	}

	/**
	 * Maps a code to its label, for example 4 gives 3G and 0 gives None; -1 and any value outside
	 * 0 to 4 give Unknown.
	 */
	public static String getNetworkStringByType(int type){
		String sType = null;
		switch(type){
			case NETWORK_NONE:
				sType = INVALID_ACCESS_POINT;
				break;

			case NETWORK_WIFI:
				sType = NET_TYPE_WIFI;
				break;

			case NETWORK_MOBILE:
				sType = TYPE_MOBILE;
				break;

			case NETWORK_2G:
				sType = G2;
				break;

			case NETWORK_3G:
				sType = G3;
				break;

			default:
				sType = UNKNOWN;
				break;

		}
		return sType ;
	}

	/**
	 * Unlike hasAvailableNetwork, this relies on isAvailable rather than on the connection being
	 * CONNECTED.
	 */
	public static boolean checkNetworkAvalible(Context context) {

		if (null == context) {
			Log.e(TAG, "[NetTools|checkNetworkAvalible]Error, context is null!");
			return false;
		}
		ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns null when no telephony service is available; otherwise it returns whatever
	 * getDeviceId reports.
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (null == telephonyManager) {
			Log.e(TAG, "[NetTools|getDeviceId]Error, cannot get TelephonyManager!");
			return null;
		}
		return telephonyManager.getDeviceId();
	}

	/**
	 * Returns an empty string when the wifi service or its connection info is missing.
	 */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = null;
		if(wifiManager != null) {
			wifiInfo = wifiManager.getConnectionInfo();
		}
		String mac = "";
		if (wifiInfo != null) {
			mac = wifiInfo.getMacAddress();
		}
		return mac;
	}

	/**
	 * Walks every interface and its addresses in enumeration order and returns the first IPv4
	 * address that is not loopback; when none is found, or the enumeration throws SocketException,
	 * it returns the four-letter string "null", not a null reference.
	 */
	public static String getLocalIpAddress() {
		String netIp = "null";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
						netIp = inetAddress.getHostAddress().toString();
						return netIp;
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return netIp;
	}

	/**
	 * Any available active network that is not TYPE_WIFI is reported as Mobile; no active network,
	 * or one that is not available, gives None.
	 */
	public static String getNetType(Context context) {
		String strNetworkType = "None"; 
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
				strNetworkType = "WiFi";
			} else {
				strNetworkType = "Mobile";
			}
		}
		return strNetworkType;
	}

	/**
	 * Only a CONNECTED network counts: wifi keeps its type name, while any other type is replaced
	 * by its extra info when that is non-empty (for example an APN name such as cmwap), otherwise
	 * it keeps the type name; anything else gives None.
	 */
	public static String getAccessPoint(Context context) {
		String accessPoint = INVALID_ACCESS_POINT;
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
			accessPoint = activeNetInfo.getTypeName();
			if (accessPoint != null && !accessPoint.equalsIgnoreCase("WIFI")) {
				String mobiName = activeNetInfo.getExtraInfo();
				if (mobiName != null && !mobiName.equals(""))
					accessPoint = mobiName;
			}
		} 
		return accessPoint;
	}

	/**
	 * True whenever getAccessPoint yields something other than None or an empty string, so it
	 * follows the CONNECTED state rather than isAvailable.
	 */
	public static boolean hasAvailableNetwork(Context context) {
		String accessInfo = NetTools.getAccessPoint(context);
	    if (TextUtils.isEmpty(accessInfo) || accessInfo.equals(INVALID_ACCESS_POINT)) {
	        return false;
	    } 
	    return true;
	}

	/**
	 * Codes 1 to 4 count as available; NETWORK_NONE and NETWORK_UNKNOWN do not.
	 */
	public static boolean isNetAvailable(int netType) {
		return (netType == NETWORK_WIFI || netType == NETWORK_3G || netType == NETWORK_2G || netType == NETWORK_MOBILE);
	}

	/**
	 * Wifi is reported only when wifi is enabled and the active network is TYPE_WIFI; otherwise a
	 * ready SIM and an available network are required, then GPRS or EDGE give NETWORK_2G and every
	 * other radio type NETWORK_3G. All other cases give NETWORK_NONE, never NETWORK_UNKNOWN or
	 * NETWORK_MOBILE.
	 */
	public static int checkNetState(Context context) {
		int netState = NETWORK_NONE;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
					&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				netState = NETWORK_WIFI;
			} else {
				TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY && networkInfo.isAvailable()) {
					int netWorkType = mTelephonyManager.getNetworkType();
					switch (netWorkType) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
							netState = NETWORK_2G;
							break;
						default:
							netState = NETWORK_3G;
							break;
					}
				}
			}
		}
		return netState;
	}

	/**
	 * Reads the type held by NewNetworkInfoObservable instead of querying the system, as is3G does
	 * below.
	 */
	public static boolean isWifi() {
        return (NewNetworkInfoObservable.getInstance().getCurrentNetType() == NETWORK_WIFI);
	}

	public static boolean is3G() {
        return (NewNetworkInfoObservable.getInstance().getCurrentNetType() == NETWORK_3G);
	}

	/**
	 * 得到wap的host：wifi下返回null；
	 * cmwap、3gwap、uniwap 返回10.0.0.172 ； ctwap 返回10.0.0.200
	 * 
	 * @return
	 */
	public static String getHostbyWAP() {
		String result = null;
		// Returns null when initApplicationContext has not run, on wifi, when the mobile info or
		// its APN name is missing, or for any other APN; exceptions are swallowed and also leave
		// null.
		if (getApplicationContext() != null) {
			if (!isWifi()) {
				try {
					ConnectivityManager mag = (ConnectivityManager) getApplicationContext()
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					if (mag != null) {
						NetworkInfo mobInfo = mag
								.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
						if (mobInfo != null) {
							String apn = mobInfo.getExtraInfo();
							if (apn != null) {
								String nt = apn.toLowerCase();
								if (nt.equals(CMWAP)
										|| nt.equals(UNICOM_3GWAP)
										|| nt.equals(UNIWAP)) {
									result = "10.0.0.172";
								}
								// Uses contains rather than equals, so an APN name that has extra
								// text around ctwap still maps to the second host.
								if (nt.toLowerCase()
										.contains(CTWAP.toLowerCase())) {
									result = "10.0.0.200";
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

   	 /**
   	  * getHostbyWAP reads this static field, so it must be set before that method can return a
   	  * host.
   	  */
   	 public static void initApplicationContext(Context context){
        	NetTools.context = context;
    	}
	 public static Context getApplicationContext(){
          return NetTools.context;
    }


	/**
	 * Returns false for a null context or when isWifi is true; && binds tighter than ||, so the
	 * network is checked when it is non-null and either available or background data is enabled.
	 * It is then true only for TYPE_MOBILE with extra info containing ctwap in any case, for
	 * example CTWAP.
	 */
	public static boolean isCtwap(Context context) {
		boolean isCtWap = false;
		if (context != null && !isWifi()) {

			ConnectivityManager mConnectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// 检查网络连接，如果无网络可用，就不需要进行连网操作等
			NetworkInfo info = mConnectivity.getActiveNetworkInfo();

			// Mobile来源考虑到，后台没流量的情况。
			if (info != null && info.isAvailable()
					|| info != null
					&& mConnectivity != null
					&& mConnectivity.getBackgroundDataSetting() == true) {

				int netType = info.getType();

				if (netType == ConnectivityManager.TYPE_MOBILE
						&& !TextUtils.isEmpty(info.getExtraInfo())
						&& info.getExtraInfo().toLowerCase()
								.contains(CTWAP.toLowerCase())) {
					isCtWap = true;
				}
			}
		}
		return isCtWap;

	}
	


}
