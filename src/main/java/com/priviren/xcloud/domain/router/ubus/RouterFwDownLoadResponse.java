/*
 * Describes the result of a router firmware download as a success flag plus an error type from the
 * nested enum, which maps numeric result codes to named outcomes.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterFwDownLoadResponse extends RouterBaseResponse {
	
	/**
	 * The flag starts false, so a response whose setter is never called reads as a failed
	 * download.
	 */
	private boolean isFwDownLoadSuccess = false;
	private AutoDownLoadErrorType errorType;
	
	
	public boolean isFwDownLoadSuccess() {
		return isFwDownLoadSuccess;
	}
	
	
	public void setFwDownLoadSuccess(boolean isFwDownLoadSuccess) {
		this.isFwDownLoadSuccess = isFwDownLoadSuccess;
	}
	
	
	public AutoDownLoadErrorType getErrorType() {
		return errorType;
	}
	
	
	public void setErrorType(AutoDownLoadErrorType errorType) {
		this.errorType = errorType;
	}
	
	
	/**
	 * Each constant carries an int code from 0 to 5. MD5_ERROR is 4 here but 1 in the upgrade
	 * enum, so a code must be decoded with the enum that matches its response.
	 */
	public enum AutoDownLoadErrorType
	{
		UPGRADE_SUCCESS (0),
		VERSION_ERROR (1),
		VERSION_LATEST (2),
		FWD_ERROR (3),
		MD5_ERROR (4),
		CHECK_ERROR (5);
		
		private int value;

		AutoDownLoadErrorType (int value)
		{
			this.value = value;
		}

		public int getValue ()
		{
			return value;
		}

		/**
		 * Enum constants are shared, so this changes the code for every user of the constant,
		 * including later getTypeByValue lookups.
		 */
		public void setValue (int value)
		{
			this.value = value;
		}
		
		/**
		 * Scans all constants in declaration order and returns the first whose code matches, so 4
		 * gives MD5_ERROR and an unlisted code such as 9 gives null.
		 */
		public static AutoDownLoadErrorType getTypeByValue(int value)
		{
			for(AutoDownLoadErrorType type: values())
			{
				if(type.value == value)
					return type;
			}
		
			return null;
		}
	}
	
	
}
