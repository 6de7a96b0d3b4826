/*
 * Every method is static and shares one Global instance and one DTConnection instance, so the
 * session state they write (user, pay info, connecting and connected device, logging-in and
 * reconnecting flags) is seen by the whole app. A login runs connectServer, then hasFreeTime, then
 * connectDefaultDevice. connectDefaultDevice merges the LAN broadcast with the relay's device list
 * and hands one device to connectLan or connectWan, and both of those end in onConnected, which
 * fills Global. A lost link runs reConnectHint, then reConnectWithProgressDialog, then reConnect
 * on a worker thread, and a failure loops back to the hint. Most file, transfer and router calls
 * build a JSON request or pass their arguments, call one native, and parse or map its reply.
 */
package com.priviren.xcloud.correspondence;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.R;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.DeviceDiskInfo;
import com.priviren.xcloud.domain.DownloadFile;
import com.priviren.xcloud.domain.RemoteFile;
import com.priviren.xcloud.domain.UploadFile;
import com.priviren.xcloud.database.UserSqliteHelper;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.domain.UserPayInfo;
import com.priviren.xcloud.domain.dtconnection.AskDownloadResponse;
import com.priviren.xcloud.domain.dtconnection.AskUploadResponse;
import com.priviren.xcloud.domain.dtconnection.CancelAsynFileOperateResponse;
import com.priviren.xcloud.domain.dtconnection.ConnectServerResponse;
import com.priviren.xcloud.domain.dtconnection.CreateAsynFileOperateResponse;
import com.priviren.xcloud.domain.dtconnection.FindFileResponse;
import com.priviren.xcloud.domain.dtconnection.GetAllPictureAndVideoResponse;
import com.priviren.xcloud.domain.dtconnection.GetAsynFileOperateResponse;
import com.priviren.xcloud.domain.dtconnection.GetCustomDirListResponse;
import com.priviren.xcloud.domain.dtconnection.GetDefaultDirFileNumResponse;
import com.priviren.xcloud.domain.dtconnection.GetDefaultDirResponse;
import com.priviren.xcloud.domain.dtconnection.GetDeviceByDeviceIdAndBdussResponse;
import com.priviren.xcloud.domain.dtconnection.GetDirResponse;
import com.priviren.xcloud.domain.dtconnection.GetFileChangeListResponse;
import com.priviren.xcloud.domain.dtconnection.GetPayInfoResponse;
import com.priviren.xcloud.domain.dtconnection.GetRemoteImageDimensionResult;
import com.priviren.xcloud.domain.dtconnection.GetXunleiInfoResponse;
import com.priviren.xcloud.domain.dtconnection.HuntLanDeviceReponse;
import com.priviren.xcloud.domain.dtconnection.RemoteDirConfigResponse;
import com.priviren.xcloud.domain.dtconnection.SelectDestLanDevResponse;
import com.priviren.xcloud.domain.dtconnection.SoHuTVFolderResponseModel;
import com.priviren.xcloud.domain.dtconnection.SohuVideoResponse;
import com.priviren.xcloud.domain.dtconnection.XCloudShareGetDevListToMeResponse;
import com.priviren.xcloud.domain.router.ubus.RouterTFCardResponse;
import com.priviren.xcloud.interfaces.OnTransmissionTaskCreateSuccessListener;
import com.priviren.xcloud.interfaces.OnUserAutoLoginAndConnectEndListener;
import com.priviren.xcloud.interfaces.RemoteFileFilter;
import com.priviren.xcloud.services.impl.LongConnectManager;
import com.priviren.xcloud.services.impl.RouterUbusManager;
import com.priviren.xcloud.type.CreateDirRemoteResult;
import com.priviren.xcloud.type.DeleteFileRemoteResult;
import com.priviren.xcloud.type.DeviceDiskStatus;
import com.priviren.xcloud.type.GetDefaultDirectoryType;
import com.priviren.xcloud.type.LanConnectResult;
import com.priviren.xcloud.type.LoginResult;
import com.priviren.xcloud.type.MoveDirOrFileRemoteResult;
import com.priviren.xcloud.type.RemoteFileType;
import com.priviren.xcloud.type.RemoteStorageMountStatus;
import com.priviren.xcloud.type.RenameDirOrFileRemoteResult;
import com.priviren.xcloud.type.TransmissionResult;
import com.priviren.xcloud.type.TransmissionTaskType;
import com.priviren.xcloud.type.VertifyRouterAccountRemoteResult;
import com.priviren.xcloud.type.XCloudShareType;
import com.priviren.xcloud.type.router.LoginAccountInRouterResult;
import com.priviren.xcloud.type.router.QueryLoginAccountInRouterResult;
import com.priviren.xcloud.util.HttpUtil;
import com.priviren.xcloud.util.SystemUtil;
import com.priviren.xcloud.util.VersionUtil;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.expand.XAlertDialog;
import com.priviren.xcloud.widget.expand.XProgressDialog;
import com.priviren.xcloud.widget.expand.XToast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's only way to the router: signs the user in to the cloud relay, finds and connects a
 * router (LAN first, else through the relay), keeps the session state in Global, and wraps the
 * DTConnection natives for remote files, transfers and router commands. Replies are the JSON
 * strings the dtconnection response classes parse.
 */
public class ConnectionUtil {

	private static final String TAG = "ConnectionUtil";

	/** Bytes sent or written per UploadRemote / DownloadRemote call. */
	private static final int TRANSFER_CHUNK_SIZE = 64 * 1024;

	/** Free time left, in days, below which a manual login shows the pay tip. */
	private static final long PAY_TIP_DAYS = 3;

	/**
	 * 86,400,000 ms. hasFreeTime compares leavingTime with PAY_TIP_DAYS * DAY_MILLIS = 259,200,000
	 * and divides by this for the whole days shown, so leavingTime is handled as milliseconds.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * Shared singletons that every static method reads and writes through, so work on different
	 * threads sees the same connection state.
	 */
	static Global global = Global.getInstance();

	static DTConnection dtConnection = DTConnection.getInstance();

	/**
	 * The reconnect prompt now on screen, or null. Its cancel and dismiss listeners reset it to
	 * null, and reConnectHint builds a new one only when none is showing on the current activity.
	 */
	static XAlertDialog reconnectDialogExp;

	/**
	 * Progress dialog of a running reconnect. It is cleared by its own dismiss listener and by the
	 * result handler on the UI thread.
	 */
	static XProgressDialog reconnectProgressDialog;

	/**
	 * Worker of the last reconnect. A new one starts only when this is null or no longer alive, so
	 * taps during a reconnect start nothing.
	 */
	static Thread reConnectThread;

	/** Credentials the reconnect prompt uses; set by reConnectHint. */
	static User reConnectUser;

	/**
	 * hasFreeTime skips the tip once this is true. In this class only showPayTip sets it and
	 * nothing clears it, so the automatic tip appears at most once per process.
	 */
	static boolean isShownPayTip = false;

	/**
	 * Shown only when checkRemoteStorage gets an Activity; the worker dismisses it on the UI
	 * thread when the check ends.
	 */
	static XProgressDialog checkStatusDialog;

	/**
	 * One-result callback: checkRemoteStorage passes whether the disk is usable, and showPayTip
	 * always passes true when the tip closes.
	 */
	public interface CheckStatusCallback {
		void callback(boolean ok);
	}

	// ------------------------------------------------------------------ session and connection

	public static void login(Context context, String userName, String password,
			OnUserAutoLoginAndConnectEndListener onUserAutoLoginAndConnectEndListener, String defaultDevKey,
			boolean isForceConnectDefaultDevice, boolean isManual) {
		// Same as the full form with isAutoConnectDevice true, so a successful sign-in goes on to
		// connect a router.
		login(context, userName, password, onUserAutoLoginAndConnectEndListener, defaultDevKey,
				isForceConnectDefaultDevice, isManual, true);
	}

	/**
	 * Signs in on a worker thread and reports through the listener: the relay check, the pay info,
	 * then (isAutoConnectDevice) the connection to defaultDevKey or to the only online router.
	 * isManual: the user started it, so the pay tip may be shown on the current activity.
	 */
	public static void login(final Context context, final String userName, final String password,
			final OnUserAutoLoginAndConnectEndListener onUserAutoLoginAndConnectEndListener, final String defaultDevKey,
			final boolean isForceConnectDefaultDevice, final boolean isManual, final boolean isAutoConnectDevice) {
		// Only one login at a time. A second call reports FAILED_LOGGING with the current user at
		// once, on the caller's thread, and starts no thread.
		if (global.isLogining()) {
			if (onUserAutoLoginAndConnectEndListener != null) {
				onUserAutoLoginAndConnectEndListener.onUserAutoLoginAndConnectEnd(LoginResult.FAILED_LOGGING, global.getUser());
			}
			return;
		}
		// Set before the thread starts and cleared in its finally block, so the flag also drops
		// when connectServer, the parser or the database throws.
		global.setLogining(true);
		new Thread("login") {
			@Override
			public void run() {
				// An exception keeps whichever result was last assigned (FAILED_OTHER if
				// connectServer throws), and the listener still runs afterwards.
				LoginResult loginResult = LoginResult.FAILED_OTHER;
				User user = null;
				try {
					ConnectServerResponse connectServerResponse = connectServer(context, userName, password);
					loginResult = connectServerResponse.getLoginResult();
					// Both codes are treated as a successful sign-in. With FAILED_NO_DEVICE the
					// LAN broadcast in connectDefaultDevice may still find a router.
					if (loginResult == LoginResult.SUCCESS_NOT_CONNECTED || loginResult == LoginResult.FAILED_NO_DEVICE) {
						user = new User(userName, password, 0, new Date());
						user.setOnline(true);
						// kept as the last login user, whom the launcher signs in again on the next start
						UserSqliteHelper userSqliteHelper = new UserSqliteHelper(context);
						userSqliteHelper.saveOrUpdate(user);
						// Looked up by the lower-cased name after saveOrUpdate. If no row is
						// found, getId on null throws, and the catch keeps the result reached so
						// far.
						user.setId(userSqliteHelper.getUserByUserName(userName.toLowerCase()).getId());
						userSqliteHelper.close();
						// Global gets the user before the pay check and the device connection, so
						// it stays signed in even when one of those later steps fails.
						global.setUser(user);
						// A user without free time is not connected to any device, but stays
						// stored and set in Global.
						if (!hasFreeTime(userName, isManual)) {
							loginResult = LoginResult.FAILED_NO_FREE_TIME;
						} else if (isAutoConnectDevice) {
							loginResult = connectDefaultDevice(context, user, connectServerResponse.getDeviceList(),
									defaultDevKey, isForceConnectDefaultDevice);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Cleared before the listener runs, so a listener may start another login at
					// once.
					global.setLogining(false);
				}
				XLog.d(TAG, "login " + userName + ": " + loginResult);
				if (onUserAutoLoginAndConnectEndListener != null) {
					onUserAutoLoginAndConnectEndListener.onUserAutoLoginAndConnectEnd(loginResult, user);
				}
			}
		}.start();
	}

	/**
	 * Stores the pay info; false when the user has pay entries and none with time left. A manual
	 * login with little time left shows the pay tip once.
	 */
	private static boolean hasFreeTime(String userName, boolean isManual) {
		// The pay list goes into Global whatever the outcome. isEmpty is called on it next, so the
		// parser must give a list, not null.
		GetPayInfoResponse getPayInfoResponse = GetPayInfoResponse.parse(dtConnection.GetPayInfoRemote(userName), userName);
		List<UserPayInfo> userPayInfoList = getPayInfoResponse.getUserPayInfoList();
		global.setUserPayInfoList(userPayInfoList);
		// No pay entries at all means no limit, so the user passes.
		if (userPayInfoList.isEmpty()) {
			return true;
		}
		// The longest remaining time across entries decides: entries of 0 and 2 days give 2 days.
		long leavingTime = 0;
		for (UserPayInfo userPayInfo : userPayInfoList) {
			leavingTime = Math.max(leavingTime, userPayInfo.getLeavingTime());
		}
		// Entries exist but none has time left, which login turns into FAILED_NO_FREE_TIME.
		if (leavingTime <= 0) {
			return false;
		}
		Activity activity = global.getCurActivity();
		// Example: leavingTime 172,800,000 (2 days) is below 259,200,000, so a manual login shows
		// the tip with 172,800,000 / 86,400,000 = 2. With 1.5 days the tip shows 1, since the long
		// division truncates.
		if (isManual && !isShownPayTip && activity != null && leavingTime < PAY_TIP_DAYS * DAY_MILLIS) {
			showPayTip(activity, leavingTime / DAY_MILLIS, null);
		}
		return true;
	}

	/** Connects defaultDevKey if it is online (LAN first), else the only online router. */
	private static LoginResult connectDefaultDevice(Context context, User user, List<Device> wanDeviceList,
			String defaultDevKey, boolean isForceConnectDefaultDevice) {
		// LAN devices are added first, so a router seen on both paths keeps its LAN entry and is
		// connected over the LAN.
		List<Device> deviceList = new ArrayList<Device>();
		// allDevices false: only routers of this user are asked to answer. A null list is skipped
		// below.
		List<Device> lanDeviceList = findLanDeviceByBrodcastRemote(context, user.getUserName(), user.getPassword(), false);
		if (lanDeviceList != null) {
			deviceList.addAll(lanDeviceList);
		}
		// Keys compare case-insensitively, so a relay entry that differs from a LAN one only in
		// letter case is dropped.
		for (Device wanDevice : wanDeviceList) {
			if (findDevice(deviceList, wanDevice.getKey()) == null) {
				deviceList.add(wanDevice);
			}
		}
		// findDevice gives null for a null defaultDevKey, so with no default the single online
		// device is chosen.
		Device device = findDevice(deviceList, defaultDevKey);
		if (device == null) {
			// In forced mode a named default that is not online fails instead of falling back. An
			// empty list fails either way.
			if (deviceList.isEmpty() || (isForceConnectDefaultDevice && !TextUtils.isEmpty(defaultDevKey))) {
				return LoginResult.FAILED_NO_DEVICE;
			}
			// Several candidates and no match: nothing is connected and the caller must choose.
			if (deviceList.size() > 1) {
				return LoginResult.FAILED_MULTI_ONLINE_DEVICE;
			}
			device = deviceList.get(0);
		}
		// The device's own isLanDevice flag, as the list gave it, picks the path; onConnected then
		// sets it again from the path used.
		boolean isConnected = device.isLanDevice()
				? userConnectLANDevice(context, user.getUserName(), user.getPassword(), device)
				: userConnectWANDevice(context, user.getUserName(), user.getPassword(), device);
		return isConnected ? LoginResult.SUCCESS_AND_CONNECTED : LoginResult.FAILED_CONNECT_DEVICE;
	}

	/**
	 * Linear scan where the first case-insensitive key match wins. A null key or no match returns
	 * null.
	 */
	private static Device findDevice(List<Device> deviceList, String key) {
		if (key != null) {
			for (Device device : deviceList) {
				if (key.equalsIgnoreCase(device.getKey())) {
					return device;
				}
			}
		}
		return null;
	}

	/** A user kept from an earlier session, offline until a real login; no network. */
	public static void offlineLogin(Context context, String userName, String password) {
		// No network call; the pay info and connection state in Global are left as they are.
		User user = new User(userName, password, 0, new Date());
		user.setOnline(false);
		global.setUser(user);
	}

	/**
	 * Stops the reconnect timer and heartbeat before disconnecting, then clears the cut flag, pay
	 * info and user, so Global ends with no session.
	 */
	public static void unLogin(Context context) {
		LongConnectManager.stopReconnectTimer();
		LongConnectManager.stopHeartTask(context);
		disConnect(context);
		global.setConnectCut(false);
		global.setUserPayInfoList(null);
		global.setUser(null);
	}

	public static ConnectServerResponse connectServer(Context context, String userName, String password) {
		// Blocks on the native call. The phone's serial number, name and app version code go with
		// the credentials.
		String json = dtConnection.ConnectServerRemote(userName, password, SystemUtil.getDeviceSerNum(context),
				SystemUtil.getPhoneName(), VersionUtil.getVersionCode(context), 5, 0);
		return ConnectServerResponse.parse(json);
	}

	/** allDevices: every router answering the broadcast, else only those of userName. */
	public static List<Device> findLanDeviceByBrodcastRemote(Context context, String userName, String password,
			boolean allDevices) {
		// A null context sends an empty serial number. Callers check the returned list for null
		// before use, as connectDefaultDevice does directly and reConnect does through nonNull.
		String json = dtConnection.HuntLanDevsRemote(allDevices, userName, password,
				context == null ? "" : SystemUtil.getDeviceSerNum(context), SystemUtil.getPhoneName(), "",
				(short) 0, "", "");
		return HuntLanDeviceReponse.parse(json).getDeviceList();
	}

	public static boolean userConnectLANDevice(Context context, String userName, String password, Device device) {
		// True only for one of the four success codes isLanConnectSuccess accepts.
		LanConnectResult result = connectLan(context, device, userName, password,
				Device.DeviceConnectedPermissionType.TYPE_AUTHENTICATION);
		return isLanConnectSuccess(result);
	}

	public static boolean userConnectWANDevice(Context context, String userName, String password, Device device) {
		// TYPE_AUTHENTICATION goes through onConnected into Global; reConnectHint later reads it
		// as the previous permission type.
		return connectWan(context, device, Device.DeviceConnectedPermissionType.TYPE_AUTHENTICATION);
	}

	/** With the router's own account (DES password) instead of the user's. */
	public static LanConnectResult connectLanDevice(Context context, Device device, String routerUserName,
			String routerEncryptedPassword) {
		// Returns the raw LanConnectResult so callers can tell the codes apart. The connection is
		// recorded with TYPE_NOT_AUTHENTICATION.
		return connectLan(context, device, routerUserName, routerEncryptedPassword,
				Device.DeviceConnectedPermissionType.TYPE_NOT_AUTHENTICATION);
	}

	public static boolean connectWanDevice(Context context, Device device) {
		return connectWan(context, device, Device.DeviceConnectedPermissionType.TYPE_NOT_AUTHENTICATION);
	}

	private static boolean isLanConnectSuccess(LanConnectResult result) {
		// Any other code, including one that getObjectByValue cannot map, counts as a failure.
		return result == LanConnectResult.SUCCESS_USER_MAPPING || result == LanConnectResult.SUCCESS_CONFIRM
				|| result == LanConnectResult.SUCCESS_VERIFICATION_CODE_MAPPING || result == LanConnectResult.SUCCESS_RECONNECT;
	}

	/** SelectDestLanDevRemote(device key, device port, user, password). */
	private static LanConnectResult connectLan(Context context, Device device, String userName, String password,
			Device.DeviceConnectedPermissionType permissionType) {
		// Marks the device as connecting for the duration of the call; the finally block clears it
		// even if the native or the parser throws.
		global.setConnectingDevice(device);
		LanConnectResult result = LanConnectResult.FAILED;
		try {
			SelectDestLanDevResponse response = SelectDestLanDevResponse.parse(
					dtConnection.SelectDestLanDevRemote(device.getKey(), device.getPort(), userName, password));
			// The code is mapped first. A reply whose header failed is then forced to FAILED, so a
			// success code alone is not enough.
			result = LanConnectResult.getObjectByValue(response.getErrorCode());
			if (!response.isSuccess() && isLanConnectSuccess(result)) {
				result = LanConnectResult.FAILED;
			}
			if (isLanConnectSuccess(result)) {
				// The router's reported name replaces the local one only when it is not empty, and
				// this happens before onConnected stores the name as the last device name.
				if (response.getDevice() != null && !TextUtils.isEmpty(response.getDevice().getName())) {
					device.setName(response.getDevice().getName());
				}
				onConnected(context, device, true, permissionType);
			}
		} finally {
			global.setConnectingDevice(null);
		}
		return result;
	}

	/** SelectWanDeviceRemote(device key, 0): 0 connected. */
	private static boolean connectWan(Context context, Device device, Device.DeviceConnectedPermissionType permissionType) {
		global.setConnectingDevice(device);
		try {
			// Any non-zero return leaves Global as it was, apart from the connecting device, which
			// the finally block clears.
			if (dtConnection.SelectWanDeviceRemote(device.getKey(), 0) != 0) {
				return false;
			}
			onConnected(context, device, false, permissionType);
			return true;
		} finally {
			global.setConnectingDevice(null);
		}
	}

	/** Writes the new connection into Global: device, its disk, its storage, last device. */
	private static void onConnected(Context context, Device device, boolean isLan,
			Device.DeviceConnectedPermissionType permissionType) {
		// Called only after a native connect succeeded. global.setConnected runs last, so the
		// device is published only after its type, disk and storage fields are filled.
		device.setLanDevice(isLan);
		device.setStatus(Device.DeviceOnlineStatus.ONLINE);
		// ConnectInfoLocal(0): net type (-1 none, 0 intranet, 1 internet); (1): TCP/UDT/transition.
		device.setConnectedNetType(Device.ConnectedNetType.getObjectByValue(dtConnection.ConnectInfoLocal(0)));
		device.setConnectedConnectType(Device.ConnectedConnectType.getObjectByValue(dtConnection.ConnectInfoLocal(1)));
		// Null when the router reports no disk or its reply cannot be read.
		device.setDevDiskInfo(getDevDiskInfo());
		// Storage is fetched only for router types. For any other type Global's current remote
		// device keeps its earlier value.
		if (device.getDeviceType() != null && device.getDeviceType().isRouter()) {
			global.setCurRemoteDevice(getStorage());
		}
		// Key and name are both saved through Global with the context.
		global.setLastLoginDeviceKey(context, device.getKey());
		global.setLastLoginDeviceName(context, device.getName());
		global.setConnected(true, device, permissionType);
	}

	/**
	 * GetDevDiskSpaceRemote has no parser in the app; its reply is read as the header plus
	 * Key (the disk id the remote file cache is filed under), DiskSize and UsableSize (bytes),
	 * DiskStatus (1, or the disk codes 17/18/19).
	 * Null when the router has no disk.
	 */
	private static DeviceDiskInfo getDevDiskInfo() {
		try {
			String json = dtConnection.GetDevDiskSpaceRemote();
			// A null reply, a failed header or an empty Key all give null, so a missing disk and a
			// bad reply look the same.
			if (json == null) {
				return null;
			}
			JSONObject jsonObject = new JSONObject(json);
			// getJSONObject throws when the header is missing, and the catch turns that into null
			// as well.
			if (!jsonObject.getJSONObject("BasicResponseHeader").getBoolean("Success") || TextUtils.isEmpty(jsonObject.optString("Key"))) {
				return null;
			}
			DeviceDiskInfo deviceDiskInfo = new DeviceDiskInfo();
			deviceDiskInfo.setKey(jsonObject.getString("Key"));
			// Sizes default to 0 and the status to 1 when the reply leaves them out.
			deviceDiskInfo.setDiskSize(jsonObject.optDouble("DiskSize", 0));
			deviceDiskInfo.setUsableSize(jsonObject.optDouble("UsableSize", 0));
			deviceDiskInfo.setDiskStatus(DeviceDiskStatus.getObject(jsonObject.optInt("DiskStatus", 1)));
			return deviceDiskInfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The router's first online storage device (else its first), as the storage poll reports them. */
	private static RouterTFCardResponse.TFResponseStruct getStorage() {
		try {
			// Polls with the fixed router session id and 0L. An exception from the poll also gives
			// null.
			List<RouterTFCardResponse.TFResponseStruct> storageList = RouterUbusManager.getInstance()
					.GetTFCardStatus(ConnectionConstant.ROUTER_SESSIONID, 0L).getM_res();
			if (storageList == null || storageList.isEmpty()) {
				return null;
			}
			for (RouterTFCardResponse.TFResponseStruct storage : storageList) {
				// Status 1 counts as online: statuses [0, 1, 1] return the second entry, and [0,
				// 0] return the first.
				if (storage.getStatus() == 1) {
					return storage;
				}
			}
			return storageList.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void disConnect(Context context) {
		Device device = global.getCurConnectedDevice();
		// An empty key is sent when nothing is connected. Global is marked disconnected whatever
		// the native does.
		dtConnection.DisConnectRemote(device == null ? "" : device.getKey());
		global.setConnected(false, null, null);
	}

	/** DisConnectRemote, waiting at most timeoutMs for it. */
	public static void disconnectServer(int timeoutMs) {
		// Read before the thread starts, so the key is the one connected at call time.
		final Device device = global.getCurConnectedDevice();
		Thread thread = new Thread("disconnectServer") {
			@Override
			public void run() {
				dtConnection.DisConnectRemote(device == null ? "" : device.getKey());
			}
		};
		thread.start();
		try {
			// join returns after timeoutMs even if the native is still running, and that thread
			// keeps going. A timeoutMs of 0 waits without limit, as Thread.join(0) does.
			thread.join(timeoutMs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Connects devKey again, on the LAN if it answers there, else through the relay (a tourist,
	 * with null credentials, only on the LAN); also while still marked connected, as the heartbeat
	 * asks when it finds the link cut.
	 */
	public static LoginResult reConnect(Context context, String devKey, String userName, String password) {
		// A null context falls back to the application context, which the broadcast and connect
		// calls read the phone serial from.
		if (context == null) {
			context = global.getApplicationContext();
		}
		// The flag spans the whole attempt and is cleared in finally on every return path.
		global.setReconnecting(true);
		try {
			// userName == null asks every router on the LAN, so a caller without credentials can
			// still reach devKey. nonNull turns a missing list into an empty one.
			Device device = findDevice(nonNull(findLanDeviceByBrodcastRemote(context, userName, password, userName == null)), devKey);
			if (device != null) {
				return userConnectLANDevice(context, userName, password, device)
						? LoginResult.SUCCESS_AND_CONNECTED : LoginResult.FAILED_CONNECT_DEVICE;
			}
			// Without credentials there is no relay sign-in to try, so a device not found on the
			// LAN ends here.
			if (userName == null) {
				return LoginResult.FAILED_NO_DEVICE;
			}
			ConnectServerResponse connectServerResponse = connectServer(context, userName, password);
			// Only the two sign-in codes go on; any other login result is returned unchanged.
			if (connectServerResponse.getLoginResult() != LoginResult.SUCCESS_NOT_CONNECTED
					&& connectServerResponse.getLoginResult() != LoginResult.FAILED_NO_DEVICE) {
				return connectServerResponse.getLoginResult();
			}
			// devKey must be in the relay's list, and a null devKey never matches.
			device = findDevice(connectServerResponse.getDeviceList(), devKey);
			if (device == null) {
				return LoginResult.FAILED_NO_DEVICE;
			}
			return userConnectWANDevice(context, userName, password, device)
					? LoginResult.SUCCESS_AND_CONNECTED : LoginResult.FAILED_CONNECT_DEVICE;
		} finally {
			global.setReconnecting(false);
		}
	}

	private static List<Device> nonNull(List<Device> deviceList) {
		return deviceList == null ? new ArrayList<Device>() : deviceList;
	}

	/** Asks on the current activity whether to reconnect devKey; the user's credentials are kept for it. */
	public static void reConnectHint(Context context, final String hint, final String devKey) {
		// With no foreground activity there is nowhere to show the prompt, so nothing happens and
		// reConnectUser is not updated.
		final Activity activity = global.getCurActivity();
		if (activity == null) {
			return;
		}
		// Keeps the last signed-in user after unLogin sets Global's user to null, so the prompt
		// can still reconnect with those credentials.
		if (global.getUser() != null) {
			reConnectUser = global.getUser();
		}
		activity.runOnUiThread(new Runnable() {
			private final Activity curActivity = activity;
			private final String defaultDevKey = devKey;
			private final String hintTip = hint;

			public void run() {
				// A prompt is built only when none is showing on this activity and Global is not
				// connected, logging in or connecting, and isUnlogin is false.
				if ((ConnectionUtil.reconnectDialogExp == null || !ConnectionUtil.reconnectDialogExp.isShowing() || this.curActivity != ConnectionUtil.global.getCurActivity()) && !ConnectionUtil.global.isConnected() && !ConnectionUtil.global.isLogining() && !ConnectionUtil.global.isConnecting() && !ConnectionUtil.global.isUnlogin()) {
					// Cancel only closes the prompt. Confirm starts reConnectWithProgressDialog
					// with the captured device key.
					ConnectionUtil.reconnectDialogExp = new XAlertDialog.Builder(this.curActivity).setTitle(R.string.dialog_title).setMessage(this.hintTip).setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ConnectionUtil.reConnectWithProgressDialog(defaultDevKey, curActivity.getString(R.string.connection_reconnecting_tip));
						}
					}).create();
					ConnectionUtil.reconnectDialogExp.setCancelable(true);
					// Both listeners null the field, so the next hint can build a fresh prompt.
					ConnectionUtil.reconnectDialogExp.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							ConnectionUtil.reconnectDialogExp = null;
						}
					});
					ConnectionUtil.reconnectDialogExp.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							ConnectionUtil.reconnectDialogExp = null;
						}
					});
					// A finishing activity cannot host the dialog, so the prompt just built is
					// dropped.
					if (this.curActivity == null || this.curActivity.isFinishing()) {
						ConnectionUtil.reconnectDialogExp = null;
						return;
					}
					ConnectionUtil.reconnectDialogExp.setOwnerActivity(this.curActivity);
					// The prompt is shown unless the last connection used the user's account and
					// the user is no longer signed in; in that case it is discarded.
					if (ConnectionUtil.global.getPreDeviceConnectedPermissionType() != Device.DeviceConnectedPermissionType.TYPE_AUTHENTICATION || ConnectionUtil.global.isLogin()) {
						ConnectionUtil.reconnectDialogExp.show();
						// On the video screen the dialog is centered and sized to 90% of the screen width
						if ("com.priviren.newwifijd.widget.activity.SohuVideoActivity".equals(ConnectionUtil.global.getActivityName())) {
							ConnectionUtil.reconnectDialogExp.getWindow().setGravity(17);
							// Width is 90% of the screen, cast down: a 1080-pixel-wide screen
							// gives a 972-pixel dialog.
							ConnectionUtil.reconnectDialogExp.getWindow().setLayout((int) (((double) ConnectionUtil.global.getScreenWidth()) * 0.9d), -2);
							return;
						}
						return;
					}
					ConnectionUtil.reconnectDialogExp = null;
				}
			}
		});
	}

	public static void reConnectWithProgressDialog(final String devKey, final String tip) {
		final Activity activity = global.getCurActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			private final Activity curActivity = activity;
			private final String defaultDeviceKey = devKey;

			public void run() {
				// One reconnect at a time: while the worker is alive, a second call shows nothing
				// and starts nothing.
				if (ConnectionUtil.reConnectThread == null || !ConnectionUtil.reConnectThread.isAlive()) {
					String title;
					if (TextUtils.isEmpty(tip)) {
						title = this.curActivity.getString(R.string.connection_reconnecting_tip);
					} else {
						title = tip;
					}
					// Shown on the UI thread before the worker starts, so it stays on screen for
					// the whole attempt.
					ConnectionUtil.reconnectProgressDialog = XProgressDialog.show(this.curActivity, title);
					ConnectionUtil.reconnectProgressDialog.setCancelable(true);
					ConnectionUtil.reconnectProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							ConnectionUtil.reconnectProgressDialog = null;
						}
					});
					ConnectionUtil.reConnectThread = new Thread(new Runnable() {
						public void run() {
							LoginResult loginResult;
							// If another path connected in the meantime, this counts as success
							// without touching the link.
							if (ConnectionUtil.global.isConnected()) {
								loginResult = LoginResult.SUCCESS_AND_CONNECTED;
							} else {
								// Disconnects first, then reconnects with the stored reConnectUser
								// credentials (none for a tourist).
								ConnectionUtil.disConnect(curActivity);
								User user = ConnectionUtil.reConnectUser;
								// With no saved user both credentials are null, so reConnect tries
								// only the LAN, where every router is asked to answer.
								loginResult = ConnectionUtil.reConnect(curActivity, defaultDeviceKey, user == null ? null : user.getUserName(), user == null ? null : user.getPassword());
							}
							final LoginResult result = loginResult;
							curActivity.runOnUiThread(new Runnable() {
								public void run() {
									if (ConnectionUtil.reconnectProgressDialog != null && ConnectionUtil.reconnectProgressDialog.isShowing()) {
										ConnectionUtil.reconnectProgressDialog.dismiss();
										ConnectionUtil.reconnectProgressDialog = null;
									}
									// Success clears the saved credentials. A failure shows the
									// prompt again with the failure text, so the user can keep
									// retrying.
									if (result == LoginResult.SUCCESS_AND_CONNECTED) {
										XToast.showToast(R.string.connection_reconnect_success, 0);
										ConnectionUtil.reConnectUser = null;
										return;
									}
									ConnectionUtil.reConnectHint(curActivity, curActivity.getString(R.string.connection_reconnect_failed), defaultDeviceKey);
								}
							});
						}
					});
					ConnectionUtil.reConnectThread.start();
				}
			}
		});
	}

	/**
	 * Posted to the UI thread; the field is cleared even when the dialog was not showing.
	 */
	public static void closeReconnectDialog() {
		Activity activity = global.getCurActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (reconnectDialogExp != null && reconnectDialogExp.isShowing()) {
					reconnectDialogExp.dismiss();
				}
				reconnectDialogExp = null;
			}
		});
	}

	/**
	 * activity must not be null. The callback, if any, receives true on both confirm and cancel,
	 * so it only signals that the tip closed.
	 */
	public static void showPayTip(final Activity activity, final long freeTimeDay, final CheckStatusCallback callback) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				XAlertDialog payDialogExp = new XAlertDialog.Builder(activity).setTitle(R.string.dialog_title).setMessage(activity.getString(R.string.pay_free_time_tip, new Object[]{Long.valueOf(freeTimeDay)})).setNegativeButton(R.string.global_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.callback(true);
						}
					}
				}).create();
				payDialogExp.setCancelable(true);
				payDialogExp.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if (callback != null) {
							callback.callback(true);
						}
					}
				});
				// Set just before show(), so hasFreeTime will not show the tip again.
				ConnectionUtil.isShownPayTip = true;
				payDialogExp.show();
			}
		});
	}

	/** Checks the connected router's disk off the UI thread and always reports usability through the callback. */
	public static void checkRemoteStorage(final Context context, final CheckStatusCallback callback) {
		// With no device, the callback runs at once on the caller's thread with false, and no
		// dialog appears.
		Device device = global.getCurConnectedDevice();
		if (device == null) {
			callback.callback(false);
			return;
		}
		// Only an Activity context gets the progress dialog and the result toasts; any other
		// context gets only the callback.
		if (context instanceof Activity) {
			checkStatusDialog = XProgressDialog.show(context, R.string.check_router_disk_checking_tip);
		}
		// Read once on the calling thread; the worker uses this snapshot even if the device
		// changes.
		final RemoteStorageMountStatus remoteStorageMountStatus = device.getRemoteStorageMountStatus();
		new Thread() {
			public void run() {
				boolean isUsableOfDisk = true;
				int result = -99;
				// Only the init-and-checking state asks the router. Not mounted is unusable with
				// no call, and every other state counts as usable. result stays -99 when no call
				// is made.
				switch (remoteStorageMountStatus) {
					case STATUS_INIT_AND_CHECKING:
						result = ConnectionUtil.dtConnection.ConnectInfoRemote(8);
						// Any answer other than 1 makes the disk unusable.
						if (result != 1) {
							isUsableOfDisk = false;
							break;
						}
						break;
					case STATUS_NOT_MOUNT:
						isUsableOfDisk = false;
						break;
					default:
						break;
				}
				final boolean isUsableOfDiskFinal = isUsableOfDisk;
				final int resultFinal = result;
				if (context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							if (ConnectionUtil.checkStatusDialog != null && ConnectionUtil.checkStatusDialog.isShowing()) {
								ConnectionUtil.checkStatusDialog.dismiss();
								ConnectionUtil.checkStatusDialog = null;
							}
							if (!isUsableOfDiskFinal) {
								// -1 shows the network timeout toast. Any other failure, including
								// the -99 left by the not-mounted case, shows the no-disk toast.
								if (resultFinal == -1) {
									XToast.showToast(R.string.global_network_timeout, 0);
								} else if (resultFinal != 1) {
									XToast.showToast(R.string.check_router_disk_no_disk_tip, 0);
								}
							}
						}
					});
				}
				// Runs on the worker thread, not the UI thread. It may run before the posted
				// dismiss has taken effect.
				callback.callback(isUsableOfDisk);
			}
		}.start();
	}

	/** HeartBeatRemote, bounded by timeoutMs: 0 online, 8 cut, -1 (no answer in time) uncertain. */
	public static int heartBeat(final String deviceSerNum, int timeoutMs) {
		// A one-element array lets the worker hand back its result; the -1 stays if the worker has
		// not finished.
		final int[] result = {-1};
		Thread thread = new Thread("heartBeat") {
			@Override
			public void run() {
				result[0] = dtConnection.HeartBeatRemote(deviceSerNum);
			}
		};
		thread.start();
		try {
			thread.join(timeoutMs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// A worker still alive after the timed join yields -1 even if the native returns later;
		// that thread is left running.
		return thread.isAlive() ? -1 : result[0];
	}

	public static String getDesEncrypt(String src) {
		return dtConnection.DesEncrptLocal(src);
	}

	/** The relay account of a sign-in user id, raw: {"Info":{"xc_uid","xc_pwd"}}; "" on no answer. */
	public static String getAccountRemote(String userid) {
		String json = dtConnection.ConnectServerGetAccountRemote(userid);
		// A null reply is returned as an empty string.
		return json == null ? "" : json;
	}

	/** QueryAcountRemote(account, router ip, 0). */
	public static QueryLoginAccountInRouterResult queryAcountByBrodcastRemote(Context context, String account, String routerIp) {
		// Maps the native's int through QueryLoginAccountInRouterResult.getObject. context is not
		// used, and the same holds for the two account calls below.
		return QueryLoginAccountInRouterResult.getObject(dtConnection.QueryAcountRemote(account, routerIp, 0));
	}

	public static VertifyRouterAccountRemoteResult vertifyRouterAccountByBrodcastRemote(Context context, String userName,
			String desPassword, String routerIp) {
		return VertifyRouterAccountRemoteResult.getObject(dtConnection.VertifyRouterAccountRemote(userName, desPassword, routerIp));
	}

	/** InformAcountRemote(xc uid, xc password, router ip, 0): binds the account to the router. */
	public static LoginAccountInRouterResult loginAccountInRouterByBrodcastRemote(Context context, String xcUid,
			String xcPwd, String routerIp) {
		return LoginAccountInRouterResult.getObject(dtConnection.InformAcountRemote(xcUid, xcPwd, routerIp, 0));
	}

	public static GetDeviceByDeviceIdAndBdussResponse getDeviceByDeviceIdAndBdussRemoteForBaidu(String deviceId,
			String bduss, String sign, String serverUrl) {
		// A null or empty serverUrl uses the default query. Any other value sends the query to
		// that server through the second native.
		String json = TextUtils.isEmpty(serverUrl) ? dtConnection.QueryDeviceIdRemote(deviceId, bduss, sign)
				: dtConnection.QueryDeviceIdRemoteForBDTest(deviceId, bduss, sign, serverUrl);
		return GetDeviceByDeviceIdAndBdussResponse.parse(json);
	}

	// ------------------------------------------------------------------ router commands

	public static String initRouter(int versionCode, String deviceSerNum, int systemType, String sessionId,
			String phoneName, String routerUserName, String routerPassword) {
		// Arguments pass through unchanged, and the raw reply string goes back to the caller; the
		// command wrappers below do the same.
		return dtConnection.XRInitializeLocal(versionCode, deviceSerNum, systemType, sessionId, phoneName,
				routerUserName, routerPassword);
	}

	public static String verityRouterAccountRemote() {
		return dtConnection.XRVerityAccountRemote();
	}

	public static String excuteRouterCmd(String routerUUID, String cmd, String params) {
		return dtConnection.XRExcuteCmdRemote(routerUUID, cmd, params);
	}

	public static String excuteCommonCmd(String requestJson) {
		return dtConnection.ExcuteCommonCmdRemote(requestJson);
	}

	public static String excuteUbusCmd(String jsonRpc) {
		return dtConnection.ExcuteUbusCmdRemote(jsonRpc);
	}

	public static GetXunleiInfoResponse GetXunleiInfo(String jsonRpc) {
		// Runs the JSON-RPC request through the same native as excuteUbusCmd, then parses its
		// reply.
		return GetXunleiInfoResponse.parse(dtConnection.ExcuteUbusCmdRemote(jsonRpc));
	}

	// ------------------------------------------------------------------ remote files

	public static List<RemoteFile> getCustomDirectory() throws ConnectException {
		GetCustomDirListResponse response = GetCustomDirListResponse.parse(dtConnection.GetCustomDirListRemote());
		// A failed header becomes a ConnectException carrying the error code. The other listings
		// below do the same.
		if (!response.isSuccess()) {
			throw new ConnectException("GetCustomDirListRemote: " + response.getErrorCode());
		}
		return response.getRemoteFileList();
	}

	public static List<RemoteFile> getDirectory(RemoteFile remoteDir) throws ConnectException {
		// With no filter, every entry the reply holds is returned.
		return getDirectory(remoteDir, null);
	}

	public static List<RemoteFile> getDirectory(RemoteFile remoteDir, RemoteFileFilter remoteFileFilter) throws ConnectException {
		// The directory and the filter are both handed to the parser together with the reply.
		GetDirResponse response = GetDirResponse.parse(dtConnection.GetDirRemote(remoteDir.getAbsolutePath()), remoteDir, remoteFileFilter);
		if (!response.isSuccess()) {
			throw new ConnectException("GetDirRemote: " + response.getErrorCode());
		}
		return response.getRemoteFileList();
	}

	public static GetDefaultDirFileNumResponse getDefaultDirectoryFileNum(GetDefaultDirectoryType type) {
		// Unlike the listings, this returns the parsed response without checking success.
		return GetDefaultDirFileNumResponse.parse(dtConnection.GetDefaultFileListsCountRemote(type.getValue()));
	}

	public static List<RemoteFile> getDefaultDirectory(RemoteFile rootDir, GetDefaultDirectoryType type, int start,
			int count, int arg1, int arg2, RemoteFileFilter remoteFileFilter) throws ConnectException {
		// start, count, arg1 and arg2 go to the native unchanged; rootDir and the filter go to the
		// parser.
		GetDefaultDirResponse response = GetDefaultDirResponse.parse(
				dtConnection.GetDefaultFileListsRemote(type.getValue(), start, count, arg1, arg2), rootDir, remoteFileFilter);
		if (!response.isSuccess()) {
			throw new ConnectException("GetDefaultFileListsRemote: " + response.getErrorCode());
		}
		return response.getRemoteFileList();
	}

	public static RenameDirOrFileRemoteResult renameFileRemote(String srcPath, String destPath) {
		// These four calls each map the native's int through their result enum's getObject.
		return RenameDirOrFileRemoteResult.getObject(dtConnection.RenameDirOrFileRemote(srcPath, destPath));
	}

	public static MoveDirOrFileRemoteResult moveFileRemote(String srcPath, String destPath) {
		return MoveDirOrFileRemoteResult.getObject(dtConnection.MoveDirOrFileRemote(srcPath, destPath));
	}

	public static DeleteFileRemoteResult deleteFileRemote(String path) {
		return DeleteFileRemoteResult.getObject(dtConnection.DelDirOrFileRemote(path));
	}

	public static CreateDirRemoteResult createDirRemote(String path) {
		return CreateDirRemoteResult.getObject(dtConnection.CreateFolderRemote(path));
	}

	public static GetRemoteImageDimensionResult getRemoteImageDimension(String path) {
		return GetRemoteImageDimensionResult.parse(dtConnection.GetFileDimension(path));
	}

	/**
	 * Request: {"SearchType","SearchPath","TargetType","FileType","FileName","MinSize","MaxSize",
	 * "StartTime","EndTime"}; times "yyyy-MM-dd HH:mm:ss", "" when not given.
	 */
	public static FindFileResponse findFileRemote(int searchType, String searchPath, int targetFileType,
			RemoteFileType remoteFileType, String fileName, long minFileSize, long maxFileSize, Date startDate, Date endDate) {
		// Created per call rather than shared, as SimpleDateFormat instances are not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		JSONObject request = new JSONObject();
		try {
			request.put("SearchType", searchType);
			request.put("SearchPath", searchPath);
			request.put("TargetType", targetFileType);
			// A null type is sent as -1, and a null name as an empty string.
			request.put("FileType", remoteFileType == null ? -1 : remoteFileType.getValue());
			request.put("FileName", fileName == null ? "" : fileName);
			request.put("MinSize", minFileSize);
			request.put("MaxSize", maxFileSize);
			request.put("StartTime", startDate == null ? "" : format.format(startDate));
			request.put("EndTime", endDate == null ? "" : format.format(endDate));
		} catch (Exception e) {
			// A failed put is only logged, so the request still goes out with the keys added
			// before it.
			e.printStackTrace();
		}
		return FindFileResponse.parse(dtConnection.FindFileRemote(request.toString()));
	}

	/** GetFileStatus({"TimeStamp","Type","Path"}): the changes since timeStamp on the connected disk. */
	public static GetFileChangeListResponse getFileChangeListRemote(String timeStamp, int type, String path) {
		JSONObject request = new JSONObject();
		try {
			request.put("TimeStamp", timeStamp);
			request.put("Type", type);
			request.put("Path", path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Device device = global.getCurConnectedDevice();
		// The connected disk's Key goes to the parser. With no device or no disk info it is an
		// empty string.
		String usbKey = device != null && device.getDevDiskInfo() != null ? device.getDevDiskInfo().getKey() : "";
		return GetFileChangeListResponse.parse(usbKey, dtConnection.GetFileStatus(request.toString()));
	}

	public static RemoteDirConfigResponse getRemoteDirConfigRemote() {
		return RemoteDirConfigResponse.parse(dtConnection.GetConfigDirRemote());
	}

	/** Request: {"OpType","OpArgs","FileList":[paths],"DestDir"} (DestDir "" when none, as for delete). */
	public static CreateAsynFileOperateResponse createAsynFileOperateRemote(int opType, int opArgs, List<String> pathList,
			String destDir) {
		JSONObject request = new JSONObject();
		try {
			request.put("OpType", opType);
			request.put("OpArgs", opArgs);
			// Paths go out as a JSON array in list order.
			request.put("FileList", new JSONArray(pathList));
			request.put("DestDir", destDir == null ? "" : destDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CreateAsynFileOperateResponse.parse(dtConnection.CreateAsynFileOperateRemote(request.toString()));
	}

	/** Request: {"TaskId"}. */
	public static GetAsynFileOperateResponse getAsynFileOperateStatusRemote(int taskId) {
		// Status and cancel both send the one-key request that taskIdRequest builds.
		return GetAsynFileOperateResponse.parse(dtConnection.GetAsynFileOperateStatusRemote(taskIdRequest(taskId)));
	}

	/** Request: {"TaskId"}. */
	public static CancelAsynFileOperateResponse cancelAsynFileOperateRemote(int taskId) {
		return CancelAsynFileOperateResponse.parse(dtConnection.CancelAsynFileOperateRemote(taskIdRequest(taskId)));
	}

	private static String taskIdRequest(int taskId) {
		JSONObject request = new JSONObject();
		try {
			request.put("TaskId", taskId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request.toString();
	}

	/** GetXRPicVedioCount(path): the header plus Count (pictures and videos under path); 0 on failure. */
	public static int GetAllPictureAndVideoCnt(String path) {
		try {
			String json = dtConnection.GetXRPicVedioCount(path);
			JSONObject jsonObject = new JSONObject(json);
			// A false Success gives 0, the same as bad JSON or a null reply, so 0 does not tell a
			// failure from an empty folder.
			return jsonObject.getJSONObject("BasicResponseHeader").getBoolean("Success") ? jsonObject.getInt("Count") : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** Request: {"Path","Start","Count"}. */
	public static GetAllPictureAndVideoResponse GetAllPictureAndVideo(String path, int start, int count) {
		JSONObject request = new JSONObject();
		try {
			request.put("Path", path);
			request.put("Start", start);
			request.put("Count", count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetAllPictureAndVideoResponse.parse(dtConnection.GetXRPicVedioList(request.toString()));
	}

	/** GetSohuTv over the whole disk ("/"): the Sohu video folders with their covers. */
	public static SoHuTVFolderResponseModel getSohuTVCoverInfo() {
		return SoHuTVFolderResponseModel.parse(dtConnection.GetSohuTv("/"));
	}

	public static SohuVideoResponse getSohuVideoLst(String tvPath) {
		return SohuVideoResponse.parse(dtConnection.GetSohuTvList(tvPath));
	}

	/** Path separator of the connected device: "\\" for a Windows PC, "/" for routers and the rest. */
	public static String getTargetSep() {
		Device device = global.getCurConnectedDevice();
		// No connection or an unknown device type falls back to "/".
		return device != null && device.getDeviceType() != null && device.getDeviceType().isPC() ? "\\" : "/";
	}

	// ------------------------------------------------------------------ transfers

	public static TransmissionResult upload(UploadFile uploadFile) {
		// Without a listener, the caller learns the transfer id only from uploadFile after the ask
		// step.
		return upload(uploadFile, null);
	}

	/**
	 * Blocking: AskUploadRemote(resume, md5, remote path, size) gives FileId and Offset, then the
	 * file goes up from Offset in chunks; UploadRemote answers the length it took, < 0 on
	 * error or stop, or a disk code.
	 */
	public static TransmissionResult upload(UploadFile uploadFile, OnTransmissionTaskCreateSuccessListener onTransmissionTaskCreateSuccessListener) {
		File file = new File(uploadFile.getUploadFileLocalPath());
		// Checked before any network call, so a missing local file never reaches the router.
		if (!file.exists()) {
			return TransmissionResult.FAILED_FILE_NOT_EXIST;
		}
		String remotePath = uploadFile.getUploadFileRemotePath();
		// Resume is always requested, so the router's Offset decides where the upload restarts.
		AskUploadResponse askUploadResponse = AskUploadResponse.parse(
				dtConnection.AskUploadRemote(true, uploadFile.getMd5(), remotePath, file.length()));
		if (!askUploadResponse.isAllowUpload()) {
			// A refusal maps its error code through transmissionResultOf: 19 becomes
			// FAILED_STORAGE_DEVICE_NO_SPACE.
			return transmissionResultOf(askUploadResponse.getErrorCode());
		}
		int transferId = askUploadResponse.getTransferId();
		// The id is stored on the task and reported before the first chunk, so it is known while
		// the loop below runs.
		uploadFile.setTransferId(transferId);
		if (onTransmissionTaskCreateSuccessListener != null) {
			onTransmissionTaskCreateSuccessListener.onTransmissionTaskCreateSuccess(transferId, remotePath);
		}
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(file, "r");
			// Example: an Offset of 131,072 skips the two full 65,536-byte chunks the router
			// already holds.
			randomAccessFile.seek(askUploadResponse.getOffset());
			byte[] buffer = new byte[TRANSFER_CHUNK_SIZE];
			int len;
			// read returns -1 at end of file. A 150,000-byte file from offset 0 goes up as 65,536,
			// 65,536 and 18,928 bytes.
			while ((len = randomAccessFile.read(buffer)) > 0) {
				int sent = dtConnection.UploadRemote(remotePath, buffer, len, transferId);
				if (sent < 0) {
					// Status "6" means the transfer was stopped and becomes FAILED_PAUSE; any
					// other status becomes FAILED_NO_TRAN.
					return stoppedOrFailed(GetTransmitStatus(null, remotePath, transferId));
				}
				// The disk codes (17 not mounted, 18 read-only, 19 full) also end it.
				if (sent != len && sent >= 17 && sent <= 19) {
					return transmissionResultOf(sent);
				}
			}
			return TransmissionResult.SUCCESS;
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O error on the local file also stops the router side and is reported as a
			// missing file.
			dtConnection.StopFileTransmissionLocal(remotePath, transferId);
			return TransmissionResult.FAILED_FILE_NOT_EXIST;
		} finally {
			closeQuietly(randomAccessFile);
		}
	}

	/**
	 * Blocking: AskDownloadRemote (resuming from the local file's length when it is shorter than
	 * the remote file), then DownloadRemote chunks [status, length, bytes] until status "1".
	 * Share tasks take the Share* natives with the sharing device's key.
	 */
	public static TransmissionResult download(Context context, DownloadFile downloadFile) {
		// Only TASK_XCLOUD_SHARE_DOWNLOAD uses the share natives with destKey; every other task
		// type uses the plain ones.
		boolean isShare = downloadFile.getTransmissionTaskType() == TransmissionTaskType.TASK_XCLOUD_SHARE_DOWNLOAD;
		String destKey = downloadFile.getDestDeviceKey();
		String remotePath = downloadFile.getDownloadFileRemotePath();
		File file = new File(downloadFile.getDownloadFileLocalAbsPath());
		// Creates the parent folders first so the RandomAccessFile below can be opened.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// Resumes only from a shorter local file: 40,000 local bytes of a 100,000-byte file give
		// offset 40,000. A missing file, or one as large or larger, restarts at 0.
		long offset = file.exists() && file.length() < downloadFile.getFileSize() ? file.length() : 0;
		boolean isPartial = offset > 0;
		String md5 = downloadFile.getMd5() == null ? "" : downloadFile.getMd5();
		String askJson = isShare
				? dtConnection.ShareAskDownloadRemote(destKey, isPartial, md5, offset, remotePath, Integer.MAX_VALUE, XCloudShareType.SHARE_TYPE_PRIVATE.getValue())
				: dtConnection.AskDownloadRemote(isPartial, md5, offset, remotePath, Integer.MAX_VALUE);
		AskDownloadResponse askDownloadResponse = AskDownloadResponse.parse(askJson);
		if (!askDownloadResponse.isSuccess() || !askDownloadResponse.isAllowDownload()) {
			return transmissionResultOf(askDownloadResponse.getErrorCode());
		}
		int transferId = askDownloadResponse.getTransferId();
		downloadFile.setTransferId(transferId);
		// The router's MD5 only fills in a missing one and never replaces a known one.
		if (TextUtils.isEmpty(downloadFile.getMd5()) && !TextUtils.isEmpty(askDownloadResponse.getMd5())) {
			downloadFile.setMd5(askDownloadResponse.getMd5());
		}
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(file, "rw");
			// setLength cuts the file to the router's offset. A local 40,000 bytes with an offset
			// of 32,768 loses its last 7,232 bytes before writing resumes.
			randomAccessFile.setLength(askDownloadResponse.getOffset());
			randomAccessFile.seek(askDownloadResponse.getOffset());
			while (true) {
				Object[] chunk = isShare ? dtConnection.ShareDownLoadRemote(destKey, remotePath, transferId)
						: dtConnection.DownloadRemote(remotePath, transferId);
				// A null chunk is treated as status "-1".
				String status = chunk == null ? "-1" : String.valueOf(chunk[0]);
				// Status -1 and 2 both end the loop, and the transfer status then tells a pause
				// from a failure.
				if ("-1".equals(status) || "2".equals(status)) {
					return stoppedOrFailed(GetTransmitStatus(isShare ? destKey : null, remotePath, transferId));
				}
				// chunk[1] is the byte count to write. A chunk with null bytes writes nothing, but
				// its status still counts.
				if (chunk[2] != null) {
					randomAccessFile.write((byte[]) chunk[2], 0, Integer.parseInt(String.valueOf(chunk[1])));
				}
				// Status "1" marks the last chunk, which is written just above; any other status
				// loops for more.
				if ("1".equals(status)) {
					return TransmissionResult.SUCCESS;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (isShare) {
				dtConnection.ShareStopFileTransmissionLocal(destKey, remotePath, transferId);
			} else {
				dtConnection.StopFileTransmissionLocal(remotePath, transferId);
			}
			// An I/O error while writing stops the transfer and is reported as no space.
			return TransmissionResult.FAILED_STORAGE_DEVICE_NO_SPACE;
		} finally {
			closeQuietly(randomAccessFile);
		}
	}

	/** Status code ("kind" 5) of a transfer; the share form when destKey is given. */
	private static String GetTransmitStatus(String destKey, String remotePath, int transferId) {
		// A null destKey picks the plain call. The share call takes the path and kind in a
		// different order.
		return destKey == null ? dtConnection.GetTransmitStatusLocal(5, remotePath, transferId)
				: dtConnection.ShareGetTransmitStatusLocal(destKey, remotePath, 5, transferId);
	}

	/** "6" is a transfer stopped by StopFileTransmissionLocal (a pause); anything else broke it. */
	private static TransmissionResult stoppedOrFailed(String status) {
		return "6".equals(status) ? TransmissionResult.FAILED_PAUSE : TransmissionResult.FAILED_NO_TRAN;
	}

	/** The disk codes 17/18/19, -1 the network, -14 a missing file, -25 refused; else the router refused. */
	private static TransmissionResult transmissionResultOf(int errorCode) {
		// An unlisted code, including 0, falls through to FAILED_SERVER_REFUSE.
		switch (errorCode) {
			case 17:
				return TransmissionResult.FAILED_STORAGE_DEVICE_NOT_MOUNT;
			case 18:
				return TransmissionResult.FAILED_STORAGE_DEVICE_READONLY;
			case 19:
				return TransmissionResult.FAILED_STORAGE_DEVICE_NO_SPACE;
			case -1:
				return TransmissionResult.FAILED_NO_TRAN;
			case -14:
				return TransmissionResult.FAILED_FILE_NOT_EXIST;
			case -25:
				return TransmissionResult.FAILED_NO_JURISDICTION;
			default:
				return TransmissionResult.FAILED_SERVER_REFUSE;
		}
	}

	private static void closeQuietly(RandomAccessFile randomAccessFile) {
		// Null when opening failed. A close error is only logged, so it cannot replace the result
		// already being returned.
		if (randomAccessFile != null) {
			try {
				randomAccessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** kind 5 status code, 3 bytes done, 1 speed in KB/s. */
	public static String getTransmissionStatus(int kind, String remotePath, int transferId) {
		return dtConnection.GetTransmitStatusLocal(kind, remotePath, transferId);
	}

	public static String getShareTransmissionStatus(String destKey, String remotePath, int kind, int transferId) {
		return dtConnection.ShareGetTransmitStatusLocal(destKey, remotePath, kind, transferId);
	}

	public static boolean stopFileTransmission(String remotePath, int transferId) {
		return dtConnection.StopFileTransmissionLocal(remotePath, transferId);
	}

	public static boolean stopShareFileTransmission(String destKey, String remotePath, int transferId) {
		return dtConnection.ShareStopFileTransmissionLocal(destKey, remotePath, transferId);
	}

	/** GetThumbnailRemote chunks [status, length, bytes] ("0" more, "1" last) written to localAbsPath. */
	public static boolean downloadThumbnail(String remotePath, String localAbsPath, int width, int height,
			HttpUtil.OnDownloadFileListener onDownloadFileListener) {
		// Unlike download, this always writes the file from its start, since FileOutputStream
		// truncates it.
		File file = new File(localAbsPath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream outputStream = null;
		long size = 0;
		try {
			outputStream = new FileOutputStream(file);
			if (onDownloadFileListener != null) {
				// The total is given as 0 at start; during the copy both progress arguments are
				// the running size.
				onDownloadFileListener.onDownloadFileStart(remotePath, file, 0);
			}
			while (true) {
				Object[] chunk = dtConnection.GetThumbnailRemote(remotePath, width, height);
				String status = chunk == null ? "-1" : String.valueOf(chunk[0]);
				// Any status other than "0" or "1", including a null chunk, breaks to the failure
				// path, which deletes the partial file.
				if (!"0".equals(status) && !"1".equals(status)) {
					break;
				}
				int len = Integer.parseInt(String.valueOf(chunk[1]));
				outputStream.write((byte[]) chunk[2], 0, len);
				size += len;
				if (onDownloadFileListener != null) {
					onDownloadFileListener.onDownloadingFile(remotePath, size, size);
				}
				if ("1".equals(status)) {
					// Closed before the finish callback, so the listener sees a complete file.
					// outputStream is nulled so the finally block does not close it again.
					outputStream.close();
					outputStream = null;
					if (onDownloadFileListener != null) {
						onDownloadFileListener.onDownloadFileFinish(remotePath, file);
					}
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached on a bad status or any exception: the partial file is deleted and the listener
		// gets onDownloadError.
		file.delete();
		if (onDownloadFileListener != null) {
			onDownloadFileListener.onDownloadError(remotePath);
		}
		return false;
	}

	// ------------------------------------------------------------------ sharing

	public static XCloudShareGetDevListToMeResponse shareGetDevListToMe(XCloudShareType xCloudShareType, String shareEvidence) {
		// The share type and evidence go both to the native and to the parser.
		return XCloudShareGetDevListToMeResponse.parse(
				dtConnection.ShareGetDevsRemote(shareEvidence, xCloudShareType.getValue()), xCloudShareType, shareEvidence);
	}
}
