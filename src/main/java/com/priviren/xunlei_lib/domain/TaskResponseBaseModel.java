/*
 * Base of the task list replies, holding the download, completed, recycled and server-failed
 * counts as strings together with a sync code. NewTaskResponseModel and TaskListResponseModel add
 * their own task lists on top of these fields.
 */
package com.priviren.xunlei_lib.domain;

public class TaskResponseBaseModel extends ResponeBase {
	/**
	 * The counts are kept as strings, so callers must parse them before doing any arithmetic.
	 */
	private String dlNum;
	private String completeNum;
	private String recycleNum;
	private String serverFailNum;
	/**
	 * 是否同步
	 */
	private int sync;

	public String getDlNum() {
		return dlNum;
	}

	public void setDlNum(String dlNum) {
		this.dlNum = dlNum;
	}

	public String getCompleteNum() {
		return completeNum;
	}

	public void setCompleteNum(String completeNum) {
		this.completeNum = completeNum;
	}

	public String getRecycleNum() {
		return recycleNum;
	}

	public void setRecycleNum(String recycleNum) {
		this.recycleNum = recycleNum;
	}

	public String getServerFailNum() {
		return serverFailNum;
	}

	public void setServerFailNum(String serverFailNum) {
		this.serverFailNum = serverFailNum;
	}

	/**
	 * 获取同步状态
	 * @return sync 为 0 时返回 true
	 */
	public boolean getSync() {
		return sync == 0 ? true : false;
	}

	public void setSync(int sync) {
		this.sync = sync;
	}
}
