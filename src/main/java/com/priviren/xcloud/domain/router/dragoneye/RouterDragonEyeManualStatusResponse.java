/*
 * Reports manual recording status: a success flag, a recording count and a list of camera ID
 * strings.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

import java.util.ArrayList;
import java.util.List;

public class RouterDragonEyeManualStatusResponse extends
		RouterBaseResponse {

	
	private static final long serialVersionUID = 1L;
	private boolean isManualStatusSuccess;
	private int recordingCount;
	private List<String> cameraIdList;
	/**
	 * Creates an empty list up front, so getCameraIdList on a new object returns a list rather
	 * than null; setCameraIdList can still replace it, null included.
	 */
	public RouterDragonEyeManualStatusResponse() {
		cameraIdList = new ArrayList<String>();
	}
	public List<String> getCameraIdList() {
		return cameraIdList;
	}

	public void setCameraIdList(List<String> cameraIdList) {
		this.cameraIdList = cameraIdList;
	}

	public boolean isManualStatusSuccess() {
		return isManualStatusSuccess;
	}
	public void setManualStatusSuccess(boolean isManualStatusSuccess) {
		this.isManualStatusSuccess = isManualStatusSuccess;
	}
	public int getRecordingCount() {
		return recordingCount;
	}
	public void setRecordingCount(int recordingCount) {
		this.recordingCount = recordingCount;
	}






}
