/*
 * Groups a camera's video profile settings: the current profile number, an audio setting held as
 * an int, one RouterDragonEyeStreamInfo per stream, and the image sensor settings. These are plain
 * properties with no checks.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.Domain;

import java.util.List;

public class RouterDragonEyeProfileInfo extends Domain{
	private static final long serialVersionUID = 1L;
	/**
	 * A plain int; nothing here checks it against the profile numbers held by the entries in the
	 * stream list.
	 */
	private int curProfile;
	private int audio;
	private List<RouterDragonEyeStreamInfo> routerDragonEyeStreamInfoList;
	private RouterDragonEyeSensorsInfo routerDragonEyeSensorsInfo;
	
	public int getCurProfile() {
		return curProfile;
	}
	public void setCurProfile(int curProfile) {
		this.curProfile = curProfile;
	}
	public int getAudio() {
		return audio;
	}
	public void setAudio(int audio) {
		this.audio = audio;
	}
	public List<RouterDragonEyeStreamInfo> getRouterDragonEyeStreamInfoList() {
		return routerDragonEyeStreamInfoList;
	}
	public void setRouterDragonEyeStreamInfoList(
			List<RouterDragonEyeStreamInfo> routerDragonEyeStreamInfoList) {
		// Stores the caller's list reference, so later changes to that list show through the
		// getter.
		this.routerDragonEyeStreamInfoList = routerDragonEyeStreamInfoList;
	}
	public RouterDragonEyeSensorsInfo getRouterDragonEyeSensorsInfo() {
		return routerDragonEyeSensorsInfo;
	}
	public void setRouterDragonEyeSensorsInfo(
			RouterDragonEyeSensorsInfo routerDragonEyeSensorsInfo) {
		this.routerDragonEyeSensorsInfo = routerDragonEyeSensorsInfo;
	}
}
