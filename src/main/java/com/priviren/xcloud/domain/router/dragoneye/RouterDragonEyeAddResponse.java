/*
 * Reports the result of adding a camera: the camera that was requested, a success flag, and an
 * error type. AddCameraErrorType ties numeric codes 0 to 6 to named causes, such as overflow or a
 * duplicate MAC or ID, name or IP. getTypeByValue turns a received code back into one of these
 * constants.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterDragonEyeAddResponse extends RouterBaseResponse {

	private static final long serialVersionUID = 1L;

	private RouterDragonEyeCamera requestCamera;

	private boolean isAddSuccess;

	private AddCameraErrorType errorType;

	public RouterDragonEyeCamera getRequestCamera() {
		return requestCamera;
	}

	public void setRequestCamera(RouterDragonEyeCamera requestCamera) {
		this.requestCamera = requestCamera;
	}

	public boolean isAddSuccess() {
		return isAddSuccess;
	}

	public void setAddSuccess(boolean isAddSuccess) {
		this.isAddSuccess = isAddSuccess;
	}

	public AddCameraErrorType getErrorType() {
		return errorType;
	}

	public void setErrorType(AddCameraErrorType errorType) {
		this.errorType = errorType;
	}

	public enum AddCameraErrorType {
		ADDNORMAL(0), ADDOVERFLOW(1), SAMEMACORID(2), SAMENAME(3), SAMEIP(4), MESSAGESENDERROR(
				5), OTHERSERROR(6);
		
		private int value;

		private AddCameraErrorType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		/**
		 * Scans the seven constants by code: 2 gives SAMEMACORID, and any code outside 0 to 6
		 * returns null.
		 */
		public static AddCameraErrorType getTypeByValue(int value) {
			for (AddCameraErrorType type : AddCameraErrorType.values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	};
}
