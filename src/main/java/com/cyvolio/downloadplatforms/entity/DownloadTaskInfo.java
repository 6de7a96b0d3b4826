/*
 * Holds one task's report as a mutable bean. The copy constructor takes a field-by-field snapshot,
 * so later changes to the source leave the copy as it was. Identity rests on taskId alone: equals
 * and hashCode ignore every other field. Two infos of one task in different states are therefore
 * equal, and a HashSet keeps only one of them. Because equals tests with instanceof, a subclass
 * such as XLDownloadTaskInfo can equal a plain info with the same id.
 */
package com.cyvolio.downloadplatforms.entity;

/**
 * A download task as the engine reports it: id, type, state, error, speed, sizes, times, file and
 * URL. Two infos are equal when they are of the same task.
 */
public class DownloadTaskInfo {

	private int taskId;
	/**
	 * DownloadHelper reports 1 as BT and any other value as HTTP.
	 */
	private int taskType;
	/**
	 * DownloadHelper treats 3 as success and 4 as failure, and it reports a task's end only in
	 * those two states.
	 */
	private int taskState;
	private int downloadSpeed;
	private int errorCode;
	private String fileName;
	private String filePath;
	private String url;
	private long downloadedSize;
	private long fileSize;
	/**
	 * DownloadHelper reports endTime minus startTime as the time used; this class fixes no unit
	 * for either value.
	 */
	private long startTime;
	private long endTime;

	public DownloadTaskInfo() {
	}

	/** A copy of the given info; an empty info when it is null. */
	public DownloadTaskInfo(DownloadTaskInfo other) {
		if (other != null) {
			taskId = other.taskId;
			taskType = other.taskType;
			taskState = other.taskState;
			downloadSpeed = other.downloadSpeed;
			errorCode = other.errorCode;
			fileName = other.fileName;
			filePath = other.filePath;
			url = other.url;
			downloadedSize = other.downloadedSize;
			fileSize = other.fileSize;
			startTime = other.startTime;
			endTime = other.endTime;
		}
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public int getTaskState() {
		return taskState;
	}

	public void setTaskState(int taskState) {
		this.taskState = taskState;
	}

	public int getDownloadSpeed() {
		return downloadSpeed;
	}

	public void setDownloadSpeed(int downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public boolean equals(Object o) {
		// A null argument fails the instanceof test, so it is never equal.
		return o instanceof DownloadTaskInfo && ((DownloadTaskInfo) o).taskId == taskId;
	}

	@Override
	public int hashCode() {
		return taskId;
	}
}
