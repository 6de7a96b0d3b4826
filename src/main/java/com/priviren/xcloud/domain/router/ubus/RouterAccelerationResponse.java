/*
 * Carries the result of a router ubus acceleration request as a single error type, which stays
 * null until setErrorType is called.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.type.RouterUbusErrorType;

public class RouterAccelerationResponse extends RouterBaseResponse{
    private RouterUbusErrorType errorType;

	public RouterUbusErrorType getErrorType() {
		return errorType;
	}

	public void setErrorType(RouterUbusErrorType errorType) {
		this.errorType = errorType;
	}
	
}
