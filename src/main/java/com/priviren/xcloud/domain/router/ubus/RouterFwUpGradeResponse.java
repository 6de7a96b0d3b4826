/*
 * Records whether a firmware download-and-upgrade succeeded and which of three numbered outcomes
 * in the nested enum occurred.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterFwUpGradeResponse extends RouterBaseResponse{
   
	/**
	 * The field is public as well as having accessors, so callers can write it directly without
	 * setDLAndUGSuccess; it is false until set.
	 */
	public boolean isDLAndUGSuccess;
	private UpGradeErrorType errorType;

	public boolean isDLAndUGSuccess() {
		return isDLAndUGSuccess;
	}
	public void setDLAndUGSuccess(boolean isDLAndUGSuccess) {
		this.isDLAndUGSuccess = isDLAndUGSuccess;
	}
	public UpGradeErrorType getErrorType() {
		return errorType;
	}
	public void setErrorType(UpGradeErrorType errorType) {
		this.errorType = errorType;
	}
	public enum UpGradeErrorType
	{
		UPGRADE_SUCCESS (0),
		MD5_ERROR (1),
		CHECK_ERROR (2);
		
		private int value;

		UpGradeErrorType (int value)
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
		 * Scans values() for a matching code, so 1 resolves to MD5_ERROR, while 3 or any other
		 * code outside 0 to 2 returns null for the caller to handle.
		 */
		public static UpGradeErrorType getTypeByValue(int value)
		{
			for(UpGradeErrorType type: values())
			{
				if(type.value == value)
					return type;
			}
		
			return null;
		}
		
	}
	
}
