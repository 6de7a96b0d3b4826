/*
 * A mutable bean for one notice. It holds the notice's kind and the device it is about (name, MAC,
 * type), plus a display time and a numeric buildDate. It also holds a nested list of further
 * notices with a separate count, the card state and uuid fields, and a title with a URL. compareTo
 * is the only method with logic; the other members only store values, and unset fields stay null,
 * zero or false.
 */
package com.priviren.newifijd.domain;

import com.priviren.newifijd.constant.CommonType.DeviceType;
import com.priviren.newifijd.constant.CommonType.NotifyMessageType;
import com.priviren.newifijd.constant.CommonType.TFCardStateCode;

import java.util.List;

/**
 * One notice of the home list. Notices sort newest first by buildDate.
 */
public class NotifyMessageModel implements Comparable<NotifyMessageModel> {

	private NotifyMessageType _notifyType;

	private String name;

	private String mac;

	/** Display time, e.g. "09:05" or "03.07". */
	private String time;

	/**
	 * This is the only field compareTo reads. The time string is for display and plays no part in
	 * ordering.
	 */
	private long buildDate;

	private DeviceType deviceType;

	/**
	 * Notices can nest, because this list holds further NotifyMessageModel objects. It is null
	 * until setDeviceLst is called.
	 */
	private List<NotifyMessageModel> deviceLst;

	/**
	 * Defaults to 0 and is set apart from deviceLst, so nothing here makes it match that list's
	 * size.
	 */
	private int connectedDevCount;

	private TFCardStateCode tfCardState;

	private String uuidForTF;

	private String msgTitle;

	private String httpUrl;

	public NotifyMessageType get_notifyType() {
		return _notifyType;
	}

	public void set_notifyType(NotifyMessageType _notifyType) {
		this._notifyType = _notifyType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public long getBuildDate() {
		return buildDate;
	}

	public void setBuildDate(long buildDate) {
		this.buildDate = buildDate;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public List<NotifyMessageModel> getDeviceLst() {
		return deviceLst;
	}

	public void setDeviceLst(List<NotifyMessageModel> deviceLst) {
		this.deviceLst = deviceLst;
	}

	public int getConnectedDevCount() {
		return connectedDevCount;
	}

	public void setConnectedDevCount(int connectedDevCount) {
		this.connectedDevCount = connectedDevCount;
	}

	public TFCardStateCode getTfCardState() {
		return tfCardState;
	}

	public void setTfCardState(TFCardStateCode tfCardState) {
		this.tfCardState = tfCardState;
	}

	public String getUuidForTF() {
		return uuidForTF;
	}

	public void setUuidForTF(String uuidForTF) {
		this.uuidForTF = uuidForTF;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	/**
	 * Newest first: a later buildDate sorts before an earlier one.
	 */
	@Override
	public int compareTo(NotifyMessageModel another) {
		// The operands are swapped from the usual order. With buildDate 100 here and 200 in
		// another, Long.compare(200, 100) is positive, so this notice sorts after that one.
		// Long.compare also avoids the overflow that subtracting two longs could hit.
		return Long.compare(another.buildDate, buildDate);
	}
}
