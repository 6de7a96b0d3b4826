/*
 * Carries the result of a camera search: a success flag, a count and the list of cameras found.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

import java.util.List;

public class RouterDragonEyeFindResponse extends RouterBaseResponse {

	
	private static final long serialVersionUID = 1L;

	private boolean isFindSuccess;

	/**
	 * Set separately from cameraList, so nothing here keeps it equal to the list's size;
	 * cameraList itself stays null until set.
	 */
	private int count;

	private List<RouterDragonEyeCamera> cameraList;

	public boolean isFindSuccess() {
		return isFindSuccess;
	}

	public void setFindSuccess(boolean isFindSuccess) {
		this.isFindSuccess = isFindSuccess;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<RouterDragonEyeCamera> getCameraList() {
		return cameraList;
	}

	public void setCameraList(List<RouterDragonEyeCamera> cameraList) {
		this.cameraList = cameraList;
	}

}
