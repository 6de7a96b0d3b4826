/*
 * Maps default-directory keys to directory paths; a lookup returns null for any key with no entry.
 */
package com.priviren.xcloud.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * 远程默认目录配置
 */
public class RemoteDirConfig extends Domain {
	private static final long serialVersionUID = 1L;
	
	/** 默认配置的下载、缓存目录 */
	private Map<String,String> dirConfigMap = new HashMap<String, String>();

	public String getDirByDefaultDirKey(String defaultDirKey) {
		return dirConfigMap.get(defaultDirKey);
	}
}
