/*
 * Links one user name to one device key as a Domain record. Both start as empty strings, so the
 * no-arg constructor yields non-null values until a setter passes null.
 */
package com.priviren.xcloud.domain;

/**
 * 关联用户之间的列表
 */
public class DeviceConnectedWithUser extends Domain {

	private static final long serialVersionUID = 1L;

	/**
	 * Table and column key strings; this class does not read them itself.
	 */
	public static final String TABLE_DEVICE_WITH_USER = "t_pcdevice_with_user";
	public static final String DEVICE_KEY = "pc_device_key";
	public static final String USER_NAME = "user_name";

	private String userName = "";

	private String deviceKey = "";

	public DeviceConnectedWithUser() {
	
	}

	public DeviceConnectedWithUser(String userName, String deviceKey) {
		super();
		this.userName = userName;
		this.deviceKey = deviceKey;
	}

	public String getUserName() {
		return userName;
	}

	public String getDeviceKey() {
		return deviceKey;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}

}
