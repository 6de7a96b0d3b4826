package com.priviren.xcloud.domain.router.basic;

/**
 * A connected device as the older device list (XR_GET_CONNECTED_DEVICE_LIST) reports it: the
 * same device model as RouterConnectDeviceNew, plus the device's system and system version.
 */
public class RouterConnectDevice extends RouterConnectDeviceNew {
	private static final long serialVersionUID = 1L;

	private String system;
	private String systemVersion;

	public RouterConnectDevice(String deviceName, String system, String systemVersion, String mac, String ip,
			int uploadRate, int downloadRate, boolean disabled) {
		super();
		setDeviceName(deviceName);
		this.system = system;
		this.systemVersion = systemVersion;
		setMac(mac);
		setIp(ip);
		setCurUploadRate(uploadRate);
		setCurDownloadRate(downloadRate);
		setDisabledNet(disabled);
	}

	public String getSystem() {
		return system;
	}

	public String getSystemVersion() {
		return systemVersion;
	}
}
