/*
 * Base for sync managers: subclasses supply startSyncWork and destroy, and the base keeps a
 * restart flag that only its setter changes.
 */
package com.priviren.xcloud.domain;

/**
 * 同步基类定义
 */
public abstract class SyncBaseManager {
	/** 是否需要重启 */
	private boolean isNeedRestart = false;

	public boolean isNeedRestart() {
		return isNeedRestart;
	}

	public void setNeedRestart(boolean isNeedRestart) {
		this.isNeedRestart = isNeedRestart;
	}

	/**
	 * 开始同步工作
	 */
	public abstract void startSyncWork();

	/**
	 * 销毁资源
	 */
	public abstract void destroy();

}
