package com.priviren.xunlei_lib.domain;

import java.util.List;

/**
 * Space of the asked paths of a device.
 */
public class DeviceSpaceResponseModel extends ResponeBase {
	private List<SpaceInfoModel> space;

	public List<SpaceInfoModel> getSpace() {
		return space;
	}

	/**
	 * remain: the free bytes, as a string.
	 */
	public static class SpaceInfoModel {
		private String remain;

		public String getRemain() {
			return remain;
		}
	}
}
