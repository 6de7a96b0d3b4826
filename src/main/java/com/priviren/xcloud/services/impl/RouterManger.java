/*
 * Singleton client that turns router operations into JSON command exchanges and parses the replies
 * into typed result objects. Most getters send a named command through
 * ConnectionUtil.excuteRouterCmd addressed by curRouterUUID, check the reply envelope with the
 * inherited parseBaseResponse, and only then copy JSON fields into the result; the setters build a
 * request body and return the parsed envelope as it is. curRouterUUID is filled only by a
 * successful authentication or mInitRouter, so one of these must run before the other commands can
 * address a router. getRouterBasicInfo keeps its last successful result in cacheRouterBasicInfo,
 * which authentication uses as its reachability test. checkRouterNet polls speed samples on its
 * own thread and reports them through a callback, and getRouterLatestVersionFromServer asks an
 * HTTP update service rather than the router.
 */
package com.priviren.xcloud.services.impl;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.domain.router.basic.RouterBasicInfo;
import com.priviren.xcloud.domain.router.basic.RouterCheckNetResult;
import com.priviren.xcloud.domain.router.basic.RouterConnectDevice;
import com.priviren.xcloud.domain.router.basic.RouterConnectDeviceNew;
import com.priviren.xcloud.domain.router.basic.RouterConnectedDeviceList;
import com.priviren.xcloud.domain.router.basic.RouterConnectedDeviceNewList;
import com.priviren.xcloud.domain.router.basic.RouterConnectionStatus;
import com.priviren.xcloud.domain.router.basic.RouterLatestVersion;
import com.priviren.xcloud.domain.router.basic.RouterLedInfo;
import com.priviren.xcloud.domain.router.basic.RouterMountedUsbList;
import com.priviren.xcloud.domain.router.basic.RouterTransmissionRate;
import com.priviren.xcloud.domain.router.basic.RouterUpdateStatus;
import com.priviren.xcloud.domain.router.basic.RouterWanInfo;
import com.priviren.xcloud.domain.router.basic.RouterWifiInfo;
import com.priviren.xcloud.type.RouterType;
import com.priviren.xcloud.type.router.CheckRouterNetStatus;
import com.priviren.xcloud.type.router.CheckRouterNetType;
import com.priviren.xcloud.type.router.RouterResponseType;
import com.priviren.xcloud.util.HttpUtil;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.util.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on RouterBaseService for the global session object and parseBaseResponse. All state below
 * lives on the single shared instance, so router type, router UUID and the basic-info cache are
 * shared by every caller in the process.
 */
public class RouterManger extends RouterBaseService {

	/**
	 * Created lazily by getInstance and never reset or replaced afterwards.
	 */
	private static RouterManger instance;
	/**
	 * Null until getRouterBasicInfo first succeeds; failed fetches never overwrite or clear it, so
	 * it holds the last good answer.
	 */
	private RouterBasicInfo cacheRouterBasicInfo = null;

	/**
	 * Only stored and returned through setRouterType and getRouterType; no command in this class
	 * reads it.
	 */
	private RouterType curRouterType;
	/**
	 * Target id passed to every excuteRouterCmd call. It stays null until authentication passes
	 * remote verification or mInitRouter's init succeeds, and it is then also handed to
	 * RouterAppManager.
	 */
	private String curRouterUUID;
	/**
	 * Used only to read the app version code and the device serial number for the init request;
	 * fixed by whichever context reached the first getInstance call.
	 */
	private Context context;

	/**
	 * Leaves context null; getInstance never uses this constructor.
	 */
	private RouterManger() {
	}

	/**
	 * Keeps the given context for the init requests built in authentication and mInitRouter.
	 */
	private RouterManger(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so concurrent first calls cannot build two instances. The context argument
	 * matters only on the very first call; later calls return the existing instance and ignore
	 * theirs.
	 */
	public static synchronized RouterManger getInstance(Context context) {

		if (instance == null) {
			instance = new RouterManger(context);
		}
		return instance;
	}

	/**
	 * Plain setter; the value has no effect on any request this class builds.
	 */
	public void setRouterType(RouterType routerType) {
		curRouterType = routerType;
	}

	public RouterType getRouterType() {
		return curRouterType;
	}

	/**
	 * Returns the cached reference itself, so callers share the object that getRouterBasicInfo
	 * stored, or null if no fetch has succeeded yet.
	 */
	public RouterBasicInfo getCacheRouterBasicInfo() {
		return cacheRouterBasicInfo;
	}

	/**
	 * Logs in with explicit credentials in two round trips: initRouter, then, only if that
	 * succeeds, the remote verification. The returned type is that of the last step reached,
	 * FAILED if init gave an empty reply. Afterwards basic info is fetched regardless of the login
	 * outcome, and if no basic info is cached the result becomes FAILED_CANT_CONNECT. Example:
	 * init succeeds, verification returns SUCCESS, the first basic-info fetch fails and the second
	 * succeeds, so the method returns SUCCESS.
	 */
	public RouterResponseType authentication(String routerDeviceUUID, String userName, String password) {
		RouterResponseType result = RouterResponseType.FAILED;
		// The password goes through getDesEncrypt before sending; each call creates a fresh random
		// session id. The literal 5 is passed through as it stands.
		String resultJson = ConnectionUtil.initRouter(VersionUtil.getVersionCode(context),
				SystemUtil.getDeviceSerNum(context), 5, UUID.randomUUID().toString(), SystemUtil.getPhoneName(),
				userName, ConnectionUtil.getDesEncrypt(password));
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse.getResponseType();
			if (routerBaseResponse.isSuccess()) {
				// The verification reply replaces the init result, so a verification failure is
				// reported even though init succeeded.
				String verityJson = ConnectionUtil.verityRouterAccountRemote();
				RouterBaseResponse verityReponse = parseBaseResponse(verityJson);
				result = verityReponse.getResponseType();
				// The UUID is adopted only on an explicit SUCCESS, and it is published to
				// RouterAppManager as well so both managers address the same router.
				if (verityReponse.getResponseType() == RouterResponseType.SUCCESS) {
					curRouterUUID = routerDeviceUUID;
					RouterAppManager.getInstance().setCurRouterUUID(curRouterUUID);
				}
			}
		}

		// At most two fetches, stopping as soon as the cache is non-null. These run against
		// whatever curRouterUUID holds at this point, which is still the earlier value or null
		// when login did not succeed.
		for (int i = 0; i < 2; i++) {
			getRouterBasicInfo();
			if (cacheRouterBasicInfo != null) {
				break;
			}
		}
		// Overrides any earlier result, including SUCCESS, when no basic info is available.
		if (cacheRouterBasicInfo == null) {
			result = RouterResponseType.FAILED_CANT_CONNECT;
		}
		return result;
	}

	/**
	 * Re-initialises the router from the session's stored user credentials and the currently
	 * connected device, without the remote verification or basic-info fetch that authentication
	 * does. Every return path records its outcome with global.setInitRouter, true only on the
	 * success path. Synchronized on the instance, so overlapping calls run one after the other.
	 */
	public synchronized boolean mInitRouter() {
		String routerUserName = null;
		String routerPassword = null;
		// Without a connection nothing is sent and the init flag is cleared.
		if (this.global.isConnected()) {
			// Credentials are read only for a logged-in session; otherwise both stay null and the
			// next check fails.
			if (this.global.isLogin()) {
				routerUserName = this.global.getUser().getUserName();
				routerPassword = this.global.getUser().getPassword();
			}
			// An empty user name or password ends the attempt before any request is made.
			if (TextUtils.isEmpty(routerPassword) || TextUtils.isEmpty(routerUserName)) {
				this.global.setInitRouter(false);
				return false;
			}

			// The connected device's key becomes the router UUID on success, so a missing device
			// also aborts.
			Device curPCDevice = this.global.getCurConnectedDevice();
			if (curPCDevice == null) {
				this.global.setInitRouter(false);
				return false;
			}

			String routerDeviceUUID = curPCDevice.getKey();

			// Times only the initRouter call and prints the elapsed milliseconds to standard
			// output.
			Long st = System.currentTimeMillis();
			String resultJson = ConnectionUtil.initRouter(VersionUtil.getVersionCode(context),
					SystemUtil.getDeviceSerNum(context), 5, UUID.randomUUID().toString(), SystemUtil.getPhoneName(),
					routerUserName, ConnectionUtil.getDesEncrypt(routerPassword));
			Long st1 = System.currentTimeMillis();
			System.out.println("ConnectionUtil.initRouter SpendTime: " + (st1 - st));
			// Prints the parameter signature, the values passed and the raw reply; the printed
			// values include the user name but leave out the password.
			System.out.println("初始化路由器的参数类型：(int localVersion , String localDeviceID , int localSystemType , String localSessionID , String localDeviceName , String routerUser , String routerPasswd)");
			System.out.println("初始化路由器传参："+VersionUtil.getVersionCode(context)+"    "+
			SystemUtil.getDeviceSerNum(context)+"    5   "+UUID.randomUUID().toString()+"    "+
			SystemUtil.getPhoneName()+"     "+
			routerUserName);
			System.out.println("初始化路由器结果："+resultJson);
			// An empty reply, or one whose envelope does not report success, falls through to the
			// false return below.
			if (!TextUtils.isEmpty(resultJson)) {
				RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
				RouterResponseType type = routerBaseResponse.getResponseType();
				if (routerBaseResponse.isSuccess()) {
					// Adopts the device key as the target router and publishes it to
					// RouterAppManager before flagging init as done.
					this.curRouterUUID = routerDeviceUUID;
					RouterAppManager.getInstance().setCurRouterUUID(curRouterUUID);
					this.global.setInitRouter(true);
					return true;
				}
			}
			this.global.setInitRouter(false);
			return false;
		} else {
			this.global.setInitRouter(false);
		}
		return false;
	}

	/**
	 * Reads the WAN connection state with XR_GET_ROUTER_CONNECTION_STATUS. With an empty reply the
	 * new result object is returned without any success or response fields set here. All JSON
	 * reads happen before the first setter, so a missing key throws, is printed, and leaves the
	 * result with none of its fields set.
	 */
	public RouterConnectionStatus getRouterConnectionStatus() {
		RouterConnectionStatus result = new RouterConnectionStatus();
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_GET_ROUTER_CONNECTION_STATUS",
				null);

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					// Both enum values come from integer codes mapped by getTypeByValue.
					RouterConnectionStatus.ConnectionStatusType connectionStatusType = RouterConnectionStatus.ConnectionStatusType
							.getTypeByValue(jsonObject.getInt("ConnectionStatus"));
					RouterConnectionStatus.ConnectionType connectionType = RouterConnectionStatus.ConnectionType
							.getTypeByValue(jsonObject.getInt("Type"));
					String userName = jsonObject.getString("Username");
					String password = jsonObject.getString("Password");

					result.setConnectionStatusType(connectionStatusType);
					result.setConnectionType(connectionType);
					result.setUserName(userName);
					result.setPassword(password);
					result.setSuccess(true);
					result.setResponseType(routerBaseResponse.getResponseType());

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				result.setSuccess(false);
				result.setResponseType(routerBaseResponse.getResponseType());
				result.setErrorMsg(routerBaseResponse.getErrorMsg());
			}
		}
		return result;
	}

	/**
	 * Fetches upload and download rates for the given connection type, sent as {"Type": value}.
	 * The type is stored on the result before the request, so even an empty or failed reply
	 * carries it.
	 */
	public RouterTransmissionRate getRouterTransmissionRate(RouterTransmissionRate.TransmissionConnectType transmissionConnectType) {
		RouterTransmissionRate result = new RouterTransmissionRate();
		result.setTransmissionConnectType(transmissionConnectType);
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("Type", transmissionConnectType.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_GET_TRANSMISSION_RATE",
				requestJsonObject.toString());
		// Same pattern as the other getters: fields are set only when the envelope reports success
		// and both rates parse as integers.
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					int uploadRate = jsonObject.getInt("UploadRate");
					int downloadRate = jsonObject.getInt("DownloadRate");

					result.setUploadRate(uploadRate);
					result.setDownloadRate(downloadRate);
					result.setTransmissionConnectType(transmissionConnectType);
					result.setSuccess(true);
					result.setResponseType(routerBaseResponse.getResponseType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				result.setSuccess(false);
				result.setResponseType(routerBaseResponse.getResponseType());
				result.setErrorMsg(routerBaseResponse.getErrorMsg());
			}
		}
		return result;
	}

	/**
	 * Reads the wireless settings with XR_GET_WIFI_INFO. The encryption type arrives as an integer
	 * and is mapped through getTypeByValue; SSIDHidden must be a JSON boolean for getBoolean to
	 * succeed.
	 */
	public RouterWifiInfo getRouterWifiInfo() {
		RouterWifiInfo result = new RouterWifiInfo();
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_GET_WIFI_INFO", null);
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
				// Any missing or mistyped key jumps to the catch before the setters run, so no
				// field is set here.
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					RouterWifiInfo.EncryptionType encryptionType = RouterWifiInfo.EncryptionType.getTypeByValue(jsonObject.getInt("EncryptionType"));
					String ssid = jsonObject.getString("SSID");
					boolean ssidHidden = jsonObject.getBoolean("SSIDHidden");
					String password = jsonObject.getString("Password");
					result.setEncryptionType(encryptionType);
					result.setSsid(ssid);
					result.setSsidHidden(ssidHidden);
					result.setPassword(password);

					result.setSuccess(true);
					result.setResponseType(routerBaseResponse.getResponseType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				result.setSuccess(false);
				result.setResponseType(routerBaseResponse.getResponseType());
				result.setErrorMsg(routerBaseResponse.getErrorMsg());
			}
		}
		return result;
	}

	/**
	 * Lists connected devices from the "List" array of the reply. Each element must be a JSON
	 * object carrying all eight keys; one bad element aborts the whole list, and then neither the
	 * list nor success is set. An empty array gives a successful result with an empty list.
	 */
	public RouterConnectedDeviceList getRouterConnectedDeviceList() {
		RouterConnectedDeviceList result = new RouterConnectedDeviceList();

		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_GET_CONNECTED_DEVICE_LIST",
				null);

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					JSONArray jsonArray = jsonObject.getJSONArray("List");
					List<RouterConnectDevice> routerConnectDeviceList = new ArrayList<RouterConnectDevice>();
					for (int i = 0, size = jsonArray.length(); i < size; i++) {
						// The explicit cast throws ClassCastException for a non-object element,
						// which the catch below also handles.
						JSONObject jObject = (JSONObject) jsonArray.get(i);
						String deviceName = jObject.getString("DeviceName");
						String system = jObject.getString("System");
						String systemVersion = jObject.getString("SystemVersion");
						String mac = jObject.getString("MAC");
						String ip = jObject.getString("IP");
						int uploadRate = jObject.getInt("UploadRate");
						int downloadRate = jObject.getInt("DownloadRate");
						boolean disabled = jObject.getBoolean("Disabled");

						RouterConnectDevice routerConnectDevice = new RouterConnectDevice(deviceName, system,
								systemVersion, mac, ip, uploadRate, downloadRate, disabled);

						routerConnectDeviceList.add(routerConnectDevice);
					}
					result.setRouterConnectDeviceList(routerConnectDeviceList);
					result.setSuccess(true);
					result.setResponseType(routerBaseResponse.getResponseType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				result.setSuccess(false);
				result.setResponseType(routerBaseResponse.getResponseType());
				result.setErrorMsg(routerBaseResponse.getErrorMsg());
			}
		}
		return result;
	}

	/**
	 * Reads the firmware update progress as two integer codes, Stage and Status, each mapped to
	 * its own enum by getTypeByValue.
	 */
	public RouterUpdateStatus getRouterUpdateStatus() {
		RouterUpdateStatus result = new RouterUpdateStatus();
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_GET_UPDATE_STATUS", null);

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					RouterUpdateStatus.Stage stage = RouterUpdateStatus.Stage.getTypeByValue(jsonObject.getInt("Stage"));
					RouterUpdateStatus.Status status = RouterUpdateStatus.Status.getTypeByValue(jsonObject.getInt("Status"));

					result.setStage(stage);
					result.setStatus(status);

					result.setSuccess(true);
					result.setResponseType(routerBaseResponse.getResponseType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				result.setSuccess(false);
				result.setResponseType(routerBaseResponse.getResponseType());
				result.setErrorMsg(routerBaseResponse.getErrorMsg());
			}
		}
		return result;
	}

	/**
	 * Fetches eleven identity and traffic fields with XR_GET_ROUTER_BASIC_INFO. Success is set
	 * only after every field parses, so a partial parse is never treated as success or cached.
	 */
	public RouterBasicInfo getRouterBasicInfo() {
		RouterBasicInfo result = new RouterBasicInfo();
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_GET_ROUTER_BASIC_INFO",
				null);

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					String ssid = jsonObject.getString("SSID");
					String system = jsonObject.getString("System");
					String systemVersion = jsonObject.getString("SystemVersion");
					String romVersion = jsonObject.getString("ROMVersion");
					String xCloudCoreVersion = jsonObject.getString("xCloudCoreVersion");
					String mac = jsonObject.getString("MAC");
					String ip = jsonObject.getString("IP");
					int port = jsonObject.getInt("Port");
					int uploadRate = jsonObject.getInt("UploadRate");
					int downloadRate = jsonObject.getInt("DownloadRate");
					String productType = jsonObject.getString("ProductType");
					result.setSsid(ssid);
					result.setSystem(system);
					result.setSystemVersion(systemVersion);
					result.setRomVersion(romVersion);
					result.setxCloudCoreVersion(xCloudCoreVersion);
					result.setMac(mac);
					result.setIp(ip);
					result.setPort(port);
					result.setUploadRate(uploadRate);
					result.setDownloadRate(downloadRate);
					result.setProductType(productType);

					result.setSuccess(true);
					result.setResponseType(routerBaseResponse.getResponseType());

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				result.setSuccess(false);
				result.setResponseType(routerBaseResponse.getResponseType());
				result.setErrorMsg(routerBaseResponse.getErrorMsg());
			}
		}

		// Only successful results replace the cache, so a failed fetch keeps the previous good
		// value visible through getCacheRouterBasicInfo and to authentication's retry loop.
		if (result.isSuccess()) {
			cacheRouterBasicInfo = result;
		}

		return result;
	}

	/**
	 * Reads the LED on or off state from the boolean "Enabled" field.
	 */
	public RouterLedInfo getRouterLedInfo() {
		RouterLedInfo result = new RouterLedInfo();
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_GET_ROUTER_LED_INFO", null);
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					boolean enabled = jsonObject.getBoolean("Enabled");
					result.setEnabled(enabled);

					result.setSuccess(true);
					result.setResponseType(routerBaseResponse.getResponseType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				result.setSuccess(false);
				result.setResponseType(routerBaseResponse.getResponseType());
				result.setErrorMsg(routerBaseResponse.getErrorMsg());
			}
		}
		return result;
	}

	/**
	 * Setters share one shape: an empty reply returns a fresh RouterBaseResponse, otherwise the
	 * parsed envelope is returned directly. Here resetType is sent unchecked under the "Method"
	 * key.
	 */
	public RouterBaseResponse setRouterReset(int resetType) {
		RouterBaseResponse result = new RouterBaseResponse();
		JSONObject requestJsonObject = new JSONObject();
		// JSONObject.put only throws for keys or values it rejects; if it did, the request would
		// still be sent with whatever was put before the throw.
		try {
			requestJsonObject.put("Method", resetType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_SET_ROUTER_RESET",
				requestJsonObject.toString());

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}
		return result;
	}

	/**
	 * Asks the router to update, with "Reinstall" carrying the caller's flag unchanged.
	 */
	public RouterBaseResponse setRouterUpdate(boolean reInstall) {
		RouterBaseResponse result = new RouterBaseResponse();
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("Reinstall", reInstall);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_SET_ROUTER_UPDATE",
				requestJsonObject.toString());

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}
		return result;
	}

	/**
	 * Switches the router LED, sending the flag under the same "Enabled" key that getRouterLedInfo
	 * reads.
	 */
	public RouterBaseResponse setRouterLedInfo(boolean isEnable) {
		RouterBaseResponse result = new RouterBaseResponse();
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("Enabled", isEnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_SET_ROUTER_LED_INFO",
				requestJsonObject.toString());

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}
		return result;
	}

	/**
	 * Sends XR_SET_RECONNECT_WAN with no request body.
	 */
	public RouterBaseResponse setRouterReconnectWan() {
		RouterBaseResponse result = new RouterBaseResponse();
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_SET_RECONNECT_WAN", null);

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}
		return result;
	}

	/**
	 * Writes the four fields that getRouterWifiInfo reads. The encryption type is sent through
	 * getNameValue, while the reader maps an integer. A null encryption type throws a
	 * NullPointerException on the first put; the catch leaves the body empty and the command is
	 * still sent.
	 */
	public RouterBaseResponse setRouterWifiInfo(RouterWifiInfo routerWifiInfo) {
		RouterBaseResponse result = new RouterBaseResponse();
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("EncryptionType", routerWifiInfo.getEncryptionType().getNameValue());
			requestJsonObject.put("SSID", routerWifiInfo.getSsid());
			requestJsonObject.put("SSIDHidden", routerWifiInfo.isSsidHidden());
			requestJsonObject.put("Password", routerWifiInfo.getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}

		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_SET_WIFI_INFO",
				requestJsonObject.toString());

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}

		return result;
	}

	/**
	 * Blocks or unblocks one device by MAC with XR_SET_DISABLED_DEVICE.
	 */
	public RouterBaseResponse setDisabledDevice(String mac, boolean isDisable) {
		RouterBaseResponse result = new RouterBaseResponse();
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("MAC", mac);
			requestJsonObject.put("Disabled", isDisable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_SET_DISABLED_DEVICE",
				requestJsonObject.toString());

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}

		return result;

	}

	/**
	 * Changes the WAN connection type, sending its integer value along with the user name and
	 * password; callers pass null or empty credentials for types that take none.
	 */
	public RouterBaseResponse setRouterConnectionType(RouterConnectionStatus.ConnectionType connectionType, String userName, String password) {
		RouterBaseResponse result = new RouterBaseResponse();
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("Type", connectionType.getValue());
			requestJsonObject.put("Username", userName);
			requestJsonObject.put("Password", password);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_SET_ROUTER_CONNECTION_TYPE",
				requestJsonObject.toString());

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}
		return result;
	}

	/**
	 * Asks the update service over HTTP GET for the newest version, sending the current version
	 * and product type as query parameters. Success starts false and turns true only after url,
	 * version and status all parse. An empty reply or any exception from the request yields
	 * FAILED_CANT_CONNECT, while a JSON parse error leaves success false and sets no response type
	 * here.
	 */
	public RouterLatestVersion getRouterLatestVersionFromServer(String curRouterVersion, String productType) {

		RouterLatestVersion routerLatestVersion = new RouterLatestVersion();
		routerLatestVersion.setSuccess(false);

		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("version", curRouterVersion);
			param.put("type", productType);

			// The inner try separates parse errors from transport errors, which the outer catch
			// maps to FAILED_CANT_CONNECT.
			String resultJson = HttpUtil.httpGet("http://updates.example/getversion/ios_getnewversion.php", param);
			if (!TextUtils.isEmpty(resultJson)) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					String url = jsonObject.getString("url");
					String versionCode = jsonObject.getString("version");
					int status = jsonObject.getInt("status");

					routerLatestVersion.setUrl(url);
					routerLatestVersion.setProductType(productType);
					routerLatestVersion.setVersionCode(versionCode);
					routerLatestVersion.setSuccess(true);
					routerLatestVersion.setStatus(status);
					routerLatestVersion.setResponseType(RouterResponseType.SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				routerLatestVersion.setSuccess(false);
				routerLatestVersion.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
			}
		} catch (Exception e) {
			routerLatestVersion.setSuccess(false);
			routerLatestVersion.setResponseType(RouterResponseType.FAILED_CANT_CONNECT);
		}
		return routerLatestVersion;

	}

	/**
	 * Lists mounted USB storage from the "List" array; the "Index" field is stored as the group
	 * id. A reply without "CodeType" is treated as code 0, and codes other than 0 and 1 keep the
	 * name unchanged.
	 */
	public RouterMountedUsbList getRouterMountedUsbList() {
		RouterMountedUsbList result = new RouterMountedUsbList();
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_GET_MOUNT_USB_LIST",
				null);

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					JSONArray jsonList = jsonObject.getJSONArray("List");
					List<RouterMountedUsbList.RouterMontedUsbDevice> list = new ArrayList<RouterMountedUsbList.RouterMontedUsbDevice>();
					for (int i = 0; i < jsonList.length(); i++) {
						JSONObject obj = jsonList.getJSONObject(i);
						String aliasName = obj.getString("AliasName");
						int groupId = obj.getInt("Index");
						String deviceName = obj.getString("DevName");
						int encodingType = 0;
						if (obj.has("CodeType")) {
							encodingType = obj.getInt("CodeType");
						}
						RouterMountedUsbList.RouterMontedUsbDevice routerMontedUsbDevice = new RouterMountedUsbList.RouterMontedUsbDevice();
						routerMontedUsbDevice.setAliasName(aliasName);
						routerMontedUsbDevice.setGroupId(groupId);

						// 0: utf-8, 1: gb2312
						if (encodingType == 0) {
							deviceName = new String(deviceName.getBytes(), "utf-8");
						} else if (encodingType == 1) {
							deviceName = new String(deviceName.getBytes(), "gb2312");
						}
						routerMontedUsbDevice.setDeviceName(deviceName);

						list.add(routerMontedUsbDevice);
					}
					result.setMountedList(list);
					result.setSuccess(true);
					result.setResponseType(routerBaseResponse.getResponseType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				result.setSuccess(false);
				result.setResponseType(routerBaseResponse.getResponseType());
				result.setErrorMsg(routerBaseResponse.getErrorMsg());
			}
		}

		return result;
	}

	/**
	 * Unmounts one USB device by name, always sending Type 1 together with the given name.
	 */
	public RouterBaseResponse setRouterUnmounteUsb(String mountedName) {
		RouterBaseResponse result = new RouterBaseResponse();
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("Type", 1);
			requestJsonObject.put("UsbName", mountedName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_SET_UMOUNT_USB",
				requestJsonObject.toString());

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}
		return result;
	}

	/**
	 * The boolean return is read only for STATUS_CHECKING reports, where false stops the run; it
	 * is ignored for the OVER, CANCELED and ERROR reports.
	 */
	public interface CheckRouterNetCallback {
		public boolean callback(CheckRouterNetType checkType, CheckRouterNetStatus status, int value);
	}

	/**
	 * Returns at once; sampling and every callback run on a new thread. The loop takes checkTimes
	 * successful samples spaced by interval milliseconds and stops early on a cancel or on three
	 * failures in a row. A null callback still runs the whole loop and sends every request.
	 * Example: checkTimes 3 with no failures reports CHECKING, CHECKING, then OVER, with two
	 * sleeps in between.
	 */
	public void checkRouterNet(final CheckRouterNetType checkType, final int checkTimes, final int interval,
			final CheckRouterNetCallback checkRouterNetCallback) {
		new Thread() {
			public void run() {

				// The failure counter resets after every successful sample, so only consecutive
				// failures end the run.
				int maxFailedTimes = 3;
				int cannotConnectRouterTimes = 0;
				// With checkTimes of zero or less the loop never runs and no callback fires.
				int remainTimes = checkTimes;

				while (remainTimes > 0) {

					boolean isOver = false;
					// Only the final planned sample is sent with the over flag, which getRouterNet
					// sends as Status 1.
					if (remainTimes == 1) {
						isOver = true;
					}

					RouterCheckNetResult routerCheckNetResult = getRouterNet(checkType, isOver);
					if (routerCheckNetResult.isSuccess()) {
						if (checkRouterNetCallback != null) {
							if (isOver) {
								checkRouterNetCallback.callback(checkType, CheckRouterNetStatus.STATUS_OVER,
										routerCheckNetResult.getValue());
							} else {
								boolean result = checkRouterNetCallback.callback(checkType,
										CheckRouterNetStatus.STATUS_CHECKING, routerCheckNetResult.getValue());
								if (!result) {
									// On cancel, one extra request with the over flag closes the
									// check, and its value is reported with STATUS_CANCELED
									// whether or not that request succeeded.
									RouterCheckNetResult overResult = getRouterNet(checkType, true);
									checkRouterNetCallback.callback(checkType, CheckRouterNetStatus.STATUS_CANCELED,
											overResult.getValue());
									// User_Cancel, will stop detect speed
									break;
								}
							}
						}
						// Only successful samples use up the planned count.
						remainTimes--;
						cannotConnectRouterTimes = 0;

						// No sleep follows the final sample; an interrupt is only printed and the
						// loop carries on.
						if (remainTimes > 0) {
							try {
								Thread.sleep(interval);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

					} else {
						// A failed sample neither counts nor waits, so retries follow one another
						// at once.
						cannotConnectRouterTimes++;
					}

					// Example: checkTimes 5, two good samples, then three failures; two CHECKING
					// reports are followed by a closing request, whose result is ignored, and
					// STATUS_ERROR with value 0.
					if (cannotConnectRouterTimes >= maxFailedTimes) {
						getRouterNet(checkType, true);
						if (checkRouterNetCallback != null) {
							checkRouterNetCallback.callback(checkType, CheckRouterNetStatus.STATUS_ERROR, 0);
						}
						break;
					}

				}
			}
		}.start();
	}

	/**
	 * Takes one speed sample. Unlike the other commands it builds the whole envelope itself (id,
	 * cmd and a nested param object) and sends it with excuteCommonCmd, so curRouterUUID plays no
	 * part. Status is 1 when isOver is set and 0 otherwise, and a successful reply must carry an
	 * integer "Value".
	 */
	private RouterCheckNetResult getRouterNet(CheckRouterNetType checkType, boolean isOver) {
		RouterCheckNetResult result = new RouterCheckNetResult();
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("id", "new wifi");
			requestJsonObject.put("cmd", "XR_CHECK_SPEED");
			JSONObject params = new JSONObject();
			params.put("CheckType", checkType.getValue());
			params.put("Status", isOver ? 1 : 0);
			requestJsonObject.put("param", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteCommonCmd(requestJsonObject.toString());

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					int value = jsonObject.getInt("Value");
					result.setCheckRouterNetType(checkType);
					result.setValue(value);
					result.setSuccess(true);
					result.setResponseType(routerBaseResponse.getResponseType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				result.setSuccess(false);
				result.setResponseType(routerBaseResponse.getResponseType());
				result.setErrorMsg(routerBaseResponse.getErrorMsg());
			}
		}

		return result;
	}

	/**
	 * Reads WAN details with XR_QUERY_ROUTER_CONN_TIME. On success only isSuccess is set here, and
	 * the response type is filled only on the failure branch, so callers check isSuccess.
	 */
	public RouterWanInfo getRouterWanInfo() {
		RouterWanInfo response = new RouterWanInfo();

		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_QUERY_ROUTER_CONN_TIME",
				null);
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);

			if (routerBaseResponse.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);

					int wanConnectedTime = jsonObject.getInt("WAN_ConnectTime");
					String wanIP = jsonObject.getString("WAN_IP");
					// WAN_LINE and WAN_NET count as true only when equal to 1; any other integer
					// gives false.
					boolean isJoinUpReticle = jsonObject.getInt("WAN_LINE") == 1
							? true : false;
					boolean isJoinUpNet = jsonObject.getInt("WAN_NET") == 1
							? true : false;
					String mac = jsonObject.getString("WAN_MAC");
					RouterWanInfo.ConnectionType connectionType = RouterWanInfo.ConnectionType
							.getTypeByValue(jsonObject.getInt("WAN_Type"));

					response.setWanConnectedTime(wanConnectedTime);
					response.setWanIP(wanIP);
					response.setJoinUpReticle(isJoinUpReticle);
					response.setJoinUpNet(isJoinUpNet);
					response.setMac(mac);
					response.setConnectionType(connectionType);
					response.setSuccess(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				response.setSuccess(false);
				response.setResponseType(routerBaseResponse.getResponseType());
				response.setErrorMsg(routerBaseResponse.getErrorMsg());
			}
		}
		return response;

	}

	/**
	 * Sets a device bandwidth limit through XR_SET_DEVICE_INFO with Type 3. DisabledBandLimit
	 * receives isLimitBandWidth as given, and when that flag is false both bounds are sent as -1.
	 * Example: false, 100, 500 sends -1 and -1; true, 100, 500 sends 100 and 500.
	 */
	public RouterBaseResponse setRouterDeviceBandWidthLimit(String mac, RouterConnectDeviceNew.FrequencyType frequency, boolean isLimitBandWidth, int bandWidthMin, int bandWidthMax) {
		RouterBaseResponse result = new RouterBaseResponse();
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("Mac", mac);
			requestJsonObject.put("Frequency", frequency.getValue());
			requestJsonObject.put("Type", 3);
			requestJsonObject.put("DisabledBandLimit", isLimitBandWidth);
			requestJsonObject.put("BandWidthMin", !isLimitBandWidth ? -1 : bandWidthMin);
			requestJsonObject.put("BandWidthMax", !isLimitBandWidth ? -1 : bandWidthMax);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_SET_DEVICE_INFO", requestJsonObject.toString());

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}
		return result;
	}

	/**
	 * Blocks or unblocks a device from joining the router. A wireless device is sent as Type 2
	 * with DisableConnRouter and ForbidType 0; a wired one as Type 1 with DisabledNet and
	 * ForbidType 1, which matches the body setRouterDeviceDisableNet builds. In both branches 1
	 * blocks and 2 unblocks, and the rest of the device record is copied from the given object.
	 */
	public RouterBaseResponse setRouterDeviceDisableConnectRouter(boolean isDisableConnectRouter, RouterConnectDeviceNew routerDevice) {
		RouterBaseResponse result = new RouterBaseResponse();
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("Mac", routerDevice.getMac());
			// A null frequency throws here; the catch leaves only "Mac" in the body, and the
			// command is still sent.
			requestJsonObject.put("Frequency", routerDevice.getFrequency().getValue());

			if (routerDevice.getFrequency() != RouterConnectDeviceNew.FrequencyType.TYPE_WIRED) {
				requestJsonObject.put("Type", 2);

				if (isDisableConnectRouter) {
					requestJsonObject.put("DisableConnRouter", 1);
				} else {
					requestJsonObject.put("DisableConnRouter", 2);
				}
			} else {
				requestJsonObject.put("Type", 1);

				if (isDisableConnectRouter) {
					requestJsonObject.put("DisabledNet", 1);
				} else {
					requestJsonObject.put("DisabledNet", 2);
				}
			}
			requestJsonObject.put("HostName", routerDevice.getDeviceName());
			requestJsonObject.put("NickName", routerDevice.getNickName());
			requestJsonObject.put("DevBrand", routerDevice.getDeviceBrand());
			requestJsonObject.put("DevType", routerDevice.getDeviceType());
			requestJsonObject.put("ConnType", routerDevice.getFrequency().getValue());
			requestJsonObject.put("BandWidthMin", routerDevice.getBandWidthLimitMin());
			requestJsonObject.put("BandWidthMax", routerDevice.getBandWidthLimitMax());
			if (routerDevice.getFrequency() != RouterConnectDeviceNew.FrequencyType.TYPE_WIRED) {
				requestJsonObject.put("ForbidType", 0);
			} else {
				requestJsonObject.put("ForbidType", 1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_SET_DEVICE_INFO", requestJsonObject.toString());

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}
		return result;
	}

	/**
	 * Blocks or unblocks internet access for one device, always with Type 1 and ForbidType 1
	 * whatever its frequency; DisabledNet is 1 to block and 2 to unblock.
	 */
	public RouterBaseResponse setRouterDeviceDisableNet(boolean isDisableNet, RouterConnectDeviceNew routerDevice) {
		RouterBaseResponse result = new RouterBaseResponse();
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("Mac", routerDevice.getMac());
			requestJsonObject.put("Frequency", routerDevice.getFrequency().getValue());
			requestJsonObject.put("Type", 1);

			if (isDisableNet) {
				requestJsonObject.put("DisabledNet", 1);
			} else {
				requestJsonObject.put("DisabledNet", 2);
			}

			requestJsonObject.put("HostName", routerDevice.getDeviceName());
			requestJsonObject.put("NickName", routerDevice.getNickName());
			requestJsonObject.put("DevBrand", routerDevice.getDeviceBrand());
			requestJsonObject.put("DevType", routerDevice.getDeviceType());
			requestJsonObject.put("ConnType", routerDevice.getFrequency().getValue());
			requestJsonObject.put("BandWidthMin", routerDevice.getBandWidthLimitMin());
			requestJsonObject.put("BandWidthMax", routerDevice.getBandWidthLimitMax());
			requestJsonObject.put("ForbidType", 1);

		} catch (Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_SET_DEVICE_INFO", requestJsonObject.toString());

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}
		return result;
	}

	/**
	 * Renames a device; this command's keys are the lower-case "mac" and "nickName" as written,
	 * unlike the "Mac" and "MAC" keys other device commands use.
	 */
	public RouterBaseResponse setRouterDeviceNickName(String mac, String nickName) {
		RouterBaseResponse result = new RouterBaseResponse();
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("mac", mac);
			requestJsonObject.put("nickName", nickName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_SET_DEVICE_NICK_NAME",
				requestJsonObject.toString());

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}

		return result;
	}

	/**
	 * Builds one device list from the four arrays inside "Device": online devices with full
	 * traffic data, plus three block lists holding name fields only. Block-list entries are merged
	 * into the online list by case-insensitive MAC. On success only isSuccess and the list are
	 * set; any missing key in any array aborts everything through the catch.
	 */
	public RouterConnectedDeviceNewList getRouterDeviceInfo() {
		RouterConnectedDeviceNewList response = new RouterConnectedDeviceNewList();

		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_GET_DEV_INFO", null);
		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			if (routerBaseResponse.isSuccess()) {

				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					JSONObject deviceAllJson = jsonObject.getJSONObject("Device");

					JSONArray onlineDeviceListJson = deviceAllJson.getJSONArray("OnlineList");
					List<RouterConnectDeviceNew> onlineDeviceList = new ArrayList<RouterConnectDeviceNew>();
					for (int i = 0, size = onlineDeviceListJson.length(); i < size; i++) {
						JSONObject onlineDeviceJson = onlineDeviceListJson.getJSONObject(i);

						int averageDownloadRate = onlineDeviceJson.getInt("AverageDownloadRate");
						int averageUploadRate = onlineDeviceJson.getInt("AverageUploadRate");
						int bandWidthLimitMax = onlineDeviceJson.getInt("BandWidthLimitMax");
						int bandWidthLimitMin = onlineDeviceJson.getInt("BandWidthLimitMin");
						long connectedTime = onlineDeviceJson.getLong("ConnectionTimeLength");
						int frequency = onlineDeviceJson.getInt("ConnectionType");
						int curDownloadRate = onlineDeviceJson.getInt("CurrentDownloadRate");
						int curUploadRate = onlineDeviceJson.getInt("CurrentUploadRate");
						String deviceBrand = onlineDeviceJson.getString("DeviceBrand");
						String deviceType = onlineDeviceJson.getString("DeviceType");
						String deviceName = onlineDeviceJson.getString("HostName");
						String ip = onlineDeviceJson.getString("IP");
						String mac = onlineDeviceJson.getString("MAC");
						String nickName = onlineDeviceJson.getString("NickName");
						int peakDownloadRate = onlineDeviceJson.getInt("PeakDownloadRate");
						int peakUploadRate = onlineDeviceJson.getInt("PeakUploadRate");
						long totalDownloadFlow = onlineDeviceJson.getLong("TotalDownloadBytes");
						long totalUploadFlow = onlineDeviceJson.getLong("TotalUploadBytes");

						// Online entries get their three boolean constructor arguments as false;
						// block flags come only from the merge below.
						RouterConnectDeviceNew routerConnectDeviceNew = new RouterConnectDeviceNew(mac, ip, false, false, false,
								RouterConnectDeviceNew.FrequencyType.getObject(frequency), deviceName, nickName, connectedTime, deviceBrand, deviceType,
								curUploadRate, curDownloadRate, averageUploadRate, averageDownloadRate, peakUploadRate,
								peakDownloadRate, totalUploadFlow, totalDownloadFlow, bandWidthLimitMin, bandWidthLimitMax);
						onlineDeviceList.add(routerConnectDeviceNew);
					}

					// Entries from the internet block list are created with setDisabledNet true,
					// so an offline blocked device already carries its flag.
					JSONArray forbiddenNetListJson = deviceAllJson.getJSONArray("ForbiddenNetList");
					List<RouterConnectDeviceNew> forbiddenNetDeviceList = new ArrayList<RouterConnectDeviceNew>();
					for (int i = 0, size = forbiddenNetListJson.length(); i < size; i++) {
						JSONObject forbiddenNetDeviceJson = forbiddenNetListJson.getJSONObject(i);

						int frequency = forbiddenNetDeviceJson.getInt("ConnectionType");
						String deviceBrand = forbiddenNetDeviceJson.getString("DeviceBrand");
						String deviceType = forbiddenNetDeviceJson.getString("DeviceType");
						String deviceName = forbiddenNetDeviceJson.getString("HostName");
						String mac = forbiddenNetDeviceJson.getString("MAC");
						String nickName = forbiddenNetDeviceJson.getString("NickName");

						RouterConnectDeviceNew routerConnectDeviceNew = new RouterConnectDeviceNew();
						routerConnectDeviceNew.setFrequency(RouterConnectDeviceNew.FrequencyType.getObject(frequency));
						routerConnectDeviceNew.setDeviceBrand(deviceBrand);
						routerConnectDeviceNew.setDeviceType(deviceType);
						routerConnectDeviceNew.setDeviceName(deviceName);
						routerConnectDeviceNew.setMac(mac);
						routerConnectDeviceNew.setNickName(nickName);
						routerConnectDeviceNew.setDisabledNet(true);
						forbiddenNetDeviceList.add(routerConnectDeviceNew);
					}

					// Same parsing for the 2.4 GHz block list, flagged with
					// setDisabledConnectRouter24G.
					JSONArray forbidden24RouterList = deviceAllJson.getJSONArray("ForbiddenRouterList_24");
					List<RouterConnectDeviceNew> forbidden24RouterDeviceList = new ArrayList<RouterConnectDeviceNew>();
					for (int i = 0, size = forbidden24RouterList.length(); i < size; i++) {
						JSONObject forbidden24RouterDeviceJson = forbidden24RouterList.getJSONObject(i);

						int frequency = forbidden24RouterDeviceJson.getInt("ConnectionType");
						String deviceBrand = forbidden24RouterDeviceJson.getString("DeviceBrand");
						String deviceType = forbidden24RouterDeviceJson.getString("DeviceType");
						String deviceName = forbidden24RouterDeviceJson.getString("HostName");
						String mac = forbidden24RouterDeviceJson.getString("MAC");
						String nickName = forbidden24RouterDeviceJson.getString("NickName");

						RouterConnectDeviceNew routerConnectDeviceNew = new RouterConnectDeviceNew();
						routerConnectDeviceNew.setFrequency(RouterConnectDeviceNew.FrequencyType.getObject(frequency));
						routerConnectDeviceNew.setDeviceBrand(deviceBrand);
						routerConnectDeviceNew.setDeviceType(deviceType);
						routerConnectDeviceNew.setDeviceName(deviceName);
						routerConnectDeviceNew.setMac(mac);
						routerConnectDeviceNew.setNickName(nickName);
						routerConnectDeviceNew.setDisabledConnectRouter24G(true);
						forbidden24RouterDeviceList.add(routerConnectDeviceNew);
					}

					// Same parsing for the 5 GHz list; the loop variable name is reused from the
					// 2.4 GHz loop, and these entries are flagged with setDisabledConnectRouter5G.
					JSONArray forbidden5RouterList = deviceAllJson.getJSONArray("ForbiddenRouterList_5");
					List<RouterConnectDeviceNew> forbidden5RouterDeviceList = new ArrayList<RouterConnectDeviceNew>();
					for (int i = 0, size = forbidden5RouterList.length(); i < size; i++) {
						JSONObject forbidden24RouterDeviceJson = forbidden5RouterList.getJSONObject(i);

						int frequency = forbidden24RouterDeviceJson.getInt("ConnectionType");
						String deviceBrand = forbidden24RouterDeviceJson.getString("DeviceBrand");
						String deviceType = forbidden24RouterDeviceJson.getString("DeviceType");
						String deviceName = forbidden24RouterDeviceJson.getString("HostName");
						String mac = forbidden24RouterDeviceJson.getString("MAC");
						String nickName = forbidden24RouterDeviceJson.getString("NickName");

						RouterConnectDeviceNew routerConnectDeviceNew = new RouterConnectDeviceNew();
						routerConnectDeviceNew.setFrequency(RouterConnectDeviceNew.FrequencyType.getObject(frequency));
						routerConnectDeviceNew.setDeviceBrand(deviceBrand);
						routerConnectDeviceNew.setDeviceType(deviceType);
						routerConnectDeviceNew.setDeviceName(deviceName);
						routerConnectDeviceNew.setMac(mac);
						routerConnectDeviceNew.setNickName(nickName);
						routerConnectDeviceNew.setDisabledConnectRouter5G(true);
						forbidden5RouterDeviceList.add(routerConnectDeviceNew);
					}

					// Merge the forbidden lists into the online list by MAC
					List<RouterConnectDeviceNew> resultDeviceList = new ArrayList<RouterConnectDeviceNew>();
					// Online devices come first; unmatched block-list devices are appended in the
					// order net, 2.4 GHz, 5 GHz.
					resultDeviceList.addAll(onlineDeviceList);

					// Each search covers entries appended by earlier loops too. Example: an
					// offline MAC in both the net list and the 5 GHz list is appended once from
					// the net list, then the 5 GHz loop finds it and sets its 5 GHz flag, leaving
					// one entry with both flags.
					for (RouterConnectDeviceNew forbiddenNetDevice : forbiddenNetDeviceList) {
						boolean isFind = false;
						for (RouterConnectDeviceNew resultDevice : resultDeviceList) {

							// equalsIgnoreCase treats MACs differing only in letter case as the
							// same device.
							if (resultDevice.getMac().equalsIgnoreCase(forbiddenNetDevice.getMac())) {
								isFind = true;
								resultDevice.setDisabledNet(true);
								break;
							}
						}
						if (!isFind) {
							resultDeviceList.add(forbiddenNetDevice);
						}
					}

					for (RouterConnectDeviceNew forbidden24RouterDevice : forbidden24RouterDeviceList) {
						boolean isFind = false;
						for (RouterConnectDeviceNew resultDevice : resultDeviceList) {

							if (resultDevice.getMac().equalsIgnoreCase(forbidden24RouterDevice.getMac())) {
								isFind = true;
								resultDevice.setDisabledConnectRouter24G(true);
								break;
							}
						}
						if (!isFind) {
							resultDeviceList.add(forbidden24RouterDevice);
						}
					}

					for (RouterConnectDeviceNew forbidden5RouterDevice : forbidden5RouterDeviceList) {
						boolean isFind = false;
						for (RouterConnectDeviceNew resultDevice : resultDeviceList) {

							if (resultDevice.getMac().equalsIgnoreCase(forbidden5RouterDevice.getMac())) {
								isFind = true;
								resultDevice.setDisabledConnectRouter5G(true);
								break;
							}
						}
						if (!isFind) {
							resultDeviceList.add(forbidden5RouterDevice);
						}
					}

					response.setRouterConnectDeviceList(resultDeviceList);
					response.setSuccess(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				response.setSuccess(false);
				response.setResponseType(routerBaseResponse.getResponseType());
				response.setErrorMsg(routerBaseResponse.getErrorMsg());
			}
		}

		return response;
	}

	/**
	 * Turns one band's radio on or off through XR_SET_WIFI_INFOX, sending StatusWifi 1 or 0 with
	 * no Type. The other setters of this command always send StatusWifi 1 and pair a Type number
	 * with the field they carry.
	 */
	public RouterBaseResponse setRouterWiFiEnable(RouterConnectDeviceNew.FrequencyType frequencyType, boolean enable) {
		RouterBaseResponse result = new RouterBaseResponse();
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("StatusWifi", enable ? 1 : 0);
			requestJsonObject.put("Frequency", frequencyType.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_SET_WIFI_INFOX",
				requestJsonObject.toString());

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}
		return result;
	}

	/**
	 * Renames one band's network: Type 1 with the new SSID under "Ssid".
	 */
	public RouterBaseResponse setRouterWiFiSSID(RouterConnectDeviceNew.FrequencyType frequencyType, String ssid) {
		RouterBaseResponse result = new RouterBaseResponse();
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("StatusWifi", 1);
			requestJsonObject.put("Frequency", frequencyType.getValue());
			requestJsonObject.put("Type", 1);
			requestJsonObject.put("Ssid", ssid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_SET_WIFI_INFOX",
				requestJsonObject.toString());

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}
		return result;
	}

	/**
	 * Sets one band's transmit power: Type 3 with the caller's value, sent unchecked under
	 * "SignalPower".
	 */
	public RouterBaseResponse setRouterWiFiSignalPower(RouterConnectDeviceNew.FrequencyType frequencyType, int power) {
		RouterBaseResponse result = new RouterBaseResponse();
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("StatusWifi", 1);
			requestJsonObject.put("Frequency", frequencyType.getValue());
			requestJsonObject.put("Type", 3);
			requestJsonObject.put("SignalPower", power);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_SET_WIFI_INFOX",
				requestJsonObject.toString());

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}
		return result;
	}

	/**
	 * Sets one band's channel: Type 4 with the channel number, sent as given and unchecked.
	 */
	public RouterBaseResponse setRouterWiFiChannel(RouterConnectDeviceNew.FrequencyType frequencyType, int channel) {
		RouterBaseResponse result = new RouterBaseResponse();
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("StatusWifi", 1);
			requestJsonObject.put("Frequency", frequencyType.getValue());
			requestJsonObject.put("Type", 4);
			requestJsonObject.put("Channel", channel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_SET_WIFI_INFOX",
				requestJsonObject.toString());

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}
		return result;
	}

	/**
	 * Sets one band's security: Type 5 with EncryptType 1 when enabled and 0 otherwise. The
	 * password is sent in both cases, even when encryption is off.
	 */
	public RouterBaseResponse setRouterWiFiEncrypt(RouterConnectDeviceNew.FrequencyType frequencyType, boolean enableEncrypt, String password) {
		RouterBaseResponse result = new RouterBaseResponse();
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("StatusWifi", 1);
			requestJsonObject.put("Frequency", frequencyType.getValue());
			requestJsonObject.put("Type", 5);
			requestJsonObject.put("Password", password);
			requestJsonObject.put("EncryptType", enableEncrypt ? 1 : 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String resultJson = ConnectionUtil.excuteRouterCmd(curRouterUUID, "XR_SET_WIFI_INFOX",
				requestJsonObject.toString());

		if (!TextUtils.isEmpty(resultJson)) {
			RouterBaseResponse routerBaseResponse = parseBaseResponse(resultJson);
			result = routerBaseResponse;
		}
		return result;
	}

}
