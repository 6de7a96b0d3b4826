/*
 * Holds the settings for one video play or stream-control request to a camera: video and playback
 * kind, live stream type, server ip, time parameters, record configuration, session id and RTP
 * port. These are plain properties with no checks. Two nested enums give stream-control actions
 * and record-search categories an int code each, which callers read with getValue. Setters store
 * whatever they receive, so a caller fills only the fields its request uses and the rest keep Java
 * defaults.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.Domain;
import com.priviren.xcloud.type.RouterDargonEyeLivePlayStreamType;
import com.priviren.xcloud.type.RouterDargonEyePlayBackType;
import com.priviren.xcloud.type.RouterDargonEyeVideoType;

public class RouterDragonEyePlayInfo extends Domain {
	private static final long serialVersionUID = 1L;
	private RouterDargonEyeVideoType type;//普通视频，缩略视频
	private RouterDragonEyeRecordConfig recordConfig;
	private RouterDargonEyePlayBackType playBackType;//本地回放，平台回放
	/**
	 * Starts as an empty string rather than null, so getIp returns "" until setIp is called, while
	 * the other String fields start as null.
	 */
	private String ip = "";//服务器ip
	private RouterDargonEyeLivePlayStreamType streamType;//实时直播流
	/**
	 * Kept as a free-form string; nothing here parses it or checks its format.
	 */
	private String timeParams;
	private RouterDragonEyeStreamControlType streamControlType;//流控制包type
	private long streamControlTime;//将拖动视频进度条换算成视频调节时间
	
	/**
	 * The session id stays null and the RTP port stays 0 until their setters are called.
	 */
	private String sessionId;
	private int rtpPort;
	
	
	private RouterDragonEyeVideoSearchType routerDragonEyeVideoSearchType;//录像搜索类型
	
	public String getTimeParams() {
		return timeParams;
	}
	public void setTimeParams(String timeParams) {
		this.timeParams = timeParams;
	}
	public RouterDragonEyeVideoSearchType getRouterDragonEyeVideoSearchType() {
		return routerDragonEyeVideoSearchType;
	}
	public void setRouterDragonEyeVideoSearchType(
			RouterDragonEyeVideoSearchType routerDragonEyeVideoSearchType) {
		this.routerDragonEyeVideoSearchType = routerDragonEyeVideoSearchType;
	}
	public RouterDragonEyeStreamControlType getStreamControlType() {
		return streamControlType;
	}
	public void setStreamControlType(
			RouterDragonEyeStreamControlType streamControlType) {
		this.streamControlType = streamControlType;
	}
	public long getStreamControlTime() {
		return streamControlTime;
	}
	public void setStreamControlTime(long streamControlTime) {
		this.streamControlTime = streamControlTime;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public RouterDargonEyeLivePlayStreamType getStreamType() {
		return streamType;
	}
	public void setStreamType(RouterDargonEyeLivePlayStreamType streamType) {
		this.streamType = streamType;
	}
	public RouterDargonEyeVideoType getType() {
		return type;
	}
	public void setType(RouterDargonEyeVideoType type) {
		this.type = type;
	}
	/**
	 * The accessors use the name DragonEyeRecordConfig rather than the field name, so bean-based
	 * tools see a property called dragonEyeRecordConfig.
	 */
	public RouterDragonEyeRecordConfig getDragonEyeRecordConfig() {
		return recordConfig;
	}
	public void setDragonEyeRecordConfig(RouterDragonEyeRecordConfig recordConfig) {
		this.recordConfig = recordConfig;
	}
	public RouterDargonEyePlayBackType getPlayBackType() {
		return playBackType;
	}
	public void setPlayBackType(RouterDargonEyePlayBackType playBackType) {
		this.playBackType = playBackType;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public int getRtpPort() {
		return rtpPort;
	}
	public void setRtpPort(int rtpPort) {
		this.rtpPort = rtpPort;
	}
	//录像搜索类型
	public enum RouterDragonEyeVideoSearchType{
		ALL(0),//所有录像
		PLAN(1),//计划录像
		MANUAL(2),//手动录像
		ALARM(3);//告警录像
		/**
		 * The int code is kept apart from ordinal(); for this enum they match, running 0 to 3 in
		 * declaration order.
		 */
		private int value;
		private RouterDragonEyeVideoSearchType(int value){
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		/**
		 * Enum constants are shared singletons, so this changes the code that every user of the
		 * constant in the JVM sees.
		 */
		public void setValue(int value) {
			this.value = value;
		}
	}
	
	public enum RouterDragonEyeStreamControlType{
		STREAMPAUSE(1),//暂停
		STREAMRENEW(2),//重新播放
		SEREAMDRAG(3);//拖动
		/**
		 * Codes start at 1, so ordinal() is one less than getValue(): SEREAMDRAG has ordinal 2 but
		 * code 3.
		 */
		private int value;
		private RouterDragonEyeStreamControlType(int value){
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		public void setValue(int value) {
			this.value = value;
		}
	}
}
