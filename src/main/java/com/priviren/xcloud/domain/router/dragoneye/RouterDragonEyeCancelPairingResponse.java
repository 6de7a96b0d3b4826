/*
 * Holds the outcome of cancelling a camera's pairing: the camera the request named and whether the
 * cancel went through, next to the status fields inherited from RouterBaseResponse.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterDragonEyeCancelPairingResponse extends RouterBaseResponse {

	
	private static final long serialVersionUID = 1L;

	private RouterDragonEyeCamera requestCamera;
	/**
	 * Stays false until setCancelSuccess(true) is called.
	 */
	private boolean isCancelSuccess;
	
	public RouterDragonEyeCamera getRequestCamera() {
		return requestCamera;
	}

	public void setRequestCamera(RouterDragonEyeCamera requestCamera) {
		this.requestCamera = requestCamera;
	}

	public boolean isCancelSuccess() {
		return isCancelSuccess;
	}

	public void setCancelSuccess(boolean isCancelSuccess) {
		this.isCancelSuccess = isCancelSuccess;
	}


}
