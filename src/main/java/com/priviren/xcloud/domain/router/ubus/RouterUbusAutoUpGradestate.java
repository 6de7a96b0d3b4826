/*
 * Reports the state of a firmware download as three values: whether querying the state succeeded,
 * a progress value kept as a string, and an error type. That type's enum lists success, ongoing,
 * failed and stopped codes.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterUbusAutoUpGradestate extends RouterBaseResponse {

	public boolean isGetDownLoadStateSuccess;
	private AutoUpGradestateErrorType errorType;
	/**
	 * Progress is held as text and is null until set. Callers that need a number must parse it and
	 * handle null or malformed input.
	 */
	public String downloadProgress;
	
	public AutoUpGradestateErrorType getErrorType() {
		return errorType;
	}

	public void setErrorType(AutoUpGradestateErrorType errorType) {
		this.errorType = errorType;
	}

	public boolean isGetDownLoadStateSuccess() {
		return isGetDownLoadStateSuccess;
	}

	public void setGetDownLoadStateSuccess(boolean isGetDownLoadStateSuccess) {
		this.isGetDownLoadStateSuccess = isGetDownLoadStateSuccess;
	}

	public String getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(String downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public enum AutoUpGradestateErrorType
	{
		UPGRADE_SUCCESS (0),
		UPGRADE_ONGOING (1),
		UPGRADE_FAILED  (2),
		UPGRADE_STOP    (3);
		
		private int value;

		AutoUpGradestateErrorType (int value)
		{
			this.value = value;
		}

		public int getValue ()
		{
			return value;
		}

		public void setValue (int value)
		{
			this.value = value;
		}
		
		/**
		 * Returns the constant with the given code, so 1 gives UPGRADE_ONGOING, and an unknown
		 * code such as 4 gives null.
		 */
		public static AutoUpGradestateErrorType getTypeByValue(int value)
		{
			for(AutoUpGradestateErrorType type: values())
			{
				if(type.value == value)
					return type;
			}
		
			return null;
		}
		
	}

}
