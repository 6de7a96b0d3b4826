package com.priviren.xcloud.domain.router.pluginmanager;

import com.priviren.xcloud.domain.Domain;

/**
 * One plugin and its platform version, sent to the version server inside the "list" of
 * RouterPluginPlatformVersion; toString gives its JSON form.
 */
public class RouterPluginPlatformRequest extends Domain {
	private static final long serialVersionUID = 1L;

	private int pluginId;
	private String version;

	public RouterPluginPlatformRequest(int pluginId, String version) {
		this.pluginId = pluginId;
		this.version = version;
	}

	@Override
	public String toString() {
		return "{\"plugin_id\":\"" + pluginId + "\",\"version\":\"" + version + "\"}";
	}
}
