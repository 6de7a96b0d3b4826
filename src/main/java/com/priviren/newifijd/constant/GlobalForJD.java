/*
 * Keeps one shared instance of mutable state that other code reads and writes through plain
 * getters and setters. getInstance creates it on the first call, holding the class lock while it
 * does so, and every later call returns that same object.
 */
package com.priviren.newifijd.constant;

import com.priviren.newifijd.constant.CommonType.NotifyMessageType;
import com.priviren.newifijd.domain.NotifyMessageModel;

import java.util.Map;

/**
 * App-wide state of the home notices: when notices were last fetched (seconds), whether
 * unfamiliar devices are reported, and the storage notices already shown.
 */
public class GlobalForJD {

	private static GlobalForJD instance;

	/**
	 * Zero until setGetMessageTimestamp is first called.
	 */
	private long getMessageTimestamp;

	private boolean showUnfamilierDev = true;

	/**
	 * Null until setExistTFLst is called. The map is kept by reference, so changes made through
	 * the getter are seen by every caller.
	 */
	private Map<NotifyMessageType, NotifyMessageModel> existTFLst;

	public static synchronized GlobalForJD getInstance() {
		if (instance == null) {
			instance = new GlobalForJD();
		}
		return instance;
	}

	public long getGetMessageTimestamp() {
		return getMessageTimestamp;
	}

	public void setGetMessageTimestamp(long getMessageTimestamp) {
		this.getMessageTimestamp = getMessageTimestamp;
	}

	public boolean isShowUnfamilierDev() {
		return showUnfamilierDev;
	}

	public void setShowUnfamilierDev(boolean showUnfamilierDev) {
		this.showUnfamilierDev = showUnfamilierDev;
	}

	public Map<NotifyMessageType, NotifyMessageModel> getExistTFLst() {
		return existTFLst;
	}

	public void setExistTFLst(Map<NotifyMessageType, NotifyMessageModel> existTFLst) {
		this.existTFLst = existTFLst;
	}
}
