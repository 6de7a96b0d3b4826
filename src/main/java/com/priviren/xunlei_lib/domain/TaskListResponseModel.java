/*
 * Adds the list of task info entries to the inherited task counters and sync flag of
 * TaskResponseBaseModel.
 */
package com.priviren.xunlei_lib.domain;

import java.util.List;

public class TaskListResponseModel extends TaskResponseBaseModel {

	private List<TaskInfoBaseResponseModel> tasks;

	public List<TaskInfoBaseResponseModel> getTasks() {
		return tasks;
	}

	public void setTasks(List<TaskInfoBaseResponseModel> tasks) {
		this.tasks = tasks;
	}
	
}
