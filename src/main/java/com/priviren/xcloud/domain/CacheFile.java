/*
 * Holds a cached file's url, absolute local path and update time on top of Domain. The
 * three-argument constructor fills all three. The url-only constructor leaves path and time null.
 * Afterwards only url and path can change, since updateTime has no setter.
 */
package com.priviren.xcloud.domain;

import java.util.Date;

/**
 * 用于封装缓存文件
 */
public class CacheFile extends Domain {

	private static final long serialVersionUID = 1L;

	/**
	 * Table name and column key strings; nothing in this class reads them.
	 */
	public static final String TABLE_CACHE_FILE = "t_cache_file";
	public static final String ID = "id";
	public static final String CACHE_FILE_URL = "local_file_url";
	public static final String CACHE_FILE_LOCAL_ABSPATH = "cache_file_local_AbsPath";
	public static final String CACHE_FILE_CREATE_TIME = "local_file_create_time";
	public static final String CACHE_FILE_UPDATE_TIME = "local_file_update_time";

	private String url;

	private String localAbsPath;// 本地文件绝对路径

	private Date updateTime;// 文件修改时间


	public CacheFile(String url,String localPath, Date mUpdateDate) {
		super();
		this.url = url;
		this.localAbsPath = localPath;
		this.updateTime = mUpdateDate;
	}
	
	public CacheFile(String url) {
		super();
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalAbsPath() {
		return localAbsPath;
	}

	public void setLocalAbsPath(String localAbsPath) {
		this.localAbsPath = localAbsPath;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

}
