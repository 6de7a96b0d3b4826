/*
 * Holds the command names the app sends to the router, the parameter key names those requests
 * carry, and a few full HTTP addresses on the vendor server. Most commands follow XR_GET_ for
 * reads and XR_SET_ for changes. A command's string value does not always match its constant name,
 * and the string is what reaches the router. Some key strings, such as Type and Password, appear
 * under more than one constant because each belongs to a different command's request.
 */
package com.priviren.xcloud.constant;

public class RouterConstant {
	//默认登录路由器信息
	public static final String ROUTER_DEFAULT_USER_NAME = "root";
	public static final String ROUTER_DEFAULT_PASSOWRD = "54321";
	
	public static final String CMD_REQUEST_GET_ROUTER_BASIC_INFO = "XR_GET_ROUTER_BASIC_INFO";
	
	public static final String CMD_REQUEST_GET_WIFI_INFO = "XR_GET_WIFI_INFO";
	
	public static final String CMD_REQUEST_GET_CONNECTED_DEVICE_LIST = "XR_GET_CONNECTED_DEVICE_LIST";
	
	/**
	 * This differs from the plain set-WiFi command below: it sends the string ending in X, so the
	 * router receives two separate command names.
	 */
	public static final String CMD_REQUEST_SET_WIFI_INFO_NEW = "XR_SET_WIFI_INFOX";//设置网络名称
	public static final String CMD_REQUEST_SET_WIFI_INFO = "XR_SET_WIFI_INFO";
	
	public static final String CMD_REQUEST_SET_ROUTER_LED_INFO = "XR_SET_ROUTER_LED_INFO";
	
	/**
	 * The wire string reads UMOUNT rather than UNMOUNT, and changing it to match the constant name
	 * would send a different command.
	 */
	public static final String CMD_REQUEST_SET_UNMOUNT_USB = "XR_SET_UMOUNT_USB";
	
	public static final String CMD_REQUEST_SET_ROUTER_RESET = "XR_SET_ROUTER_RESET";
	
	public static final String CMD_REQUEST_SET_ROUTER_CONNECTION_TYPE = "XR_SET_ROUTER_CONNECTION_TYPE";
	
	public static final String CMD_REQUEST_GET_ROUTER_LED_INFO = "XR_GET_ROUTER_LED_INFO";
	
	public static final String CMD_REQUEST_GET_ROUTER_CONNECTION_STATUS = "XR_GET_ROUTER_CONNECTION_STATUS";
	
	public static final String CMD_REQUEST_SET_RECONNECT_WAN = "XR_SET_RECONNECT_WAN";
	
	/**
	 * Asks for the list of mounted USB devices; the string sent is XR_GET_MOUNT_USB_LIST, which is
	 * shorter than the constant name.
	 */
	public static final String CMD_REQUEST_GET_ROUTER_MOUNTED_USB_LIST = "XR_GET_MOUNT_USB_LIST";
	
	//read and save app update info
	public static final String CMD_REQUEST_GET_ROUTER_VERSION_FROM_SERVER = "http://r.vendor.example/getversion/ios_getnewversion.php";
	
	/**
	 * Whatever the constant name says, the string sent queries the router connection time.
	 */
	public static final String CMD_REQUEST_GET_WAN_CONNECTION_INFO = "XR_QUERY_ROUTER_CONN_TIME";
	
	//设置wifi
	public static final String KEY_REQUEST_ROUTER_WIFI_INFO_SSID = "SSID";
	/**
	 * Key for whether the SSID is hidden; it belongs with SSID, EncryptionType and Password in the
	 * set-WiFi group.
	 */
	public static final String KEY_REQUEST_ROUTER_WIFI_INFO_SSID_HIDDED = "SSIDHidden";
	public static final String KEY_REQUEST_ROUTER_WIFI_INFO_ENCRYPTION_TYPE = "EncryptionType";
	/**
	 * Key for the WiFi network password in a set-WiFi request.
	 */
	public static final String KEY_REQUEST_ROUTER_WIFI_PASSWORD = "Password";
	
	//开启、关闭led灯
	public static final String KEY_REQUEST_ROUTER_LED_INFO_ENABLED = "Enabled";
	
	//重启路由器、设置恢复出厂设置
	//恢复重启方式
	public static final String KEY_REQUEST_ROUTER_RESET_METHOD = "Method";
	
	//卸载loop
	public static final String CMD_REQUEST_SET_DISABLED_DEVICE = "XR_SET_DISABLED_DEVICE";
	/**
	 * Parameter keys for XR_SET_DISABLED_DEVICE: the device MAC address and its Disabled flag.
	 */
	public static final String KEY_REQUEST_ROUTER_DISABLED_DEVICE_MAC = "MAC";
	public static final String KEY_REQUEST_ROUTER_DISABLED_DEVICE_DISABLED = "Disabled";
	
	//移除loop卸载路由器USB
	public static final String KEY_REQUEST_ROUTER_UNMOUNT_USB_NAME = "UsbName";
	/**
	 * This is the same Type string as the connection-type key, kept as a separate constant because
	 * it goes with a different request.
	 */
	public static final String KEY_REQUEST_ROUTER_UNMOUNT_TYPE = "Type";
	
	//获得网络信息
	public static final String CMD_REQUEST_GET_NET_SPEED = "XR_CHECK_SPEED";
	/**
	 * Keys sent with XR_CHECK_SPEED: the check type and a status value.
	 */
	public static final String KEY_REQUEST_ROUTER_CHECK_NET_TYPE = "CheckType";
	public static final String KEY_REQUEST_ROUTER_CHECK_NET_STATUS = "Status";
	
	//修改设备别名
	public static final String CMD_REQUEST_SET_DEVICE_NICK_NAME = "XR_SET_DEVICE_NICK_NAME";
	/**
	 * There are two device setters, one for the nickname and one for general device info, and the
	 * matching getter's string is shortened to DEV.
	 */
	public static final String CMD_REQUEST_SET_DEVICE_INFO = "XR_SET_DEVICE_INFO";
	public static final String CMD_REQUEST_GET_DEVICE_INFO = "XR_GET_DEV_INFO";
	
	//设置上网方式
	public static final String KEY_REQUEST_ROUTER_CONNECTION_TYPE_TYPE = "Type";
	public static final String KEY_REQUEST_ROUTER_CONNECTION_TYPE_USER_NAME = "Username";
	/**
	 * This is the same Password string as the WiFi password key, used here for the connection
	 * login.
	 */
	public static final String KEY_REQUEST_ROUTER_CONNECTION_TYPE_PASSWORD = "Password";
	
	//更新路由器时是否重新安装
	public static final String KEY_REQUEST_ROUTER_UPDATE_REINSTALL = "Reinstall";
	
	/**
	 * 更新路由器系统信息 Type 0 路由器服务升级 1 系统版本升级 2 平台升级
	 */
	public static final String CMD_REQUEST_SET_ROUTER_UPDATE = "XR_SET_ROUTER_UPDATE";
	
	/**
	 * Reads the router's transmission rate.
	 */
	public static final String CMD_REQUEST_GET_TRANSMISSION_RATE = "XR_GET_TRANSMISSION_RATE";
	
	//从路由器获取路由器更新状态
	public static final String CMD_REQUEST_GET_UPDATE_STATUS = "XR_GET_UPDATE_STATUS";
	
	//USB
	/**
	 * 请求Aria2Daemon下载文件
	 */
	public static final String CMD_REQUEST_ARIA2_REQ_ARIA_DOWNLOAD = "XR_REQ_ARIA_DOWNLOAD";
	/**
	 * 启动Aria2Daemon请求
	 */
	public static final String CMD_REQUEST_ARIA2_START_ARIA_DOWNLOAD = "XR_START_ARIA_DOWNLOAD";
	/**
	 * 中止Aria2Daemon请求
	 */
	public static final String CMD_REQUEST_ARIA2_STOP_ARIA_DOWNLOAD = "XR_STOP_ARIA_DOWNLOAD";
	/**
	 * 暂停Aria2Daemon请求
	 */
	public static final String CMD_REQUEST_ARIA2_SUSPEND_ARIA_DOWNLOAD = "XR_SUSPEND_ARIA_DOWNLOAD";
	/**
	 * 继续Aria2Daemon请求
	 */
	public static final String CMD_REQUEST_ARIA2_RESUME_ARIA_DOWNLOAD = "XR_RESUME_ARIA_DOWNLOAD";
	/**
	 * 删除Aria2Daemon请求
	 */
	public static final String CMD_REQUEST_ARIA2_DELETE_ARIA_DOWNLOAD = "XR_DELETE_ARIA_DOWNLOAD";
	/**
	 * 获得Aria2Daemon任务状态请求
	 */
	public static final String CMD_REQUEST_ARIA2_GET_ARIA_DOWNLOAD_STATUS = "XR_GET_ARIA_DOWNLOAD_STATUS";
	/**
	 * 获得Aria2Daemon任务列表请求
	 */
	public static final String CMD_REQUEST_ARIA2_GET_ARIA_DOWNLOAD_LIST = "XR_GET_ARIA_DOWNLOAD_LIST";
	/**
	 * 开始更新Aria2多任务状态定时请求
	 */
	public static final String CMD_REQUEST_ARIA2_START_MIDDLE_SERVICE = "XR_START_GET_ARIA_STATS_THREAD";
	/**
	 * 停止更新Aria2多任务状态定时请求
	 */
	public static final String CMD_REQUEST_ARIA2_STOP_MIDDLE_SERVICE = "XR_STOP_GET_ARIA_STATS_THREAD";
	
	//新版路由器uci参数获取
	public static final String CMD_REQUEST_APP_MANAGER_GET_INFO = "XR_GET_APP_INFO";
	// 用指令安装
	public static final String CMD_REQUEST_APP_MANAGER_INSTALL = "XR_REQ_APP_INSTALL";
	// 卸载
	public static final String CMD_REQUEST_APP_MANAGER_UNINSTALL = "XR_REQ_APP_UNINSTALL";
	// 升级
	public static final String CMD_REQUEST_APP_MANAGER_UPDATE = "XR_REQ_APP_UPDATE";
	// 是否存在安装信息
	public static final String CMD_REQUEST_APP_MANAGER_GET_STATUS = "XR_GET_APP_STATUS";
	// 获取安装列表
	public static final String CMD_REQUEST_APP_MANAGER_GET_INSTALL_LIST = "XR_GET_APP_INSTALL_LIST";
	
	//插件平台版本号获取
	public static final String CMD_REQUEST_APP_MANAGER_GET_PLUGIN_PLATFORM = "http://r.vendor.example/vercheck/get.php";

	//路由器插件相关参数获取
	public static final String CMD_REQUEST_APP_MANAGER_GET_ALL_PLUGIN = "http://r.vendor.example/router/index.php?m=Index&a=pluginsformobile";
	/**
	 * These two URLs share one endpoint with the plugin URL above and differ only in the a query
	 * parameter, getAppList or getAppInfo, so a change of host or path must be made in all three.
	 */
	public static final String CMD_REQUEST_APP_MANAGER_GET_APPLIST = "http://r.vendor.example/router/index.php?m=Index&a=getAppList";
	public static final String CMD_REQUEST_APP_MANAGER_GET_APPINFO = "http://r.vendor.example/router/index.php?m=Index&a=getAppInfo";
}
