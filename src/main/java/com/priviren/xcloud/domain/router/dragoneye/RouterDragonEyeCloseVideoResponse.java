/*
 * Reports the result of closing a camera video as a success flag plus a CloseVideoErrorType. The
 * enum's six constants carry codes 0 to 5, from CLOSENORMAL to PRAMERROR.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterDragonEyeCloseVideoResponse extends RouterBaseResponse {

	private static final long serialVersionUID = 1L;

	private boolean isCloseVideoSccess;
	
	private CloseVideoErrorType errorType;
	
	public boolean isCloseVideoSccess() {
		return isCloseVideoSccess;
	}

	public void setCloseVideoSccess(boolean isCloseVideoSccess) {
		this.isCloseVideoSccess = isCloseVideoSccess;
	}

	public CloseVideoErrorType getErrorType() {
		return errorType;
	}

	public void setErrorType(CloseVideoErrorType errorType) {
		this.errorType = errorType;
	}

	public enum CloseVideoErrorType{
		CLOSENORMAL(0),
		CLOSEFAILED(1),
		SESSIONNOTFOUND(2),
		OTHERSERROR(3),
		MESSAGESENDERROR(4),
		PRAMERROR(5);
		
		private int value;

		private CloseVideoErrorType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}
		/**
		 * Linear search over the constants: 2 gives SESSIONNOTFOUND, while a code such as 6
		 * returns null, so storing that result directly leaves the error type null.
		 */
		public static CloseVideoErrorType getTypeByValue(int value) {
			for (CloseVideoErrorType type : CloseVideoErrorType.values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}

	
	
	
	
	
}
