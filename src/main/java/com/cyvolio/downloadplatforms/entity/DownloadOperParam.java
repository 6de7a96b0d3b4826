package com.cyvolio.downloadplatforms.entity;

/**
 * One queued operation on the downloader and its answer: the task, the caller's data, the operation, its error and state, and what it returned.
 */
public class DownloadOperParam {

	private int taskId;
	private int usrData;
	private int operationCode;
	private int errorCode;
	private int state;
	private Object obj;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getUsrData() {
		return usrData;
	}

	public void setUsrData(int usrData) {
		this.usrData = usrData;
	}

	public int getOperationCode() {
		return operationCode;
	}

	public void setOperationCode(int operationCode) {
		this.operationCode = operationCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
