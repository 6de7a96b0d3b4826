/*
 * Carries the router's USB storage information as a list of DeviceDiskInfo entries, a success flag
 * and two separate error fields. One is a general RouterUbusErrorType, and the other is a
 * UsbInfoErrorType whose three codes mark ok, error and not present.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.DeviceDiskInfo;
import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.type.RouterUbusErrorType;

import java.util.List;

public class RouterUbusGetUsbInfoResponse extends RouterBaseResponse {
	
	private RouterUbusErrorType errorType;
	/**
	 * A primitive boolean, so it reads false until setGetUsbInfoSuccess is called.
	 */
	private boolean isGetUsbInfoSuccess;
	/**
	 * Set separately from errorType, and nothing here keeps the two error fields consistent, so
	 * callers must set and check each one.
	 */
	private UsbInfoErrorType usbErrorType;
	private List<DeviceDiskInfo> usbInfoList;
	
	public List<DeviceDiskInfo> getUsbInfoList() {
		return usbInfoList;
	}
	public void setUsbInfoList(List<DeviceDiskInfo> usbInfoList) {
		this.usbInfoList = usbInfoList;
	}
	public RouterUbusErrorType getErrorType() {
		return errorType;
	}
	public void setErrorType(RouterUbusErrorType errorType) {
		this.errorType = errorType;
	}
	public boolean isGetUsbInfoSuccess() {
		return isGetUsbInfoSuccess;
	}
	public void setGetUsbInfoSuccess(boolean isGetUsbInfoSuccess) {
		this.isGetUsbInfoSuccess = isGetUsbInfoSuccess;
	}
	public UsbInfoErrorType getUsbErrorType() {
		return usbErrorType;
	}
	public void setUsbErrorType(UsbInfoErrorType usbErrorType) {
		this.usbErrorType = usbErrorType;
	}

	public  enum UsbInfoErrorType
	{
		USB_INFO_OK (0),
		USB_INFO_ERROR (1),
		USB_INFO_NOT_EXIST(2);
		
		private int value;

		private UsbInfoErrorType (int value)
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
		 * Scans values() like the lookups in the other enums, but under its own method name. 2
		 * gives USB_INFO_NOT_EXIST, and any unlisted code gives null.
		 */
		public static UsbInfoErrorType getUsbInfoErrorTypeByValue(int value)
		{
			for(UsbInfoErrorType type: values())
			{
				if(type.value == value)
					return type;
			}
		
			return null;
		}
	}
	

}
