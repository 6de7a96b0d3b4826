/*
 * Holds a list of USB devices together with an error type, each set and read through plain
 * accessors.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.UsbDevice;
import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.type.RouterUbusErrorType;

import java.util.List;

public class RouterUbusUsbInfo extends RouterBaseResponse {
	
	private List<UsbDevice>		m_list;
	private RouterUbusErrorType	errorType;
	
	
	/**
	 * The accessor names refer to m_list; the list stays null until setUsbDevicelist is called.
	 */
	public List<UsbDevice> getUsbDevicelist() {
		return m_list;
	}

	public void setUsbDevicelist(List<UsbDevice> m_list) {
		this.m_list = m_list;
	}

	public RouterUbusErrorType getErrorType() {
		return errorType;
	}

	public void setErrorType(RouterUbusErrorType errorType) {
		this.errorType = errorType;
	}

}
