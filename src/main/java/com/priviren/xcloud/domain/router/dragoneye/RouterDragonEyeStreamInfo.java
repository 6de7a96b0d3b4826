/*
 * Describes one video stream of a camera profile: the profile number it belongs to and, for
 * resolution, format, frame rate and quality, the current value alongside the list of supported
 * values. Lists are stored and returned by reference. toString prints all fields for logging.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.Domain;

import java.util.List;

public class RouterDragonEyeStreamInfo extends Domain{
	private static final long serialVersionUID = 1L;
	/**
	 * Identifies which profile this stream entry belongs to; nothing here enforces that the number
	 * is unique within a list.
	 */
	private int profile;
	/**
	 * Nothing checks that a current value appears in its support list, so curResolution may hold a
	 * value that supportResolution lacks.
	 */
	private String curResolution;
	private List<String> supportResolution;
	private String curFormat;
	private List<String> supportFormat;
	private int curFrame;
	private List<Integer> supportFrame;
	private int curQuality;
	/**
	 * The field and its accessors are spelled supportQuatliy, so a rename changes the property
	 * name that name-based tools see.
	 */
	private List<Integer> supportQuatliy;
	
	public int getProfile() {
		return profile;
	}
	public void setProfile(int profile) {
		this.profile = profile;
	}
	public String getCurResolution() {
		return curResolution;
	}
	public void setCurResolution(String curResolution) {
		this.curResolution = curResolution;
	}
	public List<String> getSupportResolution() {
		return supportResolution;
	}
	public void setSupportResolution(List<String> supportResolution) {
		this.supportResolution = supportResolution;
	}
	public String getCurFormat() {
		return curFormat;
	}
	public void setCurFormat(String curFormat) {
		this.curFormat = curFormat;
	}
	public List<String> getSupportFormat() {
		return supportFormat;
	}
	public void setSupportFormat(List<String> supportFormat) {
		this.supportFormat = supportFormat;
	}
	public int getCurFrame() {
		return curFrame;
	}
	public void setCurFrame(int curFrame) {
		this.curFrame = curFrame;
	}
	public List<Integer> getSupportFrame() {
		return supportFrame;
	}
	public void setSupportFrame(List<Integer> supportFrame) {
		this.supportFrame = supportFrame;
	}
	public int getCurQuality() {
		return curQuality;
	}
	public void setCurQuality(int curQuality) {
		this.curQuality = curQuality;
	}
	public List<Integer> getSupportQuatliy() {
		return supportQuatliy;
	}
	public void setSupportQuatliy(List<Integer> supportQuatliy) {
		this.supportQuatliy = supportQuatliy;
	}
	
	@Override
	public String toString() {
		// String fields are wrapped in single quotes and lists use List.toString; a null field
		// prints as null.
		return "RouterDragonEyeStreamInfo{" +
				"profile=" + profile +
				", curResolution='" + curResolution + '\'' +
				", supportResolution=" + supportResolution +
				", curFormat='" + curFormat + '\'' +
				", supportFormat=" + supportFormat +
				", curFrame=" + curFrame +
				", supportFrame=" + supportFrame +
				", curQuality=" + curQuality +
				", supportQuatliy=" + supportQuatliy +
				'}';
	}
}
