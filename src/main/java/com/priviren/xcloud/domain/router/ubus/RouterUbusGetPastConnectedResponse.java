/*
 * Holds the result of fetching devices connected to the router in the past, as a success flag that
 * defaults to false, an error type and a list of RouterConnectDeviceNew entries.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.domain.router.basic.RouterConnectDeviceNew;
import com.priviren.xcloud.type.RouterUbusErrorType;

import java.util.List;

public class RouterUbusGetPastConnectedResponse extends RouterBaseResponse {

	private RouterUbusErrorType errorType;
	private boolean isGetPastListSuccess = false;
	/**
	 * Null until setPastConnectedDeviceList runs, and the setter stores the given list reference
	 * as is.
	 */
	private List<RouterConnectDeviceNew> PastConnectedDeviceList;
	
	public List<RouterConnectDeviceNew> getPastConnectedDeviceList() {
		return PastConnectedDeviceList;
	}
	public void setPastConnectedDeviceList(
			List<RouterConnectDeviceNew> pastConnectedDeviceList) {
		PastConnectedDeviceList = pastConnectedDeviceList;
	}
	public boolean isGetPastListSuccess() {
		return isGetPastListSuccess;
	}
	public void setGetPastListSuccess(boolean isGetPastListSuccess) {
		this.isGetPastListSuccess = isGetPastListSuccess;
	}
	public RouterUbusErrorType getErrorType() {
		return errorType;
	}
	public void setErrorType(RouterUbusErrorType errorType) {
		this.errorType = errorType;
	}
	
	
	
}
