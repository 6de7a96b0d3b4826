/*
 * Groups a path string with a list of TaskInfoRequestModel entries for a task-list request;
 * nothing is validated on set.
 */
package com.priviren.xunlei_lib.domain;

import java.util.List;

public class TaskListRequestModel {
	private String path;
	private List<TaskInfoRequestModel> tasks;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public List<TaskInfoRequestModel> getTasks() {
		return tasks;
	}

	public void setTasks(List<TaskInfoRequestModel> tasks) {
		this.tasks = tasks;
	}

}
