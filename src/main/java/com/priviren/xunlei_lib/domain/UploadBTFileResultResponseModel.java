/*
 * Has the same shape as TaskDependInfoResponseModel: an infohash string and a
 * TaskInfoBaseResponseModel, each set and read back unchanged.
 */
package com.priviren.xunlei_lib.domain;

public class UploadBTFileResultResponseModel extends ResponeBase {
	private String infohash;
	private TaskInfoBaseResponseModel taskInfo;

	public String getInfohash() {
		return infohash;
	}

	public void setInfohash(String infohash) {
		this.infohash = infohash;
	}

	public TaskInfoBaseResponseModel getTaskInfo() {
		return taskInfo;
	}

	public void setTaskInfo(TaskInfoBaseResponseModel taskInfo) {
		this.taskInfo = taskInfo;
	}

}
