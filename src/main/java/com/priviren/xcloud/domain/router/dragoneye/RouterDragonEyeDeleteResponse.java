/*
 * Holds the result of deleting a camera: the camera requested, a success flag and a
 * DeleteCameraErrorType. The enum names seven causes with codes 0 to 6, from DELETENORMAL through
 * MESSAGESENDERROR, and getTypeByValue converts a received code back to one of them.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterDragonEyeDeleteResponse extends RouterBaseResponse {

	private static final long serialVersionUID = 1L;

	private RouterDragonEyeCamera requestCamera;
	/**
	 * Defaults to false, so a response read before setDeleteSuccess is called reports failure.
	 */
	private boolean isDeleteSuccess;
	private DeleteCameraErrorType errorType;
	public RouterDragonEyeCamera getRequestCamera() {
		return requestCamera;
	}
	public void setRequestCamera(RouterDragonEyeCamera requestCamera) {
		this.requestCamera = requestCamera;
	}
	public boolean isDeleteSuccess() {
		return isDeleteSuccess;
	}
	public void setDeleteSuccess(boolean isDeleteSuccess) {
		this.isDeleteSuccess = isDeleteSuccess;
	}
	public DeleteCameraErrorType getErrorType() {
		return errorType;
	}
	public void setErrorType(DeleteCameraErrorType errorType) {
		this.errorType = errorType;
	}

	public enum DeleteCameraErrorType {
		DELETENORMAL(0), CANNOTDELETE(1), NOTFOUNDID(2), CONNECTFAILED(
				3), NOTFOUNDSESSION(4), OTHERSERROR(5), MESSAGESENDERROR(6);
		
		private int value;

		private DeleteCameraErrorType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		/**
		 * For example 4 gives NOTFOUNDSESSION, while 7 or any negative code returns null.
		 */
		public static DeleteCameraErrorType getTypeByValue(int value) {
			for (DeleteCameraErrorType type : DeleteCameraErrorType.values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}
	
	
	
}
