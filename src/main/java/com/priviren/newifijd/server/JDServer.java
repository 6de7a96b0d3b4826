/*
 * Finds the router on the local network through a broadcast device scan, and stores, reads and
 * clears login data in the "access_info" SharedPreferences file. Each router lookup runs its own
 * scan through ConnectionUtil and picks the first device of type XROUTER, and nothing is cached
 * between calls. saveUserInfo and saveAccessToken write into the same file that loadLastUserInfo
 * reads and clear wipes. loadLastUserInfo only returns non-empty values for "nickName" and
 * "userid" if an earlier save wrote those keys.
 */
package com.priviren.newifijd.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.Device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JDServer {

	private static JDServer jdManager = new JDServer();
	private static boolean isLogin;

	private JDServer() {
	}

	/**
	 * 获取当前的已登录的路由器的mac地址
	 * @return 网关的mac地址
	 */
	public static  String getLocalRouterMac(Context mContext){
		// Every call starts a new broadcast scan, so repeated lookups scan the network again.
		List<Device> devices = ConnectionUtil.findLanDeviceByBrodcastRemote(mContext, null, null, true);
		String localRouterMac = null;
		if(devices!=null){
			for (Device device : devices) {
				if(device.getDeviceType() == Device.DeviceType.XROUTER ){
					String mac = device.getMac();
					if(mac != null){
						localRouterMac = mac;
					}
					// The loop stops at the first XROUTER even when its MAC is null, so a later
					// router is never checked and the result stays null.
					break;
				}
			}
		}
		return localRouterMac;
	}

	/**
	 * 获取当前的已登录的路由器的ip地址
	 * @return 网关的ip地址
	 */
	public static  String getLocalRouterIp(Context mContext){
		List<Device> devices = ConnectionUtil.findLanDeviceByBrodcastRemote(mContext, null, null, true);
		String localRouterMac = null;
		if(devices!=null){
			for (Device device : devices) {
				if(device.getDeviceType() == Device.DeviceType.XROUTER ){
					String ip = device.getIp();
					if(ip != null){
						localRouterMac = ip;
					}
					// As with the MAC lookup, only the first XROUTER's IP is used, and a null IP
					// there yields null.
					break;
				}
			}
		}
		return localRouterMac;
	}

	public static  Device getLocalRouter(Context mContext){
		List<Device> devices = ConnectionUtil.findLanDeviceByBrodcastRemote(mContext, null, null, true);
		if(devices!=null && devices.size() >0){
			for (Device device : devices) {
				if(device.getDeviceType() == Device.DeviceType.XROUTER ){
					// Returns the first XROUTER found, or null when the scan returns nothing or
					// finds no router.
					return device;
				}
			}
		}
		return null;
	}

	/**
	 * Performs the same lookup as getLocalRouterMac and returns the first XROUTER's MAC or null.
	 */
	public static String getMac(Context mContext){
		List<Device> devices = ConnectionUtil.findLanDeviceByBrodcastRemote(mContext, null, null, true);
		String localRouterMac = null;
		if(devices!=null){
			for (Device device : devices) {
				if(device.getDeviceType() == Device.DeviceType.XROUTER ){
					String mac = device.getMac();
					if(mac != null){
						localRouterMac = mac;
					}
					break;
				}
			}
		}
		return localRouterMac;
	}

	/**
	 * 判断用户授权信息是否过期
	 * @param mContext
	 * @param sp
	 */
	public static boolean isAuthorizeExpired(Context mContext, SharedPreferences sp) {
		//授权信息不存在，尚未授权或者授权信息被清除，未登录
		return sp == null || TextUtils.isEmpty(sp.getString("userid",""));
	}

	/**
	 * 保存未过期的授权信息
	 * @param mContext
	 * @param payload
	 */
	public static  void saveUserInfo(Context mContext,Map<String,String> payload){
		// Each payload entry is written as a string, keys not in the payload keep their stored
		// values, and a null payload writes nothing.
		SharedPreferences preferences = mContext.getSharedPreferences("access_info", Context.MODE_PRIVATE);
		if(payload!=null){
			SharedPreferences.Editor edit = preferences.edit();
			Set<Map.Entry<String, String>> entrySet = payload.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				String key = entry.getKey();
				String value = entry.getValue();
				edit.putString(key, value);
			}
			// commit writes the values synchronously before the method returns.
			edit.commit();
		}
	}

	/**
	 *
	 *
	 * 保存未过期的授权信息
	 *
	 * @param mContext
	 * @param payload
	 */
	public static  void saveAccessToken(Context mContext,Map<String,String> payload){
		// Writes to the same "access_info" file as saveUserInfo, so the same keys overwrite each
		// other.
		SharedPreferences preferences = mContext.getSharedPreferences("access_info", Context.MODE_PRIVATE);
		if(payload!=null){
			SharedPreferences.Editor edit = preferences.edit();
			Set<Map.Entry<String, String>> entrySet = payload.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				String key = entry.getKey();
				String value = entry.getValue();
				edit.putString(key, value);
			}
			edit.commit();
		}
	}

	/**
	 * 清除授权信息
	 * @param mContext
	 */
	public static void clear(Context mContext) {

		CookieSyncManager.createInstance(mContext);
		CookieManager scookieManager = CookieManager.getInstance();
		//清cookie
		scookieManager.removeExpiredCookie();
		scookieManager.removeSessionCookie();
		// removeAllCookie deletes every cookie, including any the two earlier calls left behind.
		scookieManager.removeAllCookie();

		// Wipes the whole "access_info" file, including "userid", so isAuthorizeExpired reports
		// expired when it is later given this file.
		SharedPreferences preferences = mContext.getSharedPreferences("access_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		//清除SharedPreferences中保存的授权信息
		edit.clear();
		edit.commit();
	}

	/**
	 * 获取京东云最近一次登录的用户信息
	 * @param mContext
	 * @return
	 */
	public static Map<String, String> loadLastUserInfo(Context mContext) {
		// Missing keys come back as empty strings, never null, so both keys are always present in
		// the returned map.
		Map<String, String> payload = new HashMap<String,String>();
		SharedPreferences userInfo = mContext.getSharedPreferences("access_info", Context.MODE_PRIVATE);
		payload.put("nickName", userInfo.getString("nickName", ""));
		payload.put("userid", userInfo.getString("userid", ""));
		return payload;
	}

}
