package com.priviren.xunlei_lib.domain;

import java.util.List;

/**
 * The account's download devices.
 */
public class DeviceResponseModel extends ResponeBase {
	private List<DeviceModel> peerList;

	public List<DeviceModel> getPeerList() {
		return peerList;
	}

	/**
	 * One device: pid begins with the device's MAC in hex; path_list is its comma-separated
	 * download folders.
	 */
	public static class DeviceModel {
		private String pid;
		private String path_list;

		public String getPid() {
			return pid;
		}

		public String getPath_list() {
			return path_list;
		}
	}
}
