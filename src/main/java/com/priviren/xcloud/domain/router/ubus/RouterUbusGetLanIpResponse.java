/*
 * Holds the address fields of a LAN reply together with an error type. All are plain mutable
 * fields on the base response, with no parsing or validation of their own.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.type.RouterUbusErrorType;

/**
 * The router's LAN address, net mask, MAC and encrypted MAC (get_lan_ip). Fields the reply lacks
 * stay null.
 */
public class RouterUbusGetLanIpResponse extends RouterBaseResponse {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until a builder sets it; nothing in this class ties its value to whether the address
	 * fields are filled.
	 */
	private RouterUbusErrorType errorType;
	private String ipaddr;
	private String netmask;
	private String macaddr;
	/**
	 * Stored as given under this name; this class does not derive it from macaddr.
	 */
	private String encptyMac;

	public RouterUbusErrorType getErrorType() {
		return errorType;
	}

	public void setErrorType(RouterUbusErrorType errorType) {
		this.errorType = errorType;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}

	public String getNetmask() {
		return netmask;
	}

	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	public String getMacaddr() {
		return macaddr;
	}

	public void setMacaddr(String macaddr) {
		this.macaddr = macaddr;
	}

	public String getEncptyMac() {
		return encptyMac;
	}

	public void setEncptyMac(String encptyMac) {
		this.encptyMac = encptyMac;
	}
}
