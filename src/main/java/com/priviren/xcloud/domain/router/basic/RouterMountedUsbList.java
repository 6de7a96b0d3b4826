/*
 * Lists the USB storage entries mounted on the router; each RouterMontedUsbDevice holds a group
 * index, an alias, a device name and an encoding code. The outer list starts as an empty
 * ArrayList, so getMountedList returns null only after setMountedList is given null. The nested
 * class extends Domain rather than RouterBaseResponse, so entries carry no response status of
 * their own. The key constants name the response fields that map onto these properties.
 */
package com.priviren.xcloud.domain.router.basic;

import com.priviren.xcloud.domain.Domain;
import com.priviren.xcloud.domain.router.RouterBaseResponse;

import java.util.ArrayList;
import java.util.List;

public class RouterMountedUsbList extends RouterBaseResponse {

	private static final long serialVersionUID = 1L;

	public static final String KEY_RESPONSE_LIST = "List";

	public static final String KEY_RESPONSE_GROUP_ID = "Index";

	public static final String KEY_RESPONSE_ALIAS_NAME = "AliasName";

	public static final String KEY_RESPONSE_DEVICE_NAME = "DevName";

	public static final String KEY_RESPONSE_ENCODING_TYPE = "CodeType";

	private List<RouterMontedUsbDevice> mountedList = new ArrayList<RouterMontedUsbDevice>();

	public List<RouterMontedUsbDevice> getMountedList() {
		return mountedList;
	}

	public void setMountedList(List<RouterMontedUsbDevice> mountedList) {
		this.mountedList = mountedList;
	}

	public static class RouterMontedUsbDevice extends Domain {

		private static final long serialVersionUID = 1L;
		private int groupId;
		/**
		 * Names start as empty strings rather than null, so callers can compare or concatenate
		 * them without null checks unless a setter stored null.
		 */
		private String aliasName = "";
		private String deviceName = "";
		/**
		 * A raw integer code; no enum or mapping for it is defined here.
		 */
		private int encodingType;

		public String getAliasName() {
			return aliasName;
		}

		public void setAliasName(String aliasName) {
			this.aliasName = aliasName;
		}

		public int getGroupId() {
			return groupId;
		}

		public void setGroupId(int groupId) {
			this.groupId = groupId;
		}

		public String getDeviceName() {
			return deviceName;
		}

		public void setDeviceName(String deviceName) {
			this.deviceName = deviceName;
		}

		public int getEncodingType() {
			return encodingType;
		}

		public void setEncodingType(int encodingType) {
			this.encodingType = encodingType;
		}

	}

}
