/*
 * Wraps one BTaskInfoResponseModel as the task info of a reply, beside the ResponeBase fields.
 */
package com.priviren.xunlei_lib.domain;

public class BTSubtaskResultResponseModel extends ResponeBase {
	private BTaskInfoResponseModel taskInfo;

	public BTaskInfoResponseModel getTaskInfo() {
		return taskInfo;
	}

	public void setTaskInfo(BTaskInfoResponseModel taskInfo) {
		this.taskInfo = taskInfo;
	}
}
