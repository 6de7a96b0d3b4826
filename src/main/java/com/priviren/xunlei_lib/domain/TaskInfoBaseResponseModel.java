package com.priviren.xunlei_lib.domain;

import com.priviren.xunlei_lib.constant.API_CommonCode;

/**
 * One remote task as the task list and the url resolve reply give it. progress is in hundredths
 * of a percent (10000 = done).
 */
public class TaskInfoBaseResponseModel {
	private String id;
	private int state;
	private String name;
	private String url;
	private long size;
	private int progress;
	private int speed;

	public String getId() {
		return id;
	}

	/**
	 * The raw state is kept as an int and read back as a TaskStatus.
	 */
	public API_CommonCode.TaskStatus getState() {
		return API_CommonCode.TaskStatus.getObjByValue(state);
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public long getSize() {
		return size;
	}

	public int getProgress() {
		return progress;
	}

	public int getSpeed() {
		return speed;
	}
}
