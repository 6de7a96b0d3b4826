/*
 * Holds a router's WAN port details as a response object built on RouterBaseResponse: MAC,
 * connected time, IP, two join flags and how the link gets its address. Callers fill it field by
 * field through the setters and read it back through the getters. The nested ConnectionType enum
 * turns the router's numeric connection code into a constant.
 */
package com.priviren.xcloud.domain.router.basic;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterWanInfo extends RouterBaseResponse {

	
	private static final long serialVersionUID = 1L;
	
	/**
	 * WAN口Mac
	 */
	private String mac;
	
	
	/**
	 * WAN口连接时长
	 */
	private int wanConnectedTime;
	
	
	/**
	 * WAN口IP
	 */
	private String wanIP;
	
	
	/**
	 * 是否加入路由器云网
	 */
	private boolean isJoinUpReticle;
	
	/**
	 * 是否加入云网
	 */
	private boolean isJoinUpNet;
	
	/**
	 * Null until set; if it is filled through ConnectionType.getTypeByValue, an unrecognised code
	 * also leaves it null.
	 */
	private ConnectionType connectionType;
	
	
	public String getMac() {
		return mac;
	}


	public void setMac(String mac) {
		this.mac = mac;
	}


	public int getWanConnectedTime() {
		return wanConnectedTime;
	}


	public void setWanConnectedTime(int wanConnectedTime) {
		this.wanConnectedTime = wanConnectedTime;
	}


	public String getWanIP() {
		return wanIP;
	}


	public void setWanIP(String wanIP) {
		this.wanIP = wanIP;
	}


	public boolean isJoinUpReticle() {
		return isJoinUpReticle;
	}


	public void setJoinUpReticle(boolean isJoinUpReticle) {
		this.isJoinUpReticle = isJoinUpReticle;
	}


	public boolean isJoinUpNet() {
		return isJoinUpNet;
	}


	public void setJoinUpNet(boolean isJoinUpNet) {
		this.isJoinUpNet = isJoinUpNet;
	}


	public ConnectionType getConnectionType() {
		return connectionType;
	}


	public void setConnectionType(ConnectionType connectionType) {
		this.connectionType = connectionType;
	}


	public enum ConnectionType {
		
		//0是PPPPOE，1是DHCP自动获取，２静态IP
		PPPOE(0),
		DHCP(1),
		STATIC(2);
		
		private int value;
		
		private ConnectionType(int value){
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
		
		/**
		 * Scans the three constants in order: 1 gives DHCP, while 3 or -1 matches nothing and
		 * returns null, so callers must handle null.
		 */
		public static RouterWanInfo.ConnectionType getTypeByValue(int value){
			
			for (RouterWanInfo.ConnectionType type : RouterWanInfo.ConnectionType.values()) {
				if (type.value == value){
					return type;
				}
			}
			return null;
		}
	}
	
	
}
