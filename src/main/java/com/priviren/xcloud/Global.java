/*
 * Keeps the app's process-wide state in one lazily created singleton: the user, the connecting,
 * current and previous devices, network type, settings, battery, guide flags and router storage
 * info. Setters compare the old and new value and, on a real change, call the listeners registered
 * through the register/unregister pairs or static hooks in the auto-sync, battery and network
 * utilities. A few fields persist in a GlobalDataUtil preference store, and most state is also
 * copied to and restored from an Android Bundle. setApplicationContext must run before any
 * preference access or state restore, because those paths call getApplicationContext().
 */
package com.priviren.xcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.DeviceDiskInfo;
import com.priviren.xcloud.domain.Setting;
import com.priviren.xcloud.domain.SyncDirectory;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.domain.UserPayInfo;
import com.priviren.xcloud.domain.router.ubus.RouterTFCardResponse;
import com.priviren.xcloud.interfaces.DeviceFilter;
import com.priviren.xcloud.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.interfaces.OnDeviceConnectingChangedListener;
import com.priviren.xcloud.interfaces.OnExitListener;
import com.priviren.xcloud.interfaces.OnLanDeviceListChangedListener;
import com.priviren.xcloud.interfaces.OnLoginSessionChangedListener;
import com.priviren.xcloud.interfaces.OnLoginStatusChangedListener;
import com.priviren.xcloud.interfaces.OnNetworkChangeListener;
import com.priviren.xcloud.interfaces.OnRemoteStorageChangedListener;
import com.priviren.xcloud.interfaces.OnRemoteStorageMountStatusListener;
import com.priviren.xcloud.interfaces.OnSettingChangeListener;
import com.priviren.xcloud.interfaces.OnUserDeviceListChangedListener;
import com.priviren.xcloud.interfaces.OnWiFiOnlyAndHasTransmissionListener;
import com.priviren.xcloud.services.impl.AutoSyncServiceImpl;
import com.priviren.xcloud.type.ChannelType;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.type.RemoteStorageMountStatus;
import com.priviren.xcloud.util.BatteryChangeNotifyUtil;
import com.priviren.xcloud.util.GlobalDataUtil;
import com.priviren.xcloud.util.NetWorkUtil;
import com.priviren.xcloud.util.SettingUtil;
import com.priviren.xcloud.util.XLog;
import com.priviren.xcloud.widget.service.NetTransmissionService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The constructor is private, so the only instance comes from getInstance; all callers share its
 * fields.
 */
public final class Global implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * These keys name values in both the GlobalDataUtil preference store and the instance-state
	 * Bundle, so renaming one changes both stored formats.
	 */
	private static final String LAST_LOGIN_DEVICE_NAME = "lastLoginDeviceName";//上一次登录的设备Name,关机后设置的持久化
	private static final String LAST_LOGIN_DEVICE_KEY = "lastLoginDeviceKey";//上一次登录的设备Key,关机后设置的持久化
	/**
	 * Written only as false, by saveFirstRun; loadGlobalConfigFromPref reads it with a default of
	 * true, so a fresh install reports a first run.
	 */
	private static final String IS_FIRST_RUN = "isFirstRun";//判断用户第一次运行该App
	private static final String IS_SHOWN_MAIN_GUIDE = "isShownMainGuide";
	private static final String IS_SHOWN_GUIDE="isShownGuide";//是否显示引导页
	private static final String IS_SHOWN_OPEN_SYNC_GUIDE = "isShownOpenSyncGuide";
	/**
	 * Persisted by saveGlobalConfigToPref and kept in the Bundle; this class never compares it
	 * with anything.
	 */
	private static final String PRE_VERSION_CODE="preVersionCode";
	private static final String LAST_CLEAR_LOCAL_IMAGE_CACHE_TIME = "lastClearLocalImageCacheTime";
	private static final String LAST_CLEAR_LOCAL_GARBAGE_TIME = "lastClearLocalGarbageTime";
	/**
	 * Public static timestamps that no method in this class reads or writes.
	 */
	public static long startTime;  
    public static long endTime; 
    /**
     * Plain holder; it is neither persisted nor placed in the saved Bundle.
     */
    private String activityName;
	
	/**
	 * Static, so it exists apart from the singleton instance; it is not saved to preferences or
	 * the Bundle and starts as an empty string in each process.
	 */
	private static String xunleiAccessToken = "";
	
	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public static String getXunleiAccessToken() {
		return xunleiAccessToken;
	}
	
	public static void setXunleiAccessToken(String xunleiAccessToken) {
		Global.xunleiAccessToken = xunleiAccessToken;
	}

	/**
	 * setRemoteStorage(List) swaps this reference and passes the old list to listeners as the
	 * previous value. Callers should therefore pass a new list rather than changing the one
	 * returned by getStorageInfoList, or previous and current would be the same object.
	 */
	private List<RouterTFCardResponse.TFResponseStruct> storageInfoList = new ArrayList<RouterTFCardResponse.TFResponseStruct>();
	/**
	 * Keyed map of storage entries, only exposed through its getter and setter; setRemoteStorage
	 * does not update it.
	 */
	private Map<String, RouterTFCardResponse.TFResponseStruct> storageInfo = new HashMap<String, RouterTFCardResponse.TFResponseStruct>();
	/**
	 * Values come only from setSohuVipStatus, which takes an int, so no entry is ever null.
	 */
	private Map<String, Integer> sovoVipStatus = new HashMap<String, Integer>();
	
	
	private Context applicationContext;
	private Activity curActivity;
	private static Global instance;
	private boolean isInitRouter = false;
	/**
	 * Separate from curConnectedDevice; setConnected never reads or changes it.
	 */
	private RouterTFCardResponse.TFResponseStruct curRemoteDevice;
	
	public RouterTFCardResponse.TFResponseStruct getCurRemoteDevice() {
		return curRemoteDevice;
	}

	public void setCurRemoteDevice(RouterTFCardResponse.TFResponseStruct curRemoteDevice) {
		this.curRemoteDevice = curRemoteDevice;
	}

	/**
	 * Private, so that getInstance is the only way to build the object.
	 */
	private Global(){
	}
	public List<RouterTFCardResponse.TFResponseStruct>  getStorageInfoList() {
		return storageInfoList;
	}

	public void setStorageInfoList(List<RouterTFCardResponse.TFResponseStruct> storageInfoList) {
		this.storageInfoList = storageInfoList;
	}

	public Map<String,RouterTFCardResponse.TFResponseStruct>  getStorageInfo() {
		return storageInfo;
	}

	public void setStorageInfo(Map<String,RouterTFCardResponse.TFResponseStruct> storageInfo) {
		this.storageInfo = storageInfo;
	}
	
	

	
	/**
	 * Screen size holders set by outside code; neither dimension is persisted or put in the
	 * Bundle.
	 */
	private int screenWidth;
	
	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeigth() {
		return screenHeigth;
	}

	public void setScreenHeigth(int screenHeigth) {
		this.screenHeigth = screenHeigth;
	}

	/**
	 * Declared after its accessors; initial value 0 until setScreenHeigth runs.
	 */
	private int screenHeigth;
	
	public int getCurFragmentIndex() {
		return curFragmentIndex;
	}

	public void setCurFragmentIndex(int curFragmentIndex) {
		this.curFragmentIndex = curFragmentIndex;
	}

	/**
	 * Not saved in the Bundle, so it goes back to 0 when the process is recreated.
	 */
	private int curFragmentIndex;
	
	/**
	 * containsKey is checked first so an unknown key gives -1 instead of unboxing null. Example:
	 * before any set, getSohuVipStatus("m1") returns -1; after setSohuVipStatus("m1", 2) it
	 * returns 2.
	 */
	public int getSohuVipStatus(String macId){
		return sovoVipStatus.containsKey(macId)?sovoVipStatus.get(macId):-1;
	}
	
	public void setSohuVipStatus(String macId,int status){
		sovoVipStatus.put(macId, status);
	}
	
	
	public boolean isInitRouter() {
		return isInitRouter;
	}
	public void setInitRouter(boolean isInitRouter) {
		this.isInitRouter = isInitRouter;
	}

	/**
	 * Starts as an empty string and is kept only in memory; it is not written to preferences or
	 * the Bundle.
	 */
	private String RouterUbusSid="";
	
	public String getRouterUbusSid() {
		return RouterUbusSid;
	}
	public void setRouterUbusSid(String routerUbusSid) {
		RouterUbusSid = routerUbusSid;
	}

	/**
	 * The class-level lock makes the null check and the creation one step, so two threads calling
	 * this first at the same time still get the same object.
	 */
	public synchronized static Global getInstance(){
		if (instance == null) {
			instance = new Global();
		}
		return instance;
	}
	
	/**
	 * Plain holder set by outside code; this class only stores and returns it.
	 */
	private DeviceFilter deviceFilter;
	public  DeviceFilter getDeviceFilter() {
		return deviceFilter;
	}
	public  void setDeviceFilter(DeviceFilter deviceFilter) {
		this.deviceFilter = deviceFilter;
	}
	private boolean isAutoNotifyWhenConnected;
	
	public  boolean isAutoNotifyWhenConnected() {
		return isAutoNotifyWhenConnected;
	}

	public  void setAutoNotifyWhenConnected(boolean isAutoNotifyWhenConnected) {
		// Prints each new value to standard output before storing it.
		System.out.println("setAutoNotifyWhenConnected:"+isAutoNotifyWhenConnected);
		this.isAutoNotifyWhenConnected = isAutoNotifyWhenConnected;
	}

	private boolean isAutoShowReconnectDialogWhenDisconnected;
	public boolean isAutoShowReconnectDialogWhenDisconnected() {
		return isAutoShowReconnectDialogWhenDisconnected;
	}

	public void setAutoShowReconnectDialogWhenDisconnected(
			boolean isAutoShowReconnectDialogWhenDisconnected) {
		this.isAutoShowReconnectDialogWhenDisconnected = isAutoShowReconnectDialogWhenDisconnected;
	}

	/**
	 * Saved and restored through the Bundle like the other configuration flags.
	 */
	private boolean isUseThunderInHttp;
	
	public boolean isUseThunderInHttp() {
		return isUseThunderInHttp;
	}

	public void setUseThunderInHttp(boolean isUseThunderInHttp) {
		this.isUseThunderInHttp = isUseThunderInHttp;
	}

	/**
	 * Preference access, the restore path and the transmission-service start all depend on this
	 * being set, so it should be set right after the first getInstance.
	 */
	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public Activity getCurActivity() {
		return curActivity;
	}

	public void setCurActivity(Activity curActivity) {
		this.curActivity = curActivity;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	/**
	 * Built with no Looper argument during field setup, so it binds to the Looper of the thread
	 * that first calls getInstance; that thread must have one, or the constructor throws.
	 */
	private Handler handler=new Handler();
	
	/**
	 * Written to the Bundle as its string value and rebuilt with ChannelType.getChannelType on
	 * restore.
	 */
	private ChannelType channelType = ChannelType.CHANNEL_DEFAULT;

	public ChannelType getChannelType() {
		return channelType;
	}

	public void setChannelType(ChannelType channelType) {
		this.channelType = channelType;
	}

	/**
	 * Returns the live list, not a copy; callers add and remove activities directly, and
	 * hasActivityRunning reads its size.
	 */
	public List<Activity> getActivityList() {
		return activityList;
	}

	/**
	 * Both start null; their getters reload everything from preferences whenever the value is null
	 * or empty.
	 */
	private String lastLoginDeviceName;
	private String lastLoginDeviceKey;
	/**
	 * A plain LinkedList with no locking, shared by whoever holds the list from getActivityList.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	private boolean isFirstRun = true;
	/**
	 * Cache of the last result of isLogin(); it changes only when isLogin() is called and is what
	 * onSaveInstanceState writes.
	 */
	private boolean isLogin;		//是否登录
	/**
	 * Set true by setUser when it fires onUnLogin and false when it fires onLogin; other user
	 * changes leave it as it is.
	 */
	private boolean isUnlogin;		//可用来显示是否注销
	private boolean isLogining;
	/**
	 * Starts as NETWORK_TYPE_NONE; setNetworkType ignores null, so it never becomes null through
	 * that setter.
	 */
	private NetworkType networkType = NetworkType.NETWORK_TYPE_NONE;
	/**
	 * Previous, current and connecting devices; setConnected moves a device from current to
	 * previous whenever it disconnects or is replaced.
	 */
	private Device preConnectedDevice;
	private Device curConnectedDevice;
	private Device connectingDevice;
	/**
	 * Null until setSetting is called; every setting getter then answers false and every setting
	 * setter does nothing.
	 */
	private Setting setting;
	private User user;
	private List<UserPayInfo> userPayInfoList;
	private Device.DeviceConnectedPermissionType preDeviceConnectedPermissionType;
	private Device.DeviceConnectedPermissionType curDeviceConnectedPermissionType;
	/**
	 * These four flags are volatile because they are read without a lock from threads other than
	 * the one that sets them.
	 */
	private volatile boolean isConnected;
	private volatile boolean isConnecting;
	private volatile boolean isConnectCut;
	private volatile boolean isReconnecting;
	
	/**
	 * The lists are ArrayLists with two locking styles: most are guarded by methods synchronized
	 * on this object, while the device-connect, exit and remote-storage lists are locked on the
	 * list itself.
	 */
	private List<OnSettingChangeListener> onSettingChangeListenerList = new ArrayList<OnSettingChangeListener>();
	private List<OnDeviceConnectChangedListener> onDeviceConnectChangedListenerList = new ArrayList<OnDeviceConnectChangedListener>();
	private List<OnDeviceConnectingChangedListener> onDeviceConnectingChangedListenerList = new ArrayList<OnDeviceConnectingChangedListener>();
	private List<OnLoginSessionChangedListener> onLoginSessionChangedListenerList = new ArrayList<OnLoginSessionChangedListener>();
	private List<OnLoginStatusChangedListener> onLoginStatusChangedListenerList = new ArrayList<OnLoginStatusChangedListener>();
	private List<OnExitListener> onExitListenerList = new ArrayList<OnExitListener>();
	private List<OnNetworkChangeListener> onNetworkChangeListenerList = new ArrayList<OnNetworkChangeListener>();
	private List<OnWiFiOnlyAndHasTransmissionListener> onWiFiOnlyAndHasTransmissionListenerList = new ArrayList<OnWiFiOnlyAndHasTransmissionListener>();
	private List<OnUserDeviceListChangedListener> onUserDeviceListChangedListenerList = new ArrayList<OnUserDeviceListChangedListener>();//userDeviceList
	private List<OnLanDeviceListChangedListener> onLanDeviceListChangedListenerList = new ArrayList<OnLanDeviceListChangedListener>();
	private List<OnRemoteStorageMountStatusListener> onRemoteStorageMountStatusListenerList = new ArrayList<OnRemoteStorageMountStatusListener>();
	private List<OnRemoteStorageChangedListener> onRemoteStorageChangedListenerList = new ArrayList<OnRemoteStorageChangedListener>();
	/**
	 * Plain flag read by outside code; saved to and restored from the Bundle.
	 */
	private boolean isAutoLogining = false;//是否正在自动登录中
	//管理第一次引导页的变量
	private boolean isShownMainGuide=true;
	private boolean isShownGuide=true;
	/*
	 * 判断是否显示过单独打开“自动同步”的开关页面
	 */
	private boolean isShownOpenSyncGuide = true;
	private int preVersionCode=0;
	/**
	 * Both timestamps start at the time the object is built and are replaced by stored values on
	 * load.
	 */
	private long lastClearLocalImageCacheTime = System.currentTimeMillis();
	private long lastClearLocalGarbageTime = System.currentTimeMillis();
	
	
	/**
	 * Fetched lazily on first preference access, each time through getApplicationContext().
	 */
	private GlobalDataUtil globalHoldDataPref;
	/**
	 * An empty name triggers loadGlobalConfigFromPref, which reloads every persisted field, not
	 * only this one. With nothing stored, the default "" keeps the name empty, so each call reads
	 * the store again.
	 */
	public String getLastLoginDeviceName() {
		if (TextUtils.isEmpty(lastLoginDeviceName)) {
			loadGlobalConfigFromPref();
		}
		return lastLoginDeviceName;
	}
	/**
	 * The change check is null-safe. Example: old "A", new "B" is a change and is stored; old "A",
	 * new null is a change but is not stored because of the null check below; old null, new null
	 * is no change.
	 */
	public void setLastLoginDeviceName(Context context,String lastLoginDeviceName) {
		boolean isChanged = false;
		if (lastLoginDeviceName != null && this.lastLoginDeviceName != null) {
			if (!lastLoginDeviceName.equals(this.lastLoginDeviceName)) {
				isChanged = true;
			}
		} else if ((this.lastLoginDeviceName == null && lastLoginDeviceName == null)) {
			isChanged = false;
		} else {
			isChanged = true;
		}
		// Assigned before saving so that saveGlobalConfigToPref writes the new name.
		this.lastLoginDeviceName = lastLoginDeviceName;
		//若有变化，则需要设置本地的LastDeviceName和LastKey
		if (isChanged && this.lastLoginDeviceName != null) {
			// Writes every persisted field from memory, including the current lastLoginDeviceKey
			// and the guide flags; the explicit put below then writes the name a second time.
			saveGlobalConfigToPref();
			if (globalHoldDataPref == null) {
				globalHoldDataPref = GlobalDataUtil.getInstance(getApplicationContext());
			}
			GlobalDataUtil.GlobalDataEditor editor = globalHoldDataPref.getGlobalDataEditor();
			editor.putString(LAST_LOGIN_DEVICE_NAME, lastLoginDeviceName);
			editor.commit();
		}
	}
	public String getLastLoginDeviceKey() {
		if (TextUtils.isEmpty(lastLoginDeviceKey)) {
			loadGlobalConfigFromPref();
		}
		return lastLoginDeviceKey;
	}
	/**
	 * Same change check as the name setter, but it writes only this key, without calling
	 * saveGlobalConfigToPref.
	 */
	public void setLastLoginDeviceKey(Context context,String lastLoginDeviceKey) {
		boolean isChanged = false;
		if (lastLoginDeviceKey != null && this.lastLoginDeviceKey != null) {
			if (!lastLoginDeviceKey.equals(this.lastLoginDeviceKey)) {
				isChanged = true;
			}
		} else if ((this.lastLoginDeviceKey == null && lastLoginDeviceKey == null)) {
			isChanged = false;
		} else {
			isChanged = true;
		}
		this.lastLoginDeviceKey = lastLoginDeviceKey;
		//若有变化，则需要设置本地的LastKey
		if (isChanged && this.lastLoginDeviceKey != null) {
			if (globalHoldDataPref == null) {
				globalHoldDataPref = GlobalDataUtil.getInstance(getApplicationContext());
			}
			GlobalDataUtil.GlobalDataEditor editor = globalHoldDataPref.getGlobalDataEditor();
			editor.putString(LAST_LOGIN_DEVICE_KEY, lastLoginDeviceKey);
			editor.commit();
		}
	}
	public boolean hasActivityRunning(){
		return activityList != null && !activityList.isEmpty();
	}
	
	public boolean isFirstRun() {
		return isFirstRun;
	}
	
	/**
	 * Changed only through setCharge, which forwards real changes to BatteryChangeNotifyUtil.
	 */
	private boolean isCharge = false;	//是否充电
	public boolean isConnectCut() {
		return isConnectCut;
	}
	public void setConnectCut(boolean isConnectCut) {
		this.isConnectCut = isConnectCut;
	}
	public boolean isReconnecting() {
		return isReconnecting;
	}
	public void setReconnecting(boolean isReconnecting) {
		this.isReconnecting = isReconnecting;
	}
	public boolean isConnected() {
		return isConnected;
	}
	public boolean isConnecting() {
		return isConnecting;
	}
	public Device getConnectingDevice() {
		return connectingDevice;
	}
	/**
	 * Transitions: null to device fires onConnectStart(device); device to null fires
	 * onConnectEnd(old device); A to B with a different key fires only onConnectStart(B); same key
	 * or null to null fires nothing. The stored device must have a non-null key, since equals is
	 * called on it.
	 */
	public synchronized void setConnectingDevice(Device connectingDevice) {
		boolean hasChange = false;
		boolean isStart = false;
		boolean isEnd = false;
		Device notifyDevice = null;
		if (connectingDevice == null) {
			if (this.connectingDevice != null) {
				hasChange = true;
				isStart = false;
				isEnd = true;
				notifyDevice = this.connectingDevice;
			}
			// isConnecting always mirrors whether a connecting device is stored, whether or not
			// listeners fire.
			isConnecting = false;
			this.connectingDevice = null;
		} else {
			if (this.connectingDevice == null) {
				hasChange = true;
				isStart = true;
				isEnd =false;
				notifyDevice = connectingDevice;
			} else {
				if (!this.connectingDevice.getKey().equals(connectingDevice.getKey())) {
					hasChange = true;
					isStart = true;
					isEnd = false;
					notifyDevice = connectingDevice;
				}
			}
			// Assigned even when the key matches, so a newer object for the same device replaces
			// the old one without a notification.
			this.connectingDevice = connectingDevice;
			isConnecting = true;
		}
		// The register and unregister methods for this list also lock this object, so other
		// threads wait until notification ends.
		if (hasChange) {
			for (OnDeviceConnectingChangedListener onDeviceConnectingChangedListener : onDeviceConnectingChangedListenerList) {
				if (isStart) {
					onDeviceConnectingChangedListener.onConnectStart(notifyDevice);
				} else if (isEnd) {
					onDeviceConnectingChangedListener.onConnectEnd(notifyDevice);
				}
			}
		}
	}
	/**
	 * Moves the current device to previous when it disconnects or is replaced, marks device
	 * connect status, then tells every connect listener. When isConnected is true, connectedDevice
	 * must be non-null, because the log line below reads curConnectedDevice's name.
	 */
	public void setConnected(boolean isConnected, Device connectedDevice, Device.DeviceConnectedPermissionType connectedPermissionType) {
		// A disconnect while already disconnected returns early and notifies nothing.
		if (!this.isConnected && !isConnected) {	//两个状态都为没有连接，直接返回
			return;
		} else if (this.isConnected && isConnected) {
			// Returns early only if the key, permission type and LAN flag all match; a reconnect
			// to the same device with another permission or over another network path still
			// notifies listeners.
			if (connectedDevice != null && curConnectedDevice != null 
					&& curConnectedDevice.getKey().equals(connectedDevice.getKey()) 
					&& connectedPermissionType == this.curDeviceConnectedPermissionType 
					&& curConnectedDevice.isLanDevice() == connectedDevice.isLanDevice()) {	//设备、权限及局域网或公网都一样时，说明是同一个连接，直接返回
				return;
			}
		}

		// Set before the listeners run, so isConnected() inside a callback already gives the new
		// state.
		this.isConnected = isConnected;
		// Disconnect path: the current device is marked DISCONNECT and becomes the previous
		// device, which puts its mount status into the init-and-checking state; the previous
		// permission is overwritten only when a current one exists.
		if (!isConnected) {
			if (getCurConnectedDevice() != null) {
				getCurConnectedDevice().setConnectStatus(Device.DeviceConnectStatus.DISCONNECT);
				setPreConnectedDevice(getCurConnectedDevice());
				if (getCurDeviceConnectedPermissionType() != null) {
					setPreDeviceConnectedPermissionType(getCurDeviceConnectedPermissionType());
				}
			}
			setCurConnectedDevice(null);
			setCurDeviceConnectedPermissionType(null);
		} else {
			// If previous and current devices differ by key, the current device is marked
			// DISCONNECT and moved to previous before the new device is installed.
			if (getPreConnectedDevice() != null && getCurConnectedDevice() != null
					&& !getPreConnectedDevice().getKey().equals(getCurConnectedDevice().getKey())) {
				getCurConnectedDevice().setConnectStatus(Device.DeviceConnectStatus.DISCONNECT);
				setPreConnectedDevice(getCurConnectedDevice());
				if (getCurDeviceConnectedPermissionType() != null) {
					setPreDeviceConnectedPermissionType(getCurDeviceConnectedPermissionType());
				}
			}
			// Example: current A, new B. A is marked DISCONNECT and becomes previous with its
			// permission, B is marked CONNECTED and becomes current with the new permission.
			if (getCurConnectedDevice() != null && connectedDevice != null
					&& !getCurConnectedDevice().getKey().equals(connectedDevice.getKey())) {
				getCurConnectedDevice().setConnectStatus(Device.DeviceConnectStatus.DISCONNECT);
				setPreConnectedDevice(getCurConnectedDevice());
				if (getCurDeviceConnectedPermissionType() != null) {
					setPreDeviceConnectedPermissionType(getCurDeviceConnectedPermissionType());
				}
			}
			if (connectedDevice != null) {
				connectedDevice.setConnectStatus(Device.DeviceConnectStatus.CONNECTED);
			}
			setCurConnectedDevice(connectedDevice);
			setCurDeviceConnectedPermissionType(connectedPermissionType);
			// A successful connect clears the cut flag before the listeners run.
			isConnectCut = false;
		}
		// Read once here, so every listener gets the same reconnect value even if one of them
		// changes isReconnecting.
		boolean isReconnectNow = this.isReconnecting;
		if (this.isConnected) {
			XLog.d("\u8fde\u63a5\u6210\u529f:" + curConnectedDevice.getName() + ",isReconnectNow:" + isReconnectNow + ",NetType:" + curConnectedDevice.getConnectedNetType() + ",ConnectionType:"+curConnectedDevice.getConnectedConnectType());
		}
		// Listeners run on a copy, so a callback can register or unregister itself without
		// disturbing this loop, and no lock is held while callbacks run.
		List<OnDeviceConnectChangedListener> tobeNotifyList = new ArrayList<OnDeviceConnectChangedListener>();
		tobeNotifyList.addAll(onDeviceConnectChangedListenerList);
		for (OnDeviceConnectChangedListener onDeviceConnectChangedListener : tobeNotifyList) {
			try{
			if (!this.isConnected) {
				onDeviceConnectChangedListener.onDeviceDisconnect();
			} else {
				onDeviceConnectChangedListener.onDeviceConnected(curConnectedDevice,isReconnectNow);
			}
			}catch (ConcurrentModificationException e) {
				e.printStackTrace();
				break;
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs after all callbacks, so a cut flag set by a listener during notification is cleared
		// again when the connection is up.
		if (this.isConnected) {
			//连接成功，需要结束重连状态
			setConnectCut(false);
		}
	}
	
	public Device.DeviceConnectedPermissionType getPreDeviceConnectedPermissionType() {
		return preDeviceConnectedPermissionType;
	}
	public void setPreDeviceConnectedPermissionType(Device.DeviceConnectedPermissionType preDeviceConnectedPermissionType) {
		this.preDeviceConnectedPermissionType = preDeviceConnectedPermissionType;
	}
	public Device.DeviceConnectedPermissionType getCurDeviceConnectedPermissionType() {
		return curDeviceConnectedPermissionType;
	}
	public void setCurDeviceConnectedPermissionType(Device.DeviceConnectedPermissionType curDeviceConnectedPermissionType) {
		this.curDeviceConnectedPermissionType = curDeviceConnectedPermissionType;
	}
	public Device getCurConnectedDevice() {
		return curConnectedDevice;
	}
	/**
	 * Carries disk info over when the new device has none and the old one has some, even if the
	 * two keys differ. Example: the old object for device A holds disk info D, a fresh object for
	 * A arrives with null and receives D.
	 */
	private void setCurConnectedDevice(Device curConnectedDevice) {
		if (this.curConnectedDevice != null && this.curConnectedDevice.getDevDiskInfo() != null
				&& curConnectedDevice != null && curConnectedDevice.getDevDiskInfo() == null) {	//如果原来有磁盘信息，而当前的磁盘信息为空,继承原来的磁盘信息
			curConnectedDevice.setDevDiskInfo(this.curConnectedDevice.getDevDiskInfo());
		}
		// Devices whose type is not a router are always stored as mounted; router devices keep
		// whatever mount status they already have.
		if (curConnectedDevice != null && !curConnectedDevice.getDeviceType().isRouter()) {	//如果不是路由器，则需要设置默认的磁盘状态
			curConnectedDevice.setRemoteStorageMountStatus(RemoteStorageMountStatus.STATUS_MOUNTED);
		}
		this.curConnectedDevice = curConnectedDevice;
	}
	public Device getPreConnectedDevice() {
		return preConnectedDevice;
	}
	/**
	 * Every device that becomes previous has its mount status reset to init-and-checking, so the
	 * status is checked again if it reconnects.
	 */
	private void setPreConnectedDevice(Device preConnectedDevice) {
		if (preConnectedDevice != null) {
			preConnectedDevice.setRemoteStorageMountStatus(RemoteStorageMountStatus.STATUS_INIT_AND_CHECKING);
			//设置为初始化并检查中的状态
		}
		this.preConnectedDevice = preConnectedDevice;
	}
	public boolean isShownMainGuide() {
		return isShownMainGuide;
	}
	public void setShownMainGuide(boolean isShowMainGuide) {
		this.isShownMainGuide = isShowMainGuide;
	}
	
	public boolean isShownGuide() {
		return isShownGuide;
	}
	public void setShownGuide(boolean shownGuide) {
		this.isShownGuide = shownGuide;
	}
	
	public boolean isShownOpenSyncGuide() {
		return isShownOpenSyncGuide;
	}
	public void setShownOpenSyncGuide(boolean isShownOpenSyncGuide) {
		this.isShownOpenSyncGuide = isShownOpenSyncGuide;
	}
	public int getPreVersionCode() {
		return preVersionCode;
	}
	public void setPreVersionCode(int preVersionCode) {
		this.preVersionCode = preVersionCode;
	}
	public boolean isAutoLogining() {
		return isAutoLogining;
	}
	public void setAutoLogining(boolean isAutoLogining) {
		this.isAutoLogining = isAutoLogining;
	}
	private boolean isSystemWaiting = false;//判断系统是否在等待状态
	
	public boolean isSystemWaiting() {
		return isSystemWaiting;
	}
	public void setSystemWaiting(boolean isSystemWaiting) {
		this.isSystemWaiting = isSystemWaiting;
	}
	private List<SyncDirectory> syncDirectoryList;
	public long getLastClearLocalImageCacheTime() {
		return lastClearLocalImageCacheTime;
	}
	public void setLastClearLocalImageCacheTime(long lastClearLocalImageCacheTime) {
		this.lastClearLocalImageCacheTime = lastClearLocalImageCacheTime;
	}
	public long getLastClearLocalGarbageTime() {
		return lastClearLocalGarbageTime;
	}
	public void setLastClearLocalGarbageTime(long lastClearLocalGarbageTime) {
		this.lastClearLocalGarbageTime = lastClearLocalGarbageTime;
	}
	/**
	 * A null context is ignored and the current type is kept.
	 */
	public void refreshNetworkType(Context cxt){
		if(cxt !=null){
			NetworkType newNetworkType = NetWorkUtil.getConnctedNetworkType(cxt);
			setNetworkType(newNetworkType);
		}
	}

	public NetworkType getNetworkType() {
		return networkType;
	}

	/**
	 * Only a non-null value that differs from the current one is stored and passed to
	 * NetWorkUtil.networkTypeHasChange; the OnNetworkChangeListener list is not called here but
	 * through notifyNetworkChange.
	 */
	public void setNetworkType(NetworkType networkType) {
		if(networkType != null &&this. networkType != networkType){
			this.networkType = networkType;
			XLog.d("newifiJD", "set networkType :"+networkType);
			NetWorkUtil.networkTypeHasChange(networkType);
		}
	}

	/**
	 * A null argument is ignored, so the stored setting can go from null to a value but never back
	 * to null through this method; listeners are not notified here.
	 */
	public void setSetting(Setting setting) {
		if (setting != null) {
			this.setting = setting;
		}
	}

	/**
	 * Null and already-registered listeners are ignored, so each listener is held at most once.
	 */
	public synchronized void registerOnSettingChangeListener(OnSettingChangeListener onSettingChangeListener) {
		if (onSettingChangeListener != null && !onSettingChangeListenerList.contains(onSettingChangeListener)) {
			onSettingChangeListenerList.add(onSettingChangeListener);
		}
	}

	public synchronized void unregisterOnSettingChangeListener(OnSettingChangeListener onSettingChangeListener) {
		if (onSettingChangeListener != null && onSettingChangeListenerList.contains(onSettingChangeListener)) {
			onSettingChangeListenerList.remove(onSettingChangeListener);
		}
	}

	/**
	 * Each listener gets the same clone, so listeners can read or change it without touching the
	 * stored setting. The callers check setting for null first; any exception, from the clone or a
	 * listener, stops the remaining notifications.
	 */
	private synchronized void onSettingChange() {
		try {
			Setting newSetting = setting.clone();
			for (OnSettingChangeListener onSettingChangeListener : onSettingChangeListenerList){
				onSettingChangeListener.onSettingChange(newSetting);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The contains check runs outside the list lock and only the add is locked on the list;
	 * setConnected notifies from a copy of this list.
	 */
	public void registerOnDeviceConnectChangedListener(OnDeviceConnectChangedListener onDeviceConnectChangedListener) { 
		if (onDeviceConnectChangedListener != null && !onDeviceConnectChangedListenerList.contains(onDeviceConnectChangedListener)) {
			synchronized (onDeviceConnectChangedListenerList) {
				onDeviceConnectChangedListenerList.add(onDeviceConnectChangedListener);
			}
		}
	}
	/**
	 * Inserting at index 0 makes this listener run before those registered earlier when
	 * setConnected notifies.
	 */
	public void registerOnDeviceConnectChangedListenerAtFront(OnDeviceConnectChangedListener onDeviceConnectChangedListener) { 
		if (onDeviceConnectChangedListener != null && !onDeviceConnectChangedListenerList.contains(onDeviceConnectChangedListener)) {
			synchronized (onDeviceConnectChangedListenerList) {
				onDeviceConnectChangedListenerList.add(0, onDeviceConnectChangedListener);
			}
		}
	}

	public void unregisterOnDeviceConnectChangedListener(OnDeviceConnectChangedListener onDeviceConnectChangedListener) {
		if (onDeviceConnectChangedListener != null && onDeviceConnectChangedListenerList.contains(onDeviceConnectChangedListener)) {
			synchronized (onDeviceConnectChangedListenerList) {
				onDeviceConnectChangedListenerList.remove(onDeviceConnectChangedListener);
			}
		}
	}

	public synchronized void registerOnDeviceConnectingChangedListener(OnDeviceConnectingChangedListener onDeviceConnectingChangedListener) { 
		if (onDeviceConnectingChangedListener != null && !onDeviceConnectingChangedListenerList.contains(onDeviceConnectingChangedListener)) {
			onDeviceConnectingChangedListenerList.add(onDeviceConnectingChangedListener);
		}
	}

	public synchronized void unregisterOnDeviceConnectingChangedListener(OnDeviceConnectingChangedListener onDeviceConnectingChangedListener) {
		if (onDeviceConnectingChangedListener != null && onDeviceConnectingChangedListenerList.contains(onDeviceConnectingChangedListener)) {
			onDeviceConnectingChangedListenerList.remove(onDeviceConnectingChangedListener);
		}
	}

	public synchronized void registerOnLoginSessionChangedListener(OnLoginSessionChangedListener onLoginSessionChangedListener) {
		if (onLoginSessionChangedListener != null && !onLoginSessionChangedListenerList.contains(onLoginSessionChangedListener)) {
			onLoginSessionChangedListenerList.add(onLoginSessionChangedListener);
		}
	}

	public synchronized void unregisterOnLoginSessionChangedListener(OnLoginSessionChangedListener onLoginSessionChangedListener) {
		if (onLoginSessionChangedListener != null && onLoginSessionChangedListenerList.contains(onLoginSessionChangedListener)) {
			onLoginSessionChangedListenerList.remove(onLoginSessionChangedListener);
		}
	}

	public synchronized void registerOnLoginStatusChangedListener(OnLoginStatusChangedListener onLoginStatusChangedListener) {
		if (onLoginStatusChangedListener != null && !onLoginStatusChangedListenerList.contains(onLoginStatusChangedListener)) {
			onLoginStatusChangedListenerList.add(onLoginStatusChangedListener);
		}
	}

	public synchronized void unregisterOnLoginStatusChangedListener(OnLoginStatusChangedListener onLoginStatusChangedListener) {
		if (onLoginStatusChangedListener != null && onLoginStatusChangedListenerList.contains(onLoginStatusChangedListener)) {
			onLoginStatusChangedListenerList.remove(onLoginStatusChangedListener);
		}
	}

	/**
	 * Here both the contains check and the add run under the list lock.
	 */
	public void registerOnExitListener(OnExitListener onExitListener) {
		if(onExitListener != null) {
			synchronized (onExitListenerList) {
				if(!onExitListenerList.contains(onExitListener)){
					onExitListenerList.add(onExitListener);
				}
			}
		}
	}

	public void unregisterOnExitListener(OnExitListener onExitListener) {
		if(onExitListener != null) {
			synchronized (onExitListenerList) {
				if(onExitListenerList.contains(onExitListener)){
					onExitListenerList.remove(onExitListener);
				}
			}
		}
	}
	/**
	 * Guarded by this object's lock; notifyNetworkChange loops over the list without taking it.
	 */
	public synchronized void registerOnNetworkChange(OnNetworkChangeListener onNetworkChangeListener) {
		if (onNetworkChangeListener != null && !onNetworkChangeListenerList.contains(onNetworkChangeListener)) {
			onNetworkChangeListenerList.add(onNetworkChangeListener);
		}
	}

	public synchronized void unregisterOnNetworkChange(OnNetworkChangeListener onNetworkChangeListener) {
		if (onNetworkChangeListener != null && onNetworkChangeListenerList.contains(onNetworkChangeListener)) {
			onNetworkChangeListenerList.remove(onNetworkChangeListener);
		}
	}
	public synchronized void registerOnWiFiOnlyAndHasTransmissionListener(OnWiFiOnlyAndHasTransmissionListener onWiFiOnlyAndHasTransmissionListener) {
		if (onWiFiOnlyAndHasTransmissionListener != null && !onWiFiOnlyAndHasTransmissionListenerList.contains(onWiFiOnlyAndHasTransmissionListener)) {
			onWiFiOnlyAndHasTransmissionListenerList.add(onWiFiOnlyAndHasTransmissionListener);
		}
	}
	public synchronized void unregisterOnWiFiOnlyAndHasTransmissionListener(OnWiFiOnlyAndHasTransmissionListener onWiFiOnlyAndHasTransmissionListener) {
		if (onWiFiOnlyAndHasTransmissionListener != null && onWiFiOnlyAndHasTransmissionListenerList.contains(onWiFiOnlyAndHasTransmissionListener)) {
			onWiFiOnlyAndHasTransmissionListenerList.remove(onWiFiOnlyAndHasTransmissionListener);
		}
	}
	public synchronized void registerOnUserDeviceListChangedListener(OnUserDeviceListChangedListener onUserDeviceListChangedListener) { 
		if (onUserDeviceListChangedListener != null && !onUserDeviceListChangedListenerList.contains(onUserDeviceListChangedListener)) {
			onUserDeviceListChangedListenerList.add(onUserDeviceListChangedListener);
		}
	}
	public synchronized void unregisterOnUserDeviceListChangedListener(OnUserDeviceListChangedListener onUserDeviceListChangedListener) {
		if (onUserDeviceListChangedListener != null && onUserDeviceListChangedListenerList.contains(onUserDeviceListChangedListener)) {
			onUserDeviceListChangedListenerList.remove(onUserDeviceListChangedListener);
		}
	}
	/**
	 * The try wraps the whole loop, so an exception from one listener skips all the listeners
	 * after it.
	 */
	public void notifyUserDeviceListChanged(List<Device> userDeviceList) {
		try {
			for (OnUserDeviceListChangedListener onUserDeviceListChangedListener : onUserDeviceListChangedListenerList) {
				onUserDeviceListChangedListener.OnUserDeviceListChanged(userDeviceList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void registerOnLanDeviceListChangedListener(OnLanDeviceListChangedListener onLanDeviceListChangedListener) {
		if (onLanDeviceListChangedListener != null && !onLanDeviceListChangedListenerList.contains(onLanDeviceListChangedListener)) {
			onLanDeviceListChangedListenerList.add(onLanDeviceListChangedListener);
		}
	}
	public synchronized void unregisterOnLanDeviceListChangedListener(OnLanDeviceListChangedListener onLanDeviceListChangedListener) {
		if (onLanDeviceListChangedListener != null && onLanDeviceListChangedListenerList.contains(onLanDeviceListChangedListener)) {
			onLanDeviceListChangedListenerList.remove(onLanDeviceListChangedListener);
		}
	}
	/**
	 * Locked on the list; no method in this class loops over this list.
	 */
	public void registerOnRemoteStorageMountStatusListener(OnRemoteStorageMountStatusListener onRemoteStorageMountStatusListener) {
		if (onRemoteStorageMountStatusListener != null && !onRemoteStorageMountStatusListenerList.contains(onRemoteStorageMountStatusListener)) {
			synchronized (onRemoteStorageMountStatusListenerList) {
				onRemoteStorageMountStatusListenerList.add(onRemoteStorageMountStatusListener);
			}
		}
	}
	public void unregisterOnRemoteStorageMountStatusListener(OnRemoteStorageMountStatusListener onRemoteStorageMountStatusListener) {
		if (onRemoteStorageMountStatusListener != null && onRemoteStorageMountStatusListenerList.contains(onRemoteStorageMountStatusListener)) {
			synchronized (onRemoteStorageMountStatusListenerList) {
				onRemoteStorageMountStatusListenerList.remove(onRemoteStorageMountStatusListener);
			}
		}
	}
	public void registerOnRemoteStorageChangedListener(OnRemoteStorageChangedListener onRemoteStorageChangedListener) {
		if (onRemoteStorageChangedListener != null && !onRemoteStorageChangedListenerList.contains(onRemoteStorageChangedListener)) {
			synchronized (onRemoteStorageChangedListenerList) {
				onRemoteStorageChangedListenerList.add(onRemoteStorageChangedListener);
			}
		}
	}
	public void unregisterOnRemoteStorageChangedListener(OnRemoteStorageChangedListener onRemoteStorageChangedListener) {
		if (onRemoteStorageChangedListener != null && onRemoteStorageChangedListenerList.contains(onRemoteStorageChangedListener)) {
			synchronized (onRemoteStorageChangedListenerList) {
				onRemoteStorageChangedListenerList.remove(onRemoteStorageChangedListener);
			}
		}
	}
	/**
	 * Stores and notifies when the current device has no disk info yet or the new info differs by
	 * equals. For a first report, listeners receive null as the previous value.
	 */
	public void setRemoteStorage(DeviceDiskInfo deviceDiskInfo) {
		// Does nothing when the info is null or no device is connected. The info is stored on the
		// current device object, which setCurConnectedDevice can later carry over to a new object
		// for the device.
		if (deviceDiskInfo != null && curConnectedDevice != null) {
			DeviceDiskInfo preDiskInfo = curConnectedDevice.getDevDiskInfo();
			if (preDiskInfo == null || !preDiskInfo.equals(deviceDiskInfo)) {
				curConnectedDevice.setDevDiskInfo(deviceDiskInfo);
				notifyRemoteStorageChanged(preDiskInfo, deviceDiskInfo);
			}
		}
	}
	/**
	 * Unlike the single-disk overload, this always stores and notifies, even when the new list
	 * equals the old one, and it prints both lists to standard output first.
	 */
	public void setRemoteStorage(List<RouterTFCardResponse.TFResponseStruct> curDiskInfo) {
		List<RouterTFCardResponse.TFResponseStruct> preDiskInfo =getStorageInfoList();
		System.out.println("curDiskInfo======="+curDiskInfo);
		System.out.println("preDiskInfo======="+preDiskInfo);
		setStorageInfoList(curDiskInfo);
		notifyRemoteStorageChanged(preDiskInfo, curDiskInfo);
	}
	/**
	 * Callbacks run while holding the list lock, so a register or unregister from another thread
	 * waits until notification ends; an exception from one listener skips the rest.
	 */
	private void notifyRemoteStorageChanged(DeviceDiskInfo preDiskInfo,DeviceDiskInfo curDiskInfo) {
		try {
			synchronized (onRemoteStorageChangedListenerList) {
				for (OnRemoteStorageChangedListener onRemoteStorageChangedListener : onRemoteStorageChangedListenerList) {
					onRemoteStorageChangedListener.onRemoteStorageChanged(preDiskInfo, curDiskInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as the single-disk version, and it also prints each listener before calling it.
	 */
	private void notifyRemoteStorageChanged(List<RouterTFCardResponse.TFResponseStruct> preDiskInfo,List<RouterTFCardResponse.TFResponseStruct> curDiskInfo) {
		try {
			synchronized (onRemoteStorageChangedListenerList) {
				for (OnRemoteStorageChangedListener onRemoteStorageChangedListener : onRemoteStorageChangedListenerList) {
					System.out.println("onRemoteStorageChangedListener============"+onRemoteStorageChangedListener);
					onRemoteStorageChangedListener.onRemoteStorageChanged(preDiskInfo, curDiskInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loops over the live list without a lock; one failing listener stops the loop for the rest.
	 */
	public void notifyLanDeviceListChanged(List<Device> lanDeviceList) {
		try {
			for(OnLanDeviceListChangedListener onLanDeviceListChangedListener : onLanDeviceListChangedListenerList) {
				onLanDeviceListChangedListener.onLanDeviceListChanged(lanDeviceList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same unlocked pattern, passing the transmission type to each listener's onFlowConsume.
	 */
	public void notifyTransmissionOnlyWifi(OnWiFiOnlyAndHasTransmissionListener.TransmissionOnlyWifiType flowConsumeType) {
		try {
			for (OnWiFiOnlyAndHasTransmissionListener onFlowConsumeListener : onWiFiOnlyAndHasTransmissionListenerList) {
				onFlowConsumeListener.onFlowConsume(flowConsumeType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Forwards the raw intent and both NetworkInfo objects unchanged; it does not update
	 * networkType, which refreshNetworkType or setNetworkType handles.
	 */
	public void notifyNetworkChange(Context context, Intent intent, NetworkType networkType, NetworkInfo gprs, NetworkInfo wifi) {
		try {
			for (OnNetworkChangeListener onNetworkChangeListener : onNetworkChangeListenerList) {
				onNetworkChangeListener.onChange(context, intent, networkType, gprs, wifi);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each exit listener fires once, then the list is cleared, so anything that wants the next
	 * exit must register again.
	 */
	public void callExit() {
		synchronized (onExitListenerList) {
			for (OnExitListener onExitListener : onExitListenerList) {
				onExitListener.onExit();
			}
			onExitListenerList.clear();
		}
	}
	/**
	 * Reads through to the stored setting; false when there is no setting.
	 */
	public boolean isPhotoPass() {
		return setting == null ? false : setting.isPhotoPass();
	}
	/**
	 * Example: with no setting stored, isPhotoPass() is false, so setPhotoPass(true) passes the
	 * difference check but does nothing. On a real change this goes to AutoSyncServiceImpl, not to
	 * the setting-change listeners.
	 */
	public synchronized void setPhotoPass(boolean photoPass) {
		if(photoPass != isPhotoPass()){
			if(setting != null){
				setting.setPhotoPass(photoPass);
				AutoSyncServiceImpl.onAutoSyncChanged(photoPass);
			}
		}
	}
	public boolean isOnlyWifi() {
		return setting == null ? false : setting.isOnlyWifi();
	}
	/**
	 * This setting and rememberLogin are the only setters here that call onSettingChange and so
	 * reach OnSettingChangeListener.
	 */
	public void setOnlyWifi(boolean onlyWifi) {
		if(onlyWifi != isOnlyWifi()){
			if(setting != null){
				setting.setOnlyWifi(onlyWifi);
				onSettingChange();
			}
		}
	}
	public boolean isRememberLogin() {
		return setting == null ? false : setting.isRememberLogin();
	}
	public void setRememberLogin(boolean rememberLogin) {
		if(rememberLogin != isRememberLogin()){
			if(setting != null){
				setting.setRememberLogin(rememberLogin);
				onSettingChange();
			}
		}
	}
	
	public boolean isChargeOnly() {
		return setting == null ? false : setting.isChargeOnly();
	}
	/**
	 * A real change goes to AutoSyncServiceImpl.onChargeOnlyChanged instead of the setting
	 * listeners.
	 */
	public void setChargeOnly(boolean chargeOnly) {
		if(chargeOnly != isChargeOnly()){
			if(setting != null){
				setting.setChargeOnly(chargeOnly);
				AutoSyncServiceImpl.onChargeOnlyChanged(chargeOnly);
			}
		}
	}
	
	public boolean isWifiAutoSync() {
		return setting == null ? false : setting.isWifiAutoSync();
	}
	/**
	 * A real change goes to AutoSyncServiceImpl.onWifiAutoSyncChanged.
	 */
	public void setWifiAutoSync(boolean isWifiAutoSync) {
		if(isWifiAutoSync != isWifiAutoSync()){
			if(setting != null){
				setting.setWifiAutoSync(isWifiAutoSync);
				AutoSyncServiceImpl.onWifiAutoSyncChanged(isWifiAutoSync);
			}
		}
	}
	
	public boolean isCharge() {
		return isCharge;
	}
	/**
	 * Only a real change is stored and forwarded to BatteryChangeNotifyUtil.
	 */
	public void setCharge(boolean isCharge) {
		if (this.isCharge != isCharge) {
			this.isCharge = isCharge;
			BatteryChangeNotifyUtil.onBatteryIsCharging(isCharge);
		}
	}
	private int batteryLevel;
	public int getBatteryLevel() {
		return batteryLevel;
	}
	/**
	 * The level starts at 0, so a first report of 0 is neither forwarded nor seen as a change.
	 */
	public void setBatteryLevel(int batteryLevel) {
		if (batteryLevel != this.batteryLevel) {
			this.batteryLevel = batteryLevel;
			BatteryChangeNotifyUtil.onBatteryLevelChange(batteryLevel);
		}
	}
	public boolean isChangeOpenSync() {
		return setting == null ? false : setting.isChangeOpenSync();
	}
	/**
	 * A real change is forwarded to AutoSyncServiceImpl.onChargeOpenSyncChanged.
	 */
	public void setChangeOpenSync(boolean isChangeOpenSync) {
		if(isChangeOpenSync != isChangeOpenSync()){
			if(setting != null){
				setting.setChangeOpenSync(isChangeOpenSync);
				AutoSyncServiceImpl.onChargeOpenSyncChanged(isChangeOpenSync);
			}
		}
	}
	/**
	 * Forwards to AutoSyncServiceImpl on every call, even when the same list is passed again.
	 */
	public void setSyncDirectoryList(List<SyncDirectory> syncDirectoryList) {
		this.syncDirectoryList = syncDirectoryList;
		//更新同步列表
		AutoSyncServiceImpl.onSyncDirectoryChanged(syncDirectoryList);
	}
	public List<SyncDirectory> getSyncDirectoryList() {
		return syncDirectoryList;
	}
	/**
	 * Always returns a new object: a clone of the stored setting, or a default one when none is
	 * stored or the clone throws; changing it never affects the stored setting.
	 */
	public Setting getSettingClone() {
		Setting setting = null;
		if(this.setting == null){
			setting = SettingUtil.newDefaultSetting();
		}else{
			try {
				setting = this.setting.clone();
			} catch (Exception e) {
				e.printStackTrace();
				setting = SettingUtil.newDefaultSetting();
			}
		}
		return setting;
	}
	public List<UserPayInfo> getUserPayInfoList() {
		return userPayInfoList;
	}
	public void setUserPayInfoList(List<UserPayInfo> userPayInfoList) {
		this.userPayInfoList = userPayInfoList;
	}
	public User getUser() {
		return user;
	}
	/**
	 * Cases: null or tourist to a non-tourist user fires onLogin; non-tourist to tourist fires
	 * onUnLogin; a different user name fires onLogin; the same name going from offline to online
	 * fires onLogin; any user to null fires onUnLogin, even null to null; null to tourist fires
	 * nothing.
	 */
	public synchronized void setUser(User user) {
		boolean notifyLogin = false;
		boolean notifyUnLogin = false;
		User beforeUser = this.user;
		if (user != null) {
			if(beforeUser!=null){
			if (beforeUser.isTourist()) {
				if (!user.isTourist()) {
					//用户从游客变成用户，说明是第一次登录
					notifyLogin = true;
				}
			}else{
				if(user.isTourist()){
					//登出了
					notifyUnLogin =true;
				}else{	
					// The previous user's name must be non-null here, since equals is called on
					// it.
					if(!beforeUser.getUserName().equals(user.getUserName())){ //帐号变化（登录换帐号了），或者上线状态不一致的时候
						notifyLogin=true;
					}else{
						if(!beforeUser.isOnline()&& user.isOnline()){
							//离线变成在线的
							notifyLogin =true;
						}
					}
					
				}
			}}else{
				if (!user.isTourist()) {
					//用户从游客变成用户，说明是第一次登录
					notifyLogin = true;
				}
			}
		} else {
			notifyUnLogin = true;
		}
		// Assigned before notifying, so getUser() inside a callback returns the new user;
		// listeners also get both users as arguments.
		this.user = user;
		if (notifyLogin) {		//用户登录了
			try {
				// The flag changes before the callbacks, so isUnlogin() in a listener already
				// shows the new state.
				isUnlogin = false;
				XLog.d("newifiJD", "用户登录了，监听到变化：beforeUser" + beforeUser + ",nowUser:" + this.user);
				for(OnLoginSessionChangedListener onLoginSessionChangedListener : onLoginSessionChangedListenerList){
					onLoginSessionChangedListener.onLogin(beforeUser, this.user);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (notifyUnLogin) {		//用户注销了
			try {
				isUnlogin = true;
				XLog.d("newifiJD", "用户注销了，监听到变化：beforeUser" + beforeUser + ",nowUser:" + this.user);
				for(OnLoginSessionChangedListener onLoginSessionChangedListener : onLoginSessionChangedListenerList){
					onLoginSessionChangedListener.onUnLogin(beforeUser, this.user);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public boolean isLogining() {
		return isLogining;
	}
	/**
	 * Listeners fire before the field is updated, so isLogining() inside onLoginStarted or
	 * onLoginEnd still gives the old value.
	 */
	public void setLogining(boolean isLogining) {
		if (this.isLogining != isLogining) {
			if (isLogining) {
				for (OnLoginStatusChangedListener onLoginStatusChangedListener : onLoginStatusChangedListenerList) {
					onLoginStatusChangedListener.onLoginStarted();
				}
			} else {
				for (OnLoginStatusChangedListener onLoginStatusChangedListener : onLoginStatusChangedListenerList) {
					onLoginStatusChangedListener.onLoginEnd();
				}
			}
			this.isLogining = isLogining;
		}
	}
	public boolean isUnlogin() {
		return isUnlogin;
	}
	/**
	 * True only for a non-tourist user who is online; a null user counts as a tourist. The result
	 * is stored in the field as well, which is the value onSaveInstanceState writes.
	 */
	public boolean isLogin() {
		if (user != null) {
			if (isTourist()) {
				isLogin = false;
			} else {
				if (user.isOnline()) {
					isLogin = true;
				} else {
					isLogin = false;
				}
			}
		} else {
			isLogin = false;
		} 
		return isLogin; 
	}
	/**
	 * No user counts as a tourist.
	 */
	public boolean isTourist() {
		return user == null ? true : user.isTourist();
	}
	/**
	 * Overwrites the in-memory values with stored ones or defaults. Defaults: empty name and key,
	 * first run true, main guide false, other guides true, version 0, both timestamps the current
	 * time.
	 */
	public synchronized void loadGlobalConfigFromPref() {
		if (globalHoldDataPref == null) {
			globalHoldDataPref = GlobalDataUtil.getInstance(getApplicationContext());
		}
		lastLoginDeviceName = globalHoldDataPref.getString(LAST_LOGIN_DEVICE_NAME, "");
		lastLoginDeviceKey = globalHoldDataPref.getString(LAST_LOGIN_DEVICE_KEY, "");
		isFirstRun = globalHoldDataPref.getBoolean(IS_FIRST_RUN,true);
		isShownMainGuide = globalHoldDataPref.getBoolean(IS_SHOWN_MAIN_GUIDE, false);
		isShownGuide = globalHoldDataPref.getBoolean(IS_SHOWN_GUIDE, true);
		isShownOpenSyncGuide = globalHoldDataPref.getBoolean(IS_SHOWN_OPEN_SYNC_GUIDE, true);
		preVersionCode = globalHoldDataPref.getInt(PRE_VERSION_CODE, 0);
		lastClearLocalImageCacheTime = globalHoldDataPref.getLong(LAST_CLEAR_LOCAL_IMAGE_CACHE_TIME, System.currentTimeMillis());
		lastClearLocalGarbageTime = globalHoldDataPref.getLong(LAST_CLEAR_LOCAL_GARBAGE_TIME, System.currentTimeMillis());
	}
	/**
	 * Writes only the stored flag; the in-memory isFirstRun keeps its value until the next load.
	 */
	public synchronized void saveFirstRun() {
		if (globalHoldDataPref == null) {
			globalHoldDataPref = GlobalDataUtil.getInstance(getApplicationContext());
		}
		GlobalDataUtil.GlobalDataEditor editor = globalHoldDataPref.getGlobalDataEditor();
		editor.putBoolean(IS_FIRST_RUN, false);
		editor.commit();
	}
	/**
	 * Sets the main-guide flag to false both in memory and in the store.
	 */
	public synchronized void clearGuideState(){
		if(globalHoldDataPref == null){
			globalHoldDataPref = GlobalDataUtil.getInstance(getApplicationContext());
		}
		GlobalDataUtil.GlobalDataEditor editor = globalHoldDataPref.getGlobalDataEditor();
		isShownMainGuide = false;
		editor.putBoolean(IS_SHOWN_MAIN_GUIDE, isShownMainGuide);
		editor.commit();
	}
	/**
	 * Writes every persisted field except the first-run flag, which only saveFirstRun writes.
	 */
	public synchronized void saveGlobalConfigToPref() {
		if (globalHoldDataPref == null) {
			globalHoldDataPref = GlobalDataUtil.getInstance(getApplicationContext());
		}
		GlobalDataUtil.GlobalDataEditor editor = globalHoldDataPref.getGlobalDataEditor();
		editor.putString(LAST_LOGIN_DEVICE_NAME, lastLoginDeviceName);
		editor.putString(LAST_LOGIN_DEVICE_KEY, lastLoginDeviceKey);
		editor.putBoolean(IS_SHOWN_MAIN_GUIDE, isShownMainGuide);
		editor.putBoolean(IS_SHOWN_GUIDE, isShownGuide);
		editor.putBoolean(IS_SHOWN_OPEN_SYNC_GUIDE, isShownOpenSyncGuide);
		editor.putInt(PRE_VERSION_CODE, preVersionCode);
		editor.putLong(LAST_CLEAR_LOCAL_IMAGE_CACHE_TIME, lastClearLocalImageCacheTime);
		editor.putLong(LAST_CLEAR_LOCAL_GARBAGE_TIME, lastClearLocalGarbageTime);
		editor.commit();
	}

	/**
	 * The whole body is one try, so an exception from any put skips every key after it. Listener
	 * lists, storage info, the router session id and the activity references are not saved.
	 */
	public synchronized void onSaveInstanceState(Bundle outState) {
		if(outState != null){
			try {
				outState.putString(LAST_LOGIN_DEVICE_NAME, lastLoginDeviceName);
				outState.putString(LAST_LOGIN_DEVICE_KEY, lastLoginDeviceKey);
				outState.putBoolean(IS_FIRST_RUN, isFirstRun);
				// The network type is stored by its int value and rebuilt with
				// NetworkType.getNetworkTypeByValue on restore.
				outState.putInt("networkType", networkType == null ? null : networkType.getValue());
				outState.putSerializable("setting", setting);
				outState.putSerializable("user", user);
				// The cast needs the actual list object to be Serializable for the Bundle to
				// accept it.
				outState.putSerializable("userPayInfoList", (Serializable)userPayInfoList);
				outState.putBoolean("isLogin", isLogin);
				outState.putBoolean("isUnlogin", isUnlogin);
				outState.putBoolean("isLogining", isLogining);
				outState.putBoolean("isConnected", isConnected);
				outState.putBoolean("isConnecting", isConnecting);
				outState.putBoolean("isConnectCut", isConnectCut);
				outState.putBoolean("isReconnecting", isReconnecting);
				outState.putBoolean("isAutoLogining", isAutoLogining);
				outState.putSerializable("preConnectedDevice", preConnectedDevice);
				outState.putSerializable("curConnectedDevice", curConnectedDevice);
				outState.putSerializable("connectingDevice", connectingDevice);
				outState.putSerializable("preDeviceConnectedPermissionType", preDeviceConnectedPermissionType);
				outState.putSerializable("curDeviceConnectedPermissionType", curDeviceConnectedPermissionType);
				outState.putBoolean(IS_SHOWN_MAIN_GUIDE, isShownMainGuide);
				outState.putBoolean(IS_SHOWN_GUIDE, isShownGuide);
				outState.putBoolean(IS_SHOWN_OPEN_SYNC_GUIDE, isShownOpenSyncGuide);
				outState.putInt(PRE_VERSION_CODE, preVersionCode);
				outState.putLong(LAST_CLEAR_LOCAL_IMAGE_CACHE_TIME, lastClearLocalImageCacheTime);
				outState.putLong(LAST_CLEAR_LOCAL_GARBAGE_TIME, lastClearLocalGarbageTime);
				outState.putBoolean("isSystemWaiting", isSystemWaiting);
				outState.putSerializable("syncDirectoryList", (Serializable)syncDirectoryList);
				outState.putBoolean("isCharge", isCharge);
				outState.putString("channelType", channelType == null ? null : channelType.getValue());
				outState.putBoolean("isAutoNotifyWhenConnected", isAutoNotifyWhenConnected);
				outState.putBoolean("isAutoShowReconnectDialogWhenDisconnected", isAutoShowReconnectDialogWhenDisconnected);
				outState.putBoolean("isUseThunderInHttp", isUseThunderInHttp);
				outState.putBoolean("isOnlyWifiTransferDefault", isOnlyWifiTransferDefault);
				outState.putBoolean("isChargeOnlyDefault", isChargeOnlyDefault);
				outState.putBoolean("isConfigAutoReconnect", isConfigAutoReconnect);
				outState.putInt("configHeartbeatInterval", configHeartbeatInterval);
				outState.putInt("batteryLevel", batteryLevel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Assigns fields directly and skips the setters, so no listener, NetWorkUtil or
	 * AutoSyncServiceImpl hook is called for the restored values. Missing string keys restore as
	 * null; a missing network type reads as 0.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			try {
				lastLoginDeviceName = savedInstanceState.getString(LAST_LOGIN_DEVICE_NAME);
				lastLoginDeviceKey = savedInstanceState.getString(LAST_LOGIN_DEVICE_KEY);
				isFirstRun = savedInstanceState.getBoolean(IS_FIRST_RUN,isFirstRun);
				networkType = NetworkType.getNetworkTypeByValue(savedInstanceState.getInt("networkType"));
				setting = (Setting) savedInstanceState.getSerializable("setting");
				user = (User) savedInstanceState.getSerializable("user");
				userPayInfoList = (List<UserPayInfo>) savedInstanceState.getSerializable("userPayInfoList");
				isLogin = savedInstanceState.getBoolean("isLogin", isLogin);
				isUnlogin = savedInstanceState.getBoolean("isUnlogin", isUnlogin);
				isLogining = savedInstanceState.getBoolean("isLogining", isLogining);
				isConnected = savedInstanceState.getBoolean("isConnected", isConnected);
				isConnecting = savedInstanceState.getBoolean("isConnecting", isConnecting);
				isConnectCut = savedInstanceState.getBoolean("isConnectCut", isConnectCut);
				isReconnecting = savedInstanceState.getBoolean("isReconnecting", isReconnecting);
				isAutoLogining = savedInstanceState.getBoolean("isAutoLogining", isAutoLogining);
				preConnectedDevice = (Device) savedInstanceState.getSerializable("preConnectedDevice");
				curConnectedDevice = (Device) savedInstanceState.getSerializable("curConnectedDevice");
				connectingDevice = (Device) savedInstanceState.getSerializable("connectingDevice");
				preDeviceConnectedPermissionType = (Device.DeviceConnectedPermissionType) savedInstanceState.getSerializable("preDeviceConnectedPermissionType");
				curDeviceConnectedPermissionType = (Device.DeviceConnectedPermissionType) savedInstanceState.getSerializable("curDeviceConnectedPermissionType");
				isShownMainGuide = savedInstanceState.getBoolean(IS_SHOWN_MAIN_GUIDE, isShownMainGuide);
				isShownGuide = savedInstanceState.getBoolean(IS_SHOWN_GUIDE, isShownGuide);
				isShownOpenSyncGuide = savedInstanceState.getBoolean(IS_SHOWN_OPEN_SYNC_GUIDE, isShownOpenSyncGuide);
				preVersionCode = savedInstanceState.getInt(PRE_VERSION_CODE, preVersionCode);
				lastClearLocalImageCacheTime = savedInstanceState.getLong(LAST_CLEAR_LOCAL_IMAGE_CACHE_TIME, lastClearLocalImageCacheTime);
				lastClearLocalGarbageTime = savedInstanceState.getLong(LAST_CLEAR_LOCAL_GARBAGE_TIME, lastClearLocalGarbageTime);
				isSystemWaiting = savedInstanceState.getBoolean("isSystemWaiting", isSystemWaiting);
				syncDirectoryList = (List<SyncDirectory>) savedInstanceState.getSerializable("syncDirectoryList");
				isCharge = savedInstanceState.getBoolean("isCharge", isCharge);
				channelType = ChannelType.getChannelType(savedInstanceState.getString("channelType"));
				isAutoNotifyWhenConnected = savedInstanceState.getBoolean("isAutoNotifyWhenConnected", isAutoNotifyWhenConnected);
				isAutoShowReconnectDialogWhenDisconnected = savedInstanceState.getBoolean("isAutoShowReconnectDialogWhenDisconnected", isAutoShowReconnectDialogWhenDisconnected);
				isUseThunderInHttp = savedInstanceState.getBoolean("isUseThunderInHttp", isUseThunderInHttp);
				isOnlyWifiTransferDefault = savedInstanceState.getBoolean("isOnlyWifiTransferDefault", isOnlyWifiTransferDefault);
				isChargeOnlyDefault = savedInstanceState.getBoolean("isChargeOnlyDefault", isChargeOnlyDefault);
				isConfigAutoReconnect = savedInstanceState.getBoolean("isConfigAutoReconnect", isConfigAutoReconnect);
				configHeartbeatInterval = savedInstanceState.getInt("configHeartbeatInterval", configHeartbeatInterval);
				batteryLevel = savedInstanceState.getInt("batteryLevel", batteryLevel);
				
				
				//还原时若处于连接状态，则启动传输服务
				if (this.isConnected) {
					Intent intent = new Intent(getApplicationContext(), NetTransmissionService.class);
					intent.setAction(NetTransmissionService.OPTION_START_HEART_BEAT);
					getApplicationContext().startService(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 默认仅在Wifi下传输
	 */
	private boolean isOnlyWifiTransferDefault = true;
	
	/**
	 * Saved and restored through the Bundle; nothing in this class reads it.
	 */
	public boolean isOnlyWifiTransferDefault() {
		return isOnlyWifiTransferDefault;
	}

	public void setOnlyWifiTransferDefault(boolean isOnlyWifiTransferDefault) {
		this.isOnlyWifiTransferDefault = isOnlyWifiTransferDefault;
	}

	/**
	 * 默认仅在充电时进行
	 */
	private boolean isChargeOnlyDefault = false;
	
	public boolean isChargeOnlyDefault() {
		return isChargeOnlyDefault;
	}

	public void setChargeOnlyDefault(boolean isChargeOnlyDefault) {
		this.isChargeOnlyDefault = isChargeOnlyDefault;
	}
	
	/**
	 * Unlike the nearby configuration flags, this one is not saved to the Bundle, so it goes back
	 * to false after a restore.
	 */
	private boolean configUseRemoteFileCache = false;
	
	public boolean isConfigUseRemoteFileCache() {
		return configUseRemoteFileCache;
	}

	public void setConfigUseRemoteFileCache(boolean configUseRemoteFileCache) {
		this.configUseRemoteFileCache = configUseRemoteFileCache;
	}

	private boolean isConfigAutoReconnect = false;
	
	public boolean isConfigAutoReconnect() {
		return isConfigAutoReconnect;
	}

	public void setConfigAutoReconnect(boolean isConfigAutoReconnect) {
		this.isConfigAutoReconnect = isConfigAutoReconnect;
	}
	
	/**
	 * Starts at 0 and is saved and restored through the Bundle.
	 */
	private int configHeartbeatInterval = 0;
	
	public int getConfigHeartbeatInterval() {
		return configHeartbeatInterval;
	}

	public void setConfigHeartbeatInterval(int configHeartbeatInterval) {
		this.configHeartbeatInterval = configHeartbeatInterval;
	}
	/**
	 * Starts as an empty string and is kept only in memory.
	 */
	private String RouterMac="";

	public String getRouterMac() {
		return RouterMac;
	}
	public void setRouterMac(String routerMac) {
		RouterMac = routerMac;
	}
}
