package com.priviren.xcloud.api;

/**
 * Outcome of connecting a device through XCloudAPI.
 */
public enum XCloudAPIConnectType {
	TYPE_SUCCESS, TYPE_FAILED_NET_ERROR, TYPE_FAILED_USER_ERROR
}
