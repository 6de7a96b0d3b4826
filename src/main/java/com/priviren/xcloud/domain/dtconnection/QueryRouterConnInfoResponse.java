/*
 * Parses a router's WAN connection status reply into a response object holding the MAC, WAN IP,
 * connected time, connection type and two link flags. parse runs parseBaseResponse first so
 * isSuccess is set, and reads the body only when it is true. Each key is optional and read in a
 * fixed order. If one read throws, the stack trace is printed, fields read before it are kept, and
 * later ones stay at their defaults (null, 0 or false).
 */
package com.priviren.xcloud.domain.dtconnection;

import org.json.JSONObject;

public class QueryRouterConnInfoResponse extends DTConnectionBaseResponse {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Numeric WAN type codes 0, 1 and 2; getTypeByValue returns null for any other code, and parse
	 * stores that null as-is.
	 */
	public enum ConnectionType {
		PPPOE(0), DHCP(1), STATIC(2);
		private int value;

		private ConnectionType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
		public static ConnectionType getTypeByValue(int value){
			for(ConnectionType type : values()){
				if(type.getValue() == value){
					return type;
				}
			}
			return null;
		}
	}
	private String mac;
	private String wanIP;
	/**
	 * Filled from WAN_ConnectTime as a raw int, with no unit conversion applied here.
	 */
	private int wanConnectedTime;
	private ConnectionType connectionType;
	/**
	 * This flag and isJoinUpNet are true only when the reply's WAN_LINE or WAN_NET value is
	 * exactly 1; 0, 2 or any other number gives false.
	 */
	private boolean isJoinUpReticle;
	private boolean isJoinUpNet;
	
	
	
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

	//-------------------------Useful tool method-----------------------
	public static QueryRouterConnInfoResponse parse(String inJson){
		QueryRouterConnInfoResponse response = new QueryRouterConnInfoResponse();
		parseBaseResponse(inJson, response);
		
		if (response.isSuccess) {
			try {
				JSONObject jsonObject = new JSONObject(inJson);
				
				if (jsonObject.has("WAN_ConnectTime")) {
					int wanConnectedTime = jsonObject.getInt("WAN_ConnectTime");
					response.setWanConnectedTime(wanConnectedTime);
				}
				if (jsonObject.has("WAN_IP")) {
					String wanIP = jsonObject.getString("WAN_IP");
					response.setWanIP(wanIP);
				}
				if (jsonObject.has("WAN_LINE")) {
					response.setJoinUpReticle(jsonObject.getInt("WAN_LINE") == 1);
				}
				if (jsonObject.has("WAN_NET")) {
					response.setJoinUpNet(jsonObject.getInt("WAN_NET") == 1);
				}
				if (jsonObject.has("WAN_MAC")) {
					String mac = jsonObject.getString("WAN_MAC");
					response.setMac(mac);
				}
				if (jsonObject.has("WAN_Type")) {
					// An unknown WAN_Type such as 5 yields a null connection type rather than an
					// error.
					ConnectionType connectionType = ConnectionType.getTypeByValue(jsonObject.getInt("WAN_Type"));
					response.setConnectionType(connectionType);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return response;
	}
}
