/*
 * Holds a list of TaskResultModel entries beside the ResponeBase fields, stored as given.
 */
package com.priviren.xunlei_lib.domain;

import java.util.List;

public class TaskOperationResponseModel extends ResponeBase {
	private List<TaskResultModel> tasks;

	public List<TaskResultModel> getTasks() {
		return tasks;
	}

	public void setTasks(List<TaskResultModel> tasks) {
		this.tasks = tasks;
	}

}
