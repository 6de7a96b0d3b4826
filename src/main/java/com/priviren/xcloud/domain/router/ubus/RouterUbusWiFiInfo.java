/*
 * Describes one WiFi interface. Most settings are kept as strings, and the type is an int. The
 * only constructor sets all eight fields at once, and each field also has its own setter and
 * getter.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.Domain;

public class RouterUbusWiFiInfo extends Domain {
	private static final long serialVersionUID = 1L;
	/**
	 * The empty-string defaults are replaced by whatever the constructor receives, so passing null
	 * leaves that field null.
	 */
	private String wifiSsid = "";
	/**
	 * The type is the one numeric field and gets no default other than 0.
	 */
	private int  wifiType;
	private String 	wifiEnable = "";
	private String 	wifiEncryPtion = "";
	private String 	wifiKey = "";
	private String 	wifiChannel = "";
	private String 	wifiTxpower = "";
	private String 	wifiHideSsid = "";
	
	/**
	 * This is the only constructor, so every instance must be given all eight values up front. The
	 * arguments are stored exactly as passed, with no checks.
	 */
	public RouterUbusWiFiInfo(String wifiSsid, int wifiType, String wifiEnable,
			String wifiEncryPtion, String wifiKey, String wifiChannel,
			String wifiTxpower, String wifiHideSsid) {
		super();
		this.wifiSsid = wifiSsid;
		this.wifiType = wifiType;
		this.wifiEnable = wifiEnable;
		this.wifiEncryPtion = wifiEncryPtion;
		this.wifiKey = wifiKey;
		this.wifiChannel = wifiChannel;
		this.wifiTxpower = wifiTxpower;
		this.wifiHideSsid = wifiHideSsid;
	}

	public String getWifiSsid() {
		return wifiSsid;
	}

	public void setWifiSsid(String wifiSsid) {
		this.wifiSsid = wifiSsid;
	}

	public int getWifiType() {
		return wifiType;
	}

	public void setWifiType(int wifiType) {
		this.wifiType = wifiType;
	}

	public String getWifiEnable() {
		return wifiEnable;
	}

	public void setWifiEnable(String wifiEnable) {
		this.wifiEnable = wifiEnable;
	}

	public String getWifiEncryPtion() {
		return wifiEncryPtion;
	}

	public void setWifiEncryPtion(String wifiEncryPtion) {
		this.wifiEncryPtion = wifiEncryPtion;
	}

	public String getWifiKey() {
		return wifiKey;
	}

	public void setWifiKey(String wifiKey) {
		this.wifiKey = wifiKey;
	}

	public String getWifiChannel() {
		return wifiChannel;
	}

	public void setWifiChannel(String wifiChannel) {
		this.wifiChannel = wifiChannel;
	}

	public String getWifiTxpower() {
		return wifiTxpower;
	}

	public void setWifiTxpower(String wifiTxpower) {
		this.wifiTxpower = wifiTxpower;
	}

	public String getWifiHideSsid() {
		return wifiHideSsid;
	}

	public void setWifiHideSsid(String wifiHideSsid) {
		this.wifiHideSsid = wifiHideSsid;
	}
	
}
