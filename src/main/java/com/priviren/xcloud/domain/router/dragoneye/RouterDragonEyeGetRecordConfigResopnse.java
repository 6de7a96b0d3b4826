/*
 * Reports only whether reading the recording configuration succeeded, as one boolean added to the
 * fields inherited from RouterBaseResponse.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterDragonEyeGetRecordConfigResopnse extends
		RouterBaseResponse {

	
	private static final long serialVersionUID = 1L;

	private boolean isGetRecordConfigSuccess;

	public boolean isGetRecordConfigSuccess() {
		return isGetRecordConfigSuccess;
	}

	/**
	 * Sets the flag that isGetRecordConfigSuccess reads back.
	 */
	public void setRecordConfigSuccess(boolean isGetRecordConfigSuccess) {
		this.isGetRecordConfigSuccess = isGetRecordConfigSuccess;
	}



}
