package com.priviren.xunlei_lib.domain;

import com.priviren.xunlei_lib.constant.API_CommonCode;

/**
 * Describes one VIP channel: its availability, failure reason, whether it is opened, its type, the
 * bytes downloaded and its speed. The four coded fields keep the raw int given to their setters.
 * They are converted to their API_CommonCode enums through getObjByValue on each read, so a new
 * setter value shows up in every later getter result.
 */
public class VipChannelModel {
	private int available; // 0-正常 1-不可用<br>
	private int failCode; // 1-普通用户 2-vip过期 3-迅雷云快传未开通 4-精彩点播未开通 5-精彩点播未开通<br>
	private int opened; // 0-已开通 1-新开通<br>
	private int type; // 1-迅雷云快传 2-精彩点播 3-游戏加速
	/**
	 * Byte totals are kept as a long so they can go past the int range, unlike speed.
	 */
	private long dlBytes;
	private int speed;

	public API_CommonCode.VipChannelState getAvailable() {
		return API_CommonCode.VipChannelState.getObjByValue(available);
	}

	public void setAvailable(int available) {
		this.available = available;
	}

	public API_CommonCode.VipChannelFailCode getFailCode() {
		return API_CommonCode.VipChannelFailCode.getObjByValue(failCode);
	}

	public void setFailCode(int failCode) {
		this.failCode = failCode;
	}

	public API_CommonCode.VipChannelOpened getOpened() {
		return API_CommonCode.VipChannelOpened.getObjByValue(opened);
	}

	public void setOpened(int opened) {
		this.opened = opened;
	}

	public API_CommonCode.VipChannelType getType() {
		return API_CommonCode.VipChannelType.getObjByValue(type);
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDlBytes() {
		return dlBytes;
	}

	public void setDlBytes(long dlBytes) {
		this.dlBytes = dlBytes;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}
}
