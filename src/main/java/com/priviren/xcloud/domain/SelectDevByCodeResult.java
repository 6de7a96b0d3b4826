/*
 * Outcomes of a device lookup by short code.
 */
package com.priviren.xcloud.domain;

public enum SelectDevByCodeResult {
	CODENOTEXIST,/*短码不存在*/GETFILEFAILED,/*获取文件失败*/FILENOTEXIST,/*文件不存在*/DEVCONNECTFAILED,/*连接设备失败*/DEVOFFLINE,/*设备下线*/SUCCESSED;
	/**
	 * Enum constants are single shared instances, so setting uuid or sharePath on one changes it
	 * for every holder of that constant.
	 */
	String uuid;
	String sharePath;
	
	public String getSharePath() {
		return sharePath;
	}
	public void setSharePath(String sharePath) {
		this.sharePath = sharePath;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
