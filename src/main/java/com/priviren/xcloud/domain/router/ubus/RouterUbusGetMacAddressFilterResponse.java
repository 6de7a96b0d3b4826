/*
 * Carries the router's MAC address filter result as a success flag (false until set), an error
 * type and the list of blocked devices as BlackDeviceResponse entries.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.domain.router.basic.BlackDeviceResponse;
import com.priviren.xcloud.type.RouterUbusErrorType;

import java.util.List;

public class RouterUbusGetMacAddressFilterResponse extends RouterBaseResponse {
	
	private RouterUbusErrorType errorType;
	private boolean isGetMacAddrFilterSuccess = false;
	/**
	 * Null until setDisableDeviceList runs. The list is stored by reference, so changes made to
	 * the passed list after the call are visible through the getter.
	 */
	private List<BlackDeviceResponse> disableDeviceList;
	
	public RouterUbusErrorType getErrorType() {
		return errorType;
	}
	public void setErrorType(RouterUbusErrorType errorType) {
		this.errorType = errorType;
	}
	public boolean isGetMacAddrFilterSuccess() {
		return isGetMacAddrFilterSuccess;
	}
	public void setGetMacAddrFilterSuccess(boolean isGetMacAddrFilterSuccess) {
		this.isGetMacAddrFilterSuccess = isGetMacAddrFilterSuccess;
	}
	public List<BlackDeviceResponse> getDisableDeviceList() {
		return disableDeviceList;
	}
	public void setDisableDeviceList(List<BlackDeviceResponse> disableDeviceList) {
		this.disableDeviceList = disableDeviceList;
	}

}
