package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

/**
 * Which days of a month have recordings, as the camera plugin's raw "date" text.
 */
public class RouterDragonEyeDateQueryResponse extends RouterBaseResponse {
	private static final long serialVersionUID = 1L;

	private boolean isDateQuerySuccess;
	private String recordDate;

	public boolean isDateQuerySuccess() {
		return isDateQuerySuccess;
	}

	public void setDateQuerySuccess(boolean isDateQuerySuccess) {
		this.isDateQuerySuccess = isDateQuerySuccess;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}
}
