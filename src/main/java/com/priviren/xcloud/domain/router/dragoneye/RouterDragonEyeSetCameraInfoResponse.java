/*
 * Result of setting a camera's information: a success flag and the camera the request concerned,
 * on top of what RouterBaseResponse holds.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterDragonEyeSetCameraInfoResponse extends RouterBaseResponse{
	private static final long serialVersionUID = 1L;
	/**
	 * False by default, so a response whose flag was never set reads as a failed set.
	 */
	private boolean isSetCameraInfoSuccess;
	private RouterDragonEyeCamera requestCamera;
	
	
	public RouterDragonEyeCamera getRequestCamera() {
		return requestCamera;
	}
	public void setRequestCamera(RouterDragonEyeCamera requestCamera) {
		this.requestCamera = requestCamera;
	}
	public boolean isSetCameraInfoSuccess() {
		return isSetCameraInfoSuccess;
	}
	public void setCameraInfoSuccess(boolean isSetCameraInfoSuccess) {
		this.isSetCameraInfoSuccess = isSetCameraInfoSuccess;
	}
}
