/*
 * Holds the outcome of a reboot request as a success flag and an error type, each set and read
 * through plain accessors.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.type.RouterUbusErrorType;

public class RouterUbusRebootResponse extends RouterBaseResponse {
	/**
	 * Starts false, so an unset response reads as a failed reboot.
	 */
	private boolean isRebootSuccess = false;
	private RouterUbusErrorType errorType;
	public RouterUbusErrorType getErrorType() {
		return errorType;
	}
	public void setErrorType(RouterUbusErrorType errorType) {
		this.errorType = errorType;
	}
	public boolean isRebootSuccess() {
		return isRebootSuccess;
	}
	public void setRebootSuccess(boolean isRebootSuccess) {
		this.isRebootSuccess = isRebootSuccess;
	}
}
