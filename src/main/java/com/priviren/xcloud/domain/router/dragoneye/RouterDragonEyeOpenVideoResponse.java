/*
 * Reports the outcome of opening a camera video as a success flag and an OpenVideoErrorType. The
 * enum's eight constants cover codes 0 through 7, from OPENNORMAL to PRAMERROR.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterDragonEyeOpenVideoResponse extends RouterBaseResponse {

	
	private static final long serialVersionUID = 1L;

	private boolean isOpenVideoSuccess;
	
	private OpenVideoErrorType errorType;

	public boolean isOpenVideoSuccess() {
		return isOpenVideoSuccess;
	}

	public void setOpenVideoSuccess(boolean isOpenVideoSuccess) {
		this.isOpenVideoSuccess = isOpenVideoSuccess;
	}

	public OpenVideoErrorType getErrorType() {
		return errorType;
	}

	public void setErrorType(OpenVideoErrorType errorType) {
		this.errorType = errorType;
	}

	public enum OpenVideoErrorType{
		OPENNORMAL(0),
		NOIDORNOTFOUND(1),
		NOTONLINE(2),
		SESSIONORIP(3),
		OPENFILED(4),
		OTHERSERROR(5),
		MESSAGESENDERROR(6),
		PRAMERROR(7);

		private int value;

		private OpenVideoErrorType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		/**
		 * Scans the constants for a matching code: 3 gives SESSIONORIP, while 8 returns null, so a
		 * code the enum lacks leaves callers with null.
		 */
		public static OpenVideoErrorType getTypeByValue(int value) {
			for (OpenVideoErrorType type : OpenVideoErrorType.values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}

	
	

}
