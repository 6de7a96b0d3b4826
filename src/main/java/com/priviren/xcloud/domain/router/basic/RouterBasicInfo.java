/*
 * Holds the fields of a router basic-info reply on top of RouterBaseResponse. Every field is a
 * plain getter and setter pair with no checks or conversion, so each holds exactly what a caller
 * set. Strings stay null and numbers stay 0 until filled, so a port or rate of 0 can mean absent
 * as well as zero.
 */
package com.priviren.xcloud.domain.router.basic;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

/**
 * The router's basic information (XR_GET_ROUTER_BASIC_INFO): Wi-Fi name, system and versions,
 * address, rates and product type.
 */
public class RouterBasicInfo extends RouterBaseResponse {
	private static final long serialVersionUID = 1L;

	private String ssid;
	private String system;
	private String systemVersion;
	private String romVersion;
	/**
	 * The lower-case x before the capital C carries into the accessor names getxCloudCoreVersion
	 * and setxCloudCoreVersion.
	 */
	private String xCloudCoreVersion;
	private String mac;
	private String ip;
	private int port;
	/**
	 * Both rates are plain ints with no unit given here.
	 */
	private int uploadRate;
	private int downloadRate;
	private String productType;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getRomVersion() {
		return romVersion;
	}

	public void setRomVersion(String romVersion) {
		this.romVersion = romVersion;
	}

	public String getxCloudCoreVersion() {
		return xCloudCoreVersion;
	}

	public void setxCloudCoreVersion(String xCloudCoreVersion) {
		this.xCloudCoreVersion = xCloudCoreVersion;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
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

	public int getUploadRate() {
		return uploadRate;
	}

	public void setUploadRate(int uploadRate) {
		this.uploadRate = uploadRate;
	}

	public int getDownloadRate() {
		return downloadRate;
	}

	public void setDownloadRate(int downloadRate) {
		this.downloadRate = downloadRate;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}
}
