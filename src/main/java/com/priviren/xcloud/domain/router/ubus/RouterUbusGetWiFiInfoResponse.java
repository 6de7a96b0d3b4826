/*
 * Holds the outcome of a WiFi info query: a success flag, the list of WiFi entries and an error
 * type. Each field is stored and returned through plain accessors.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.type.RouterUbusErrorType;

import java.util.List;

public class RouterUbusGetWiFiInfoResponse extends RouterBaseResponse {
	/**
	 * Defaults to false, so the flag reads as failure unless it is set explicitly.
	 */
	private boolean isGetWifiInfoSuccess = false;
	/**
	 * Stays null until set; the setter stores the caller's list reference and the getter returns
	 * that same reference.
	 */
	private List<RouterUbusWiFiInfo> wifiList;
	private RouterUbusErrorType errorType;
	public List<RouterUbusWiFiInfo> getWifiList() {
		return wifiList;
	}
	public void setWifiList(List<RouterUbusWiFiInfo> wifiList) {
		this.wifiList = wifiList;
	}
	public RouterUbusErrorType getErrorType() {
		return errorType;
	}
	public void setErrorType(RouterUbusErrorType errorType) {
		this.errorType = errorType;
	}
	public boolean isGetWifiInfoSuccess() {
		return isGetWifiInfoSuccess;
	}
	public void setGetWifiInfoSuccess(boolean isGetWifiInfoSuccess) {
		this.isGetWifiInfoSuccess = isGetWifiInfoSuccess;
	}
}
