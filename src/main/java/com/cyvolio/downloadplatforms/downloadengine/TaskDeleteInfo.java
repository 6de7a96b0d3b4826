package com.cyvolio.downloadplatforms.downloadengine;

/** What a delete-by-URL operation carries: the task type, its URL and whether its file goes too. */
class TaskDeleteInfo {

	private final int taskType;
	private final String url;
	private final boolean isDeleteFile;

	TaskDeleteInfo(int taskType, String url, boolean isDeleteFile) {
		this.taskType = taskType;
		this.url = url;
		this.isDeleteFile = isDeleteFile;
	}

	int getTaskType() {
		return taskType;
	}

	String getUrl() {
		return url;
	}

	boolean getIsDeleteFile() {
		return isDeleteFile;
	}
}
