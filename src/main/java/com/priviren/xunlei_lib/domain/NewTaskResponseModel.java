/*
 * Adds a list of per-task results to the counters and sync flag inherited from
 * TaskResponseBaseModel.
 */
package com.priviren.xunlei_lib.domain;

import java.util.List;

public class NewTaskResponseModel extends TaskResponseBaseModel {

	private List<TaskResultResponseModel> tasks;

	public List<TaskResultResponseModel> getTasks() {
		return tasks;
	}

	public void setTasks(List<TaskResultResponseModel> tasks) {
		this.tasks = tasks;
	}
}
