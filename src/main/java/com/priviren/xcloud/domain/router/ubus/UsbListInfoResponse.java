/*
 * Holds a list of disk entries together with an error type, each set and read through plain
 * accessors.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.DeviceDiskInfo;
import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.type.RouterUbusErrorType;

import java.util.List;

public class UsbListInfoResponse extends RouterBaseResponse 
{
	/**
	 * Fixes the serialized form's version so that serialization stays compatible across builds.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; the getter returns the list reference it was given.
	 */
	private List<DeviceDiskInfo> list;
	private RouterUbusErrorType errorType;
	public RouterUbusErrorType getErrorType() {
		return errorType;
	}
	public void setErrorType(RouterUbusErrorType errorType) {
		this.errorType = errorType;
	}
	public List<DeviceDiskInfo> getList() {
		return list;
	}
	public void setList(List<DeviceDiskInfo> list) {
		this.list = list;
	}
}
