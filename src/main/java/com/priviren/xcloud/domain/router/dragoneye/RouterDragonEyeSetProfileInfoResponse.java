/*
 * Result of setting a camera's profile settings: a success flag plus the camera the request
 * concerned, on top of what RouterBaseResponse holds.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterDragonEyeSetProfileInfoResponse extends RouterBaseResponse{
	private static final long serialVersionUID = 1L;
	/**
	 * False by default. The setter is named setProfileInfoSuccess, without the Set prefix the
	 * field carries.
	 */
	private boolean isSetProfileInfoSuccess;
	private RouterDragonEyeCamera requestCamera;
	
	
	public RouterDragonEyeCamera getRequestCamera() {
		return requestCamera;
	}
	public void setRequestCamera(RouterDragonEyeCamera requestCamera) {
		this.requestCamera = requestCamera;
	}
	public boolean isSetProfileInfoSuccess() {
		return isSetProfileInfoSuccess;
	}
	public void setProfileInfoSuccess(boolean isSetProfileInfoSuccess) {
		this.isSetProfileInfoSuccess = isSetProfileInfoSuccess;
	}
}
