/*
 * Result of a request for a camera's profile settings: the profile data, a success flag and the
 * camera the request concerned, on top of what RouterBaseResponse holds.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterDragonEyeProfileInfoResponse extends RouterBaseResponse{
	private static final long serialVersionUID = 1L;
	private RouterDragonEyeProfileInfo routerDragonEyeProfileInfo;
	/**
	 * Defaults to false, so a response whose flag was never set reads as failed. The setter is
	 * setGetSuccess, pairing with the isGetSuccess getter.
	 */
	private boolean isGetSuccess;
	private RouterDragonEyeCamera requestCamera;
	
	
	public RouterDragonEyeProfileInfo getRouterDragonEyeProfileInfo() {
		return routerDragonEyeProfileInfo;
	}
	public void setRouterDragonEyeProfileInfo(
			RouterDragonEyeProfileInfo routerDragonEyeProfileInfo) {
		this.routerDragonEyeProfileInfo = routerDragonEyeProfileInfo;
	}
	public boolean isGetSuccess() {
		return isGetSuccess;
	}
	public void setGetSuccess(boolean isGetSuccess) {
		this.isGetSuccess = isGetSuccess;
	}
	public RouterDragonEyeCamera getRequestCamera() {
		return requestCamera;
	}
	public void setRequestCamera(RouterDragonEyeCamera requestCamera) {
		this.requestCamera = requestCamera;
	}
}
