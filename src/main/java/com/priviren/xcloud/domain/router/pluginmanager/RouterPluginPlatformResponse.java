/*
 * Pairs a plugin id with a CompareResult on top of the base response. Both are plain fields set by
 * whoever builds the reply, and compareResult stays null until it is set.
 */
package com.priviren.xcloud.domain.router.pluginmanager;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.type.CompareResult;

/**
 * How one plugin's platform version compares with the server's.
 */
public class RouterPluginPlatformResponse extends RouterBaseResponse {
	private static final long serialVersionUID = 1L;

	private int pluginId;
	private CompareResult compareResult;

	public int getPluginId() {
		return pluginId;
	}

	public void setPluginId(int pluginId) {
		this.pluginId = pluginId;
	}

	public CompareResult getCompareResult() {
		return compareResult;
	}

	public void setCompareResult(CompareResult compareResult) {
		this.compareResult = compareResult;
	}
}
