/*
 * Holds the progress of an offline download channel: a state code, local speed and downloaded
 * bytes, the cloud side's speed and progress, and a failure code. The state is kept as the raw int
 * from setState and is mapped to OffLineChannelState on each getState call. The other fields come
 * back exactly as set.
 */
package com.priviren.xunlei_lib.domain;

import com.priviren.xunlei_lib.constant.API_CommonCode;

public class OfflineChannelModel {
	/*
	 *  0 - 无效<br>
	 *	1 - 正在下载<br>
	 *	2 - 下载完成<br>
	 *	3 - 下载失败<br>
	 *	4 - 服务器还没开始下载<br>
	 */
	private int state;
	
	private int speed;//当前下载速度
	private long dlBytes;//当前已下载量
	private int serverSpeed;//云端工作速度
	private int serverProgress;//云端工作进度
	private int failCode;
	
	public API_CommonCode.OffLineChannelState getState() {
		return API_CommonCode.OffLineChannelState.getObjByValue(state);
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	/**
	 * dlBytes is a long, so byte counts above the int limit of 2147483647 (about 2.1 GB) fit,
	 * unlike the int speed fields.
	 */
	public long getDlBytes() {
		return dlBytes;
	}
	public void setDlBytes(long dlBytes) {
		this.dlBytes = dlBytes;
	}
	public int getServerSpeed() {
		return serverSpeed;
	}
	public void setServerSpeed(int serverSpeed) {
		this.serverSpeed = serverSpeed;
	}
	public int getServerProgress() {
		return serverProgress;
	}
	public void setServerProgress(int serverProgress) {
		this.serverProgress = serverProgress;
	}
	public int getFailCode() {
		return failCode;
	}
	public void setFailCode(int failCode) {
		this.failCode = failCode;
	}
	
}
