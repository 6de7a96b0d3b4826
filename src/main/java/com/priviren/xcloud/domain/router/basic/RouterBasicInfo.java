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
	private String xCloudCoreVersion;
	private String mac;
	private String ip;
	private int port;
	private int uploadRate;
	private int downloadRate;
	private String productType;

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public void setRomVersion(String romVersion) {
		this.romVersion = romVersion;
	}

	public void setxCloudCoreVersion(String xCloudCoreVersion) {
		this.xCloudCoreVersion = xCloudCoreVersion;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setUploadRate(int uploadRate) {
		this.uploadRate = uploadRate;
	}

	public void setDownloadRate(int downloadRate) {
		this.downloadRate = downloadRate;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}
}
