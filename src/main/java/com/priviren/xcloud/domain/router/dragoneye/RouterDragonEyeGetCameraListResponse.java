package com.priviren.xcloud.domain.router.dragoneye;

/**
 * The router's camera list: the find response's count and cameras, plus whether the plugin
 * reported success and how many cameras it allows.
 */
public class RouterDragonEyeGetCameraListResponse extends RouterDragonEyeFindResponse {
	private static final long serialVersionUID = 1L;

	private boolean isGetSuccess;
	private int maxCount;

	public boolean isGetSuccess() {
		return isGetSuccess;
	}

	public void setGetSuccess(boolean isGetSuccess) {
		this.isGetSuccess = isGetSuccess;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
}
