/*
 * Reports whether a pairing request was accepted, along with the task ID that came back; the task
 * ID is a String that stays null until setTaskId is called.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterDragonEyePairingResponse extends RouterBaseResponse {
	
	

	private static final long serialVersionUID = 1L;
	private boolean isRequestPairingSuccess;
	private String taskId;
	
	public boolean isRequestPairingSuccess() {
		return isRequestPairingSuccess;
	}
	public void setRequestPairingSuccess(boolean isRequestPairingSuccess) {
		this.isRequestPairingSuccess = isRequestPairingSuccess;
	}
	
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

}
