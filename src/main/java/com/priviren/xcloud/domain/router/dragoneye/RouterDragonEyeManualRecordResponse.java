/*
 * Reports the result of a manual recording request as a success flag and a ManualRecordErrorType.
 * DragonEyeManualRecordType gives the request codes, 1 to start and 0 to close.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterDragonEyeManualRecordResponse extends RouterBaseResponse {

	private boolean isManualRecordSuccess;
	private ManualRecordErrorType errorType;
	public boolean isManualRecordSuccess() {
		return isManualRecordSuccess;
	}

	public void setManualRecordSuccess(boolean isManualRecordSuccess) {
		this.isManualRecordSuccess = isManualRecordSuccess;
	}
	
	

	public ManualRecordErrorType getErrorType() {
		return errorType;
	}

	public void setErrorType(ManualRecordErrorType errorType) {
		this.errorType = errorType;
	}


	/**
	 * The constants are listed start first, so declaration order does not follow code order, and
	 * code 0 is TYPE_CLOSE. This enum has no lookup method, so turning a code into a constant
	 * means scanning values().
	 */
	public enum DragonEyeManualRecordType{
		TYPE_START(1),
		TYPE_CLOSE(0);
		
		private int value;
		
		private DragonEyeManualRecordType(int value){
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	public enum ManualRecordErrorType{
		MANUALNORMAL(0),
		USBOVERFLOW(1),
		GETFAILED(2),
		RECORDBUSY(3),
		MESSAGESENDERROR(4),
		STROGE_OVERFLOW(5);
		
		private int value;

		private ManualRecordErrorType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}
		
		/**
		 * 1 gives USBOVERFLOW and 5 gives STROGE_OVERFLOW; any code outside 0 to 5 returns null.
		 */
		public static ManualRecordErrorType getTypeByValue(int value) {
			for (ManualRecordErrorType type : ManualRecordErrorType.values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	
	}
}
