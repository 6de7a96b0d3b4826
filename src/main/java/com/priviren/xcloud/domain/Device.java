/*
 * Mutable record of one device: name, address, key, credentials, online and connect status, disk
 * info and link type, on top of Domain. Nested enums translate stored values back into members;
 * their lookups fall back to a default member, or to null for online status, when no value
 * matches. DeviceType also groups its members into NAS, PC and router families, which can be
 * tested from either a raw int code or a member. Most fields start with non-null defaults, but
 * deviceUserName, devicePassword, identifyCode and devDiskInfo start null.
 */
package com.priviren.xcloud.domain;

import com.priviren.xcloud.type.RemoteStorageMountStatus;

import java.util.Date;

public class Device extends Domain {
	/**
	 * String keys for the device's attributes; this class itself never reads them.
	 */
	public static final String DEVICE_KEY = "pc_device_key";
	public static final String DEVICE_NAME = "pc_device_name";
	public static final String DEVICE_IP = "pc_device_ip";
	public static final String DEVICE_PORT = "pc_device_port";
	public static final String DEVICE_STATUS = "pc_device_status";
	public static final String DEVICE_MAC = "pc_device_mac";
	public static final String DEVICE_TYPE = "pc_device_type";
	public static final String DEVICE_IDENTIFY_CODE = "pc_device_identify_code";

	public static final String DEVICE_USER_NAME = "pc_device_user_name";
	public static final String DEVICE_PASSWORD = "pc_device_password";
	
	public static final String ID = "id";
	/**
	 * Table name string; like the keys above, it is not used within this class.
	 */
	public static final String TABLE_DEVICE = "t_pc_device";

	private static final long serialVersionUID = 1L;
	
	/**
	 * A new device begins in the initial checking mount state until the setter changes it.
	 */
	private RemoteStorageMountStatus remoteStorageMountStatus = RemoteStorageMountStatus.STATUS_INIT_AND_CHECKING;
	
	private String deviceUserName;// 连接设备认证的用户名
	
	private String devicePassword;// 连接设备认证的密码

	private String name = "";

	private String ip = "";

	private int port = 0;

	private DeviceOnlineStatus status = DeviceOnlineStatus.OFFLINE;

	private String key = "";

	private String mac = "";

	private DeviceType deviceType = DeviceType.WIN;

	private DeviceConnectStatus connectStatus = DeviceConnectStatus.DISCONNECT;

	private String identifyCode;
	
	private boolean isLanDevice =false;
	
	private DeviceDiskInfo devDiskInfo;
	
	private ConnectedNetType connectedNetType = ConnectedNetType.NONE;
	
	private ConnectedConnectType connectedConnectType = ConnectedConnectType.NONE;
	
	private boolean isSupportWakeup;//设备是否支持唤醒
	
	private int xcloudVerion = 0;
	/**
	 * Keeps every field default declared above; Domain's no-arg constructor runs implicitly.
	 */
	public Device() {
	}
	
	/**
	 * Passes id and createTime up to Domain, leaving all device fields at their defaults.
	 */
	public Device(long id, Date createTime) {
		super(id, createTime);
	}
	
	/**
	 * Sets the six given fields only; connectStatus stays DISCONNECT, mac and the credentials keep
	 * their defaults, and no argument is checked for null.
	 */
	public Device(String name, String ip, int port, DeviceOnlineStatus status, String key, DeviceType deviceType) {
		super();
		this.name = name;
		this.ip = ip;
		this.port = port;
		this.status = status;
		this.key = key;
		this.deviceType = deviceType;
	}

	public String getDeviceUserName() {
		return deviceUserName;
	}

	public void setDeviceUserName(String deviceUserName) {
		this.deviceUserName = deviceUserName;
	}

	public String getDevicePassword() {
		return devicePassword;
	}

	public void setDevicePassword(String devicePassword) {
		this.devicePassword = devicePassword;
	}
	
	public boolean isLanDevice() {
		return isLanDevice;
	}

	public void setLanDevice(boolean isLanDevice) {
		this.isLanDevice = isLanDevice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public DeviceOnlineStatus getStatus() {
		return status;
	}

	public void setStatus(DeviceOnlineStatus status) {
		this.status = status;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public DeviceConnectStatus getConnectStatus() {
		return connectStatus;
	}

	public void setConnectStatus(DeviceConnectStatus connectStatus) {
		this.connectStatus = connectStatus;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public String getIdentifyCode() {
		return identifyCode;
	}

	public void setIdentifyCode(String identifyCode) {
		this.identifyCode = identifyCode;
	}
	public DeviceDiskInfo getDevDiskInfo() {
		return devDiskInfo;
	}

	public void setDevDiskInfo(DeviceDiskInfo devDiskInfo) {
		this.devDiskInfo = devDiskInfo;
	}

	public ConnectedNetType getConnectedNetType() {
		return connectedNetType;
	}
	
	public void setConnectedNetType(ConnectedNetType connectedNetType) {
		this.connectedNetType = connectedNetType;
	}

	public ConnectedConnectType getConnectedConnectType() {
		return connectedConnectType;
	}

	public void setConnectedConnectType(ConnectedConnectType connectedConnectType) {
		this.connectedConnectType = connectedConnectType;
	}

	public boolean isSupportWakeup() {
		return isSupportWakeup;
	}

	public void setSupportWakeup(boolean isSupportWakeup) {
		this.isSupportWakeup = isSupportWakeup;
	}

	public RemoteStorageMountStatus getRemoteStorageMountStatus() {
		return remoteStorageMountStatus;
	}

	public void setRemoteStorageMountStatus(RemoteStorageMountStatus remoteStorageMountStatus) {
		this.remoteStorageMountStatus = remoteStorageMountStatus;
	}

	public int getXcloudVerion() {
		return xcloudVerion;
	}

	public void setXcloudVerion(int xcloudVerion) {
		this.xcloudVerion = xcloudVerion;
	}

	/**
	 * Online state, each member paired with the lowercase string it maps to and from.
	 */
	public static enum DeviceOnlineStatus {
		ONLINE("online"), OFFLINE("offline"), BOOTING("booting");
		private String value;

		private DeviceOnlineStatus(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Matches by String.equals, so an unknown or null value returns null, not a default
		 * member; for example "Online" with a capital letter finds nothing.
		 */
		public static DeviceOnlineStatus getObjectByValue(String value) {
			for (DeviceOnlineStatus devStatus : DeviceOnlineStatus.values()) {
				if (devStatus.getValue().equals(value)) {
					return devStatus;
				}
			}
			return null;
		}
	}

	/**
	 * Device kinds keyed by int code; UNKONW (-1) is the fallback for codes not listed.
	 */
	public static enum DeviceType {
		UNKONW(-1), IOS(0), MAC(1), WIN(2), LINUX(3), IPHONE(4), ANDROID(5), SYNOLOGY(6), QNAP(7), ASUS(8), THECUS(9), XROUTER(10), DRAGON(11);
		/**
		 * The -1 initializer is always replaced by the constructor argument.
		 */
		private int value = -1;

		private DeviceType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Linear scan over values(); any code outside -1..11, such as 12, returns UNKONW rather
		 * than null.
		 */
		public static DeviceType getTypeByValue(int value) {
			for (DeviceType tempType : DeviceType.values()) {
				if (tempType.getValue() == value) {
					return tempType;
				}
			}
			return DeviceType.UNKONW;
		}

		/**
		 * True only for LINUX (3), SYNOLOGY (6) and QNAP (7); for example isNAS(6) finds SYNOLOGY
		 * and returns true, while isNAS(99) maps to UNKONW and returns false.
		 */
		public static boolean isNAS(int nType) {
			DeviceType tType = getTypeByValue(nType);
			if (tType == DeviceType.LINUX || tType == DeviceType.SYNOLOGY || tType == DeviceType.QNAP) {
				return true;
			}
			return false;
		}

		/**
		 * Goes through the int code, so a null member throws NullPointerException at getValue; the
		 * same holds for the other member-taking checks.
		 */
		public static boolean isNAS(DeviceType tType) {
			return isNAS(tType.getValue());
		}

		/**
		 * True only for WIN (2) and MAC (1); IOS, IPHONE and ANDROID count as neither PC nor NAS.
		 */
		public static boolean isPC(int nType) {
			DeviceType tType = getTypeByValue(nType);
			if (tType == DeviceType.WIN || tType == DeviceType.MAC) {
				return true;
			}
			return false;
		}

		public static boolean isPC(DeviceType tType) {
			return isPC(tType.getValue());
		}

		/**
		 * True only for ASUS (8), THECUS (9) and XROUTER (10); DRAGON (11) is not counted as a
		 * router.
		 */
		public static boolean isRouter(int nType) {
			DeviceType tType = getTypeByValue(nType);
			if (tType == DeviceType.ASUS || tType == DeviceType.THECUS || tType == DeviceType.XROUTER) {
				return true;
			}
			return false;
		}

		public static boolean isRouter(DeviceType tType) {
			return isRouter(tType.getValue());
		}

		/**
		 * Instance forms route through the static int checks using this member's own code.
		 */
		public boolean isRouter() {
			return DeviceType.isRouter(this.value);
		}

		public boolean isPC() {
			return DeviceType.isPC(this.value);
		}

		public boolean isNAS() {
			return DeviceType.isNAS(this.value);
		}
	}

	/**
	 * Connection state; a Device starts at DISCONNECT.
	 */
	public static enum DeviceConnectStatus {
		DISCONNECT, CONNECTING, CONNECTED, WAITING
	}

	public static enum DeviceConnectedPermissionType {
		TYPE_AUTHENTICATION,// 认证的
		TYPE_NOT_AUTHENTICATION// 未认证的
	}

	/**
	 * Network reach of the current link, mapped to int codes, with NONE (-1) meaning no link.
	 */
	public static enum ConnectedNetType {
		NONE(-1),// 无连接
		INTRANET(0),// 内网
		INTERNET(1);// 外网

		private int value;

		private ConnectedNetType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Unknown codes fall back to NONE instead of null; for example 5 returns NONE.
		 */
		public static ConnectedNetType getObjectByValue(int value) {
			for (ConnectedNetType connectedNetType : ConnectedNetType.values()) {
				if (connectedNetType.getValue() == value) {
					return connectedNetType;
				}
			}
			return ConnectedNetType.NONE;
		}
	}

	/**
	 * Transport of the current link; NONE (-1) again stands for no connection.
	 */
	public static enum ConnectedConnectType {
		NONE(-1),// 无连接
		TCP(0),// tcp连接
		UDT(1),// UDT连接
		TRANSITION(2);// transition连接

		private int value;

		private ConnectedConnectType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Same lookup rule as ConnectedNetType: unmatched codes, such as 3, yield NONE.
		 */
		public static ConnectedConnectType getObjectByValue(int value) {
			for (ConnectedConnectType connectedConnectType : ConnectedConnectType.values()) {
				if (connectedConnectType.getValue() == value) {
					return connectedConnectType;
				}
			}
			return ConnectedConnectType.NONE;
		}
	}

	/**
	 * Lists every field, with the password masked; devDiskInfo is expanded through its own toString.
	 */
	@Override
	public String toString() {
		return "Device [name=" + name + ", ip=" + ip + ", port=" + port + ", status=" + status + ", key=" + key
				+ ", mac=" + mac + ", deviceType=" + deviceType + ", connectStatus=" + connectStatus
				+ ", identifyCode=" + identifyCode + ", isLanDevice=" + isLanDevice + ", devDiskInfo=" + devDiskInfo
				+ ", deviceUserName=" + deviceUserName + ", devicePassword=" + (devicePassword == null ? "null" : "******")
				+ ", connectedNetType=" + connectedNetType + ", connectedConnectType=" + connectedConnectType
				+ ", isSupportWakeup=" + isSupportWakeup + ", remoteStorageMountStatus="
				+ remoteStorageMountStatus + ", xcloudVerion=" + xcloudVerion + "]";
	}
	
	
}
