/*
 * Pairs an infohash string with the general task info model it goes with, on top of the
 * ResponeBase fields.
 */
package com.priviren.xunlei_lib.domain;

public class TaskDependInfoResponseModel extends ResponeBase {
	private String infohash;//种子文件信息
	private TaskInfoBaseResponseModel taskInfo;//任务信息
	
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
