package com.priviren.xcloud.domain;

/**
 * One paid-service entry of a user: the device type it covers, VIP score and level, and the VIP
 * time left in milliseconds.
 */
public class UserPayInfo extends Domain {
	private static final long serialVersionUID = 1L;

	private String userName;

	private Device.DeviceType deviceType;

	private int vipScore;

	private int vipLevel;

	private long leavingTime;

	public UserPayInfo(String userName) {
		super();
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public Device.DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(Device.DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public int getVipScore() {
		return vipScore;
	}

	public void setVipScore(int vipScore) {
		this.vipScore = vipScore;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public long getLeavingTime() {
		return leavingTime;
	}

	public void setLeavingTime(long leavingTime) {
		this.leavingTime = leavingTime;
	}
}
