/*
 * Holds the outcome of a WAN rate query as plain data: a success flag, an error type and two long
 * rate values. Nothing here computes, checks or converts a rate; whoever fills the object sets the
 * fields, and callers read them back through the getters.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.type.RouterUbusErrorType;

public class RouterUbusGetWanRateResponse extends RouterBaseResponse {
	/**
	 * Starts false, so a response whose setter is never called reads as failed.
	 */
	private boolean isGetRouterRateSuccess = false;
	private RouterUbusErrorType errorType;
	/**
	 * Both rates default to 0 until set, so a zero cannot be told apart from a rate that was never
	 * filled in.
	 */
	private long routerDownLoadRate;
	private long routerUpLoadRate;
	public RouterUbusErrorType getErrorType() {
		return errorType;
	}
	public void setErrorType(RouterUbusErrorType errorType) {
		this.errorType = errorType;
	}
	public boolean isGetRouterRateSuccess() {
		return isGetRouterRateSuccess;
	}
	public void setGetRouterRateSuccess(boolean isGetRouterRateSuccess) {
		this.isGetRouterRateSuccess = isGetRouterRateSuccess;
	}
	public long getRouterDownLoadRate() {
		return routerDownLoadRate;
	}
	public void setRouterDownLoadRate(long routerDownLoadRate) {
		this.routerDownLoadRate = routerDownLoadRate;
	}
	public long getRouterUpLoadRate() {
		return routerUpLoadRate;
	}
	public void setRouterUpLoadRate(long routerUpLoadRate) {
		this.routerUpLoadRate = routerUpLoadRate;
	}
}
