/*
 * Holds the result of fetching the devices currently connected to the router as a success flag
 * that defaults to false, an error type and a list of RouterConnectDeviceNew entries.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.domain.router.basic.RouterConnectDeviceNew;
import com.priviren.xcloud.type.RouterUbusErrorType;

import java.util.List;

public class RouterUbusGetConnectedDeviceListResponse extends RouterBaseResponse {

	private RouterUbusErrorType errorType;
	private boolean isGetDeviceListSuccess = false;
	/**
	 * Null until setConnectedDeviceList runs, and the setter keeps the given list reference. A
	 * null list and an empty list therefore reach callers as different values.
	 */
	private List<RouterConnectDeviceNew> connectedDeviceList;
	
	public RouterUbusErrorType getErrorType() {
		return errorType;
	}
	public void setErrorType(RouterUbusErrorType errorType) {
		this.errorType = errorType;
	}
	public boolean isGetDeviceListSuccess() {
		return isGetDeviceListSuccess;
	}
	public void setGetDeviceListSuccess(boolean isGetDeviceListSuccess) {
		this.isGetDeviceListSuccess = isGetDeviceListSuccess;
	}
	public List<RouterConnectDeviceNew> getConnectedDeviceList() {
		return connectedDeviceList;
	}
	public void setConnectedDeviceList(
			List<RouterConnectDeviceNew> connectedDeviceList) {
		this.connectedDeviceList = connectedDeviceList;
	}	
	
	
}
