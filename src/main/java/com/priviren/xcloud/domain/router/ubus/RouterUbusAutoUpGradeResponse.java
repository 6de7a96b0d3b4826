/*
 * Holds the outcome of a router firmware auto-upgrade query. It stores a success flag, firmware
 * metadata (condename, id, platform, size, release, MD5 and log text), an upgrade flag, a status
 * code and an error type from the nested enum. Every data field except errorType is public and
 * also has a getter and setter, so values can be set either way.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterUbusAutoUpGradeResponse extends RouterBaseResponse {
	
	/**
	 * False by default, and setAutoUpGradeSuccess and direct writes reach the same field.
	 */
	public boolean isAutoUpGradeSuccess;
	
	public String fwCondeName;          
	public String fwId;
	public String fwPlatform;
	/**
	 * An int, so a size above Integer.MAX_VALUE (2147483647) cannot be stored here.
	 */
	public int fwSize;
	public String fwRelease;
	public String fwMD5;
	/**
	 * fwCanUpgrade and status are plain int codes with no enum in this class, and both read 0
	 * until set.
	 */
	public int fwCanUpgrade;
	public int status;
	private AutoUpGradeErrorType errorType;
	public String fwLog;
	
	
	public boolean isAutoUpGradeSuccess() {
		return isAutoUpGradeSuccess;
	}


	public void setAutoUpGradeSuccess(boolean isAutoUpGradeSuccess) {
		this.isAutoUpGradeSuccess = isAutoUpGradeSuccess;
	}


	public String getFwCondeName() {
		return fwCondeName;
	}


	public void setFwCondeName(String fwCondeName) {
		this.fwCondeName = fwCondeName;
	}

	public String getFwLog() {
		return fwLog;
	}


	public void setFwLog(String fwLog) {
		this.fwLog = fwLog;
	}


	public String getFwId() {
		return fwId;
	}


	public void setFwId(String fwId) {
		this.fwId = fwId;
	}


	public String getFwPlatform() {
		return fwPlatform;
	}


	public void setFwPlatform(String fwPlatform) {
		this.fwPlatform = fwPlatform;
	}


	public int getFwSize() {
		return fwSize;
	}


	public void setFwSize(int fwSize) {
		this.fwSize = fwSize;
	}


	public String getFwRelease() {
		return fwRelease;
	}


	public void setFwRelease(String fwRelease) {
		this.fwRelease = fwRelease;
	}


	public String getFwMD5() {
		return fwMD5;
	}


	public void setFwMD5(String fwMD5) {
		this.fwMD5 = fwMD5;
	}


	public int getFwCanUpgrade() {
		return fwCanUpgrade;
	}


	public void setFwCanUpgrade(int fwCanUpgrade) {
		this.fwCanUpgrade = fwCanUpgrade;
	}


	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	public AutoUpGradeErrorType getErrorType() {
		return errorType;
	}


	public void setErrorType(AutoUpGradeErrorType errorType) {
		this.errorType = errorType;
	}


	public enum AutoUpGradeErrorType
	{
		UPGRADE_SUCCESS (0),
		VERSION_ERROR (1),
		NET_ERROR (2);
		
		private int value;

		AutoUpGradeErrorType (int value)
		{
			this.value = value;
		}

		public int getValue ()
		{
			return value;
		}

		/**
		 * Changes the code on the shared constant, which affects every later getTypeByValue call.
		 */
		public void setValue (int value)
		{
			this.value = value;
		}
		
		/**
		 * Scans values() for a matching code, so 2 gives NET_ERROR and any code outside 0 to 2
		 * gives null.
		 */
		public static AutoUpGradeErrorType getTypeByValue(int value)
		{
			for(AutoUpGradeErrorType type: values())
			{
				if(type.value == value)
					return type;
			}
		
			return null;
		}
		
	}


}
