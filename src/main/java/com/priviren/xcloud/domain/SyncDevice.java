/*
 * Links a user id to a device identifier and names the t_sync_device columns that store the pair.
 */
package com.priviren.xcloud.domain;

/**
 * 同步设备
 */
public class SyncDevice extends Domain {
	/**
	 * Column keys matching the fields below, with ID for the id inherited from Domain.
	 */
	public static final String TABLE_NAME = "t_sync_device";
	public static final String ID = "id";
	public static final String USER_ID = "user_id";
	public static final String DEVICE_UNIQUE_NUM = "device_unique_num";

	private long userId;
	private String deviceUniqueNum;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getDeviceUniqueNum() {
		return deviceUniqueNum;
	}

	public void setDeviceUniqueNum(String deviceUniqueNum) {
		this.deviceUniqueNum = deviceUniqueNum;
	}

	@Override
	public String toString() {
		return "SyncDevice{" +
                "id=" + id +
                "，userId=" + userId +
				", deviceUniqueNum='" + deviceUniqueNum + '\'' +
				'}';
	}
}
