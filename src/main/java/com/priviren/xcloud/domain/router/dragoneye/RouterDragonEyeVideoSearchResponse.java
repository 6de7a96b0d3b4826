/*
 * Result of a recording search: a list of recorded files and a list of recorded events, each entry
 * with a plan number and start and end times, plus a success flag. The two nested classes have the
 * same shape but are separate types, one for each list.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.Domain;
import com.priviren.xcloud.domain.router.RouterBaseResponse;

import java.util.ArrayList;

public class RouterDragonEyeVideoSearchResponse extends RouterBaseResponse{
	/**
	 * Both lists start as null, not empty. The setters store the caller's ArrayList reference.
	 */
	private ArrayList<RouterDragonEyeRecordFileInfo> fileInfoList;
	private ArrayList<RouterDragonEyeRecordEventInfo> eventInfoList;
	/**
	 * False by default, so a response whose flag was never set reads as a failed search.
	 */
	private boolean isVideoSearchSuccess;
	
	
	public ArrayList<RouterDragonEyeRecordFileInfo> getFileInfoList() {
		return fileInfoList;
	}
	public void setFileInfoList(ArrayList<RouterDragonEyeRecordFileInfo> fileInfoList) {
		this.fileInfoList = fileInfoList;
	}
	public ArrayList<RouterDragonEyeRecordEventInfo> getEventInfoList() {
		return eventInfoList;
	}
	public void setEventInfoList(
			ArrayList<RouterDragonEyeRecordEventInfo> eventInfoList) {
		this.eventInfoList = eventInfoList;
	}
	public boolean isVideoSearchSuccess() {
		return isVideoSearchSuccess;
	}
	public void setVideoSearchSuccess(boolean isVideoSearchSuccess) {
		this.isVideoSearchSuccess = isVideoSearchSuccess;
	}
	public static class RouterDragonEyeRecordFileInfo extends Domain {
		/**
		 * The fields are public as well as exposed through getters and setters, so code can change
		 * them directly and bypass the setters.
		 */
		public int filePlan;
		/**
		 * Start and end are longs with no unit set here, and nothing checks that start comes
		 * before end.
		 */
		public long videoRecordStartTime;
		public long videoRecordEndTime;
		public int getFilePlan() {
			return filePlan;
		}
		public void setFilePlan(int filePlan) {
			this.filePlan = filePlan;
		}
		public long getVideoRecordStartTime() {
			return videoRecordStartTime;
		}
		public void setVideoRecordStartTime(long videoRecordStartTime) {
			this.videoRecordStartTime = videoRecordStartTime;
		}
		public long getVideoRecordEndTime() {
			return videoRecordEndTime;
		}
		public void setVideoRecordEndTime(long videoRecordEndTime) {
			this.videoRecordEndTime = videoRecordEndTime;
		}
	}
	public static class RouterDragonEyeRecordEventInfo extends Domain {
		/**
		 * Same layout as RouterDragonEyeRecordFileInfo, with eventPlan in place of filePlan.
		 */
		public int eventPlan;
		public long videoRecordStartTime;
		public long videoRecordEndTime;
		public int getEventPlan() {
			return eventPlan;
		}
		public void setEventPlan(int eventPlan) {
			this.eventPlan = eventPlan;
		}
		public long getVideoRecordStartTime() {
			return videoRecordStartTime;
		}
		public void setVideoRecordStartTime(long videoRecordStartTime) {
			this.videoRecordStartTime = videoRecordStartTime;
		}
		public long getVideoRecordEndTime() {
			return videoRecordEndTime;
		}
		public void setVideoRecordEndTime(long videoRecordEndTime) {
			this.videoRecordEndTime = videoRecordEndTime;
		}
	}
}
