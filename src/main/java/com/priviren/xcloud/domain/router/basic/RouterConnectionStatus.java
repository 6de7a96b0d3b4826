/*
 * Reports the router's upstream connection: whether it is connected, whether it uses PPPoE or
 * DHCP, and the account name and password, on top of the inherited response status fields. Both
 * enum fields start as UNKONW, so a new object reads as unknown rather than null. Each nested enum
 * pairs its constants with integer codes and offers getTypeByValue, which maps any unmatched code
 * to UNKONW. Converting an integer through these lookups therefore never gives null. The string
 * constants name the response fields for callers that map data onto this object.
 */
package com.priviren.xcloud.domain.router.basic;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterConnectionStatus extends RouterBaseResponse {
	
	public static final String KEY_RESPONSE_CONNECTION_STATUS = "ConnectionStatus";
	public static final String KEY_RESPONSE_TYPE = "Type";
	public static final String KEY_RESPONSE_USERNAME = "Username";
	public static final String KEY_RESPONSE_PASSWORD = "Password";
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The setters accept null and would replace these defaults; only the lookup methods guarantee
	 * a non-null constant.
	 */
	private ConnectionStatusType connectionStatusType = ConnectionStatusType.UNKONW ;
	private ConnectionType connectionType = ConnectionType.UNKONW ;
	private String userName;
	private String password;
	
	/*连接状态类别*/
	public enum ConnectionStatusType{
		UNKONW(0),
		CONNECTED(1),
		DISCONNECT(2);
		
		private int value;
		private ConnectionStatusType(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		
		/**
		 * Scans the three constants, so 1 gives CONNECTED. Codes such as -1 or 9 fall through to
		 * UNKONW, the same constant that code 0 maps to, so an unknown code and an explicit 0
		 * cannot be told apart afterwards.
		 */
		public static ConnectionStatusType getTypeByValue(int value){
			ConnectionStatusType[] connectionStatusTypes = values();
			for(ConnectionStatusType connectionStatusType : connectionStatusTypes){
				if(connectionStatusType.value == value){
					return connectionStatusType;
				}
			}
			return UNKONW;
		}
	}
	
	/*连接类型*/
	public enum ConnectionType{
		UNKONW(0),
		PPPOE(1),
		DHCP(2);
		
		private int value;
		private ConnectionType(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		
		/**
		 * Same fallback rule: 2 gives DHCP, and any code outside 0 to 2 gives UNKONW.
		 */
		public static ConnectionType getTypeByValue(int value){
			ConnectionType[] connectionTypes = values();
			for(ConnectionType connectionType : connectionTypes){
				if(connectionType.value == value){
					return connectionType;
				}
			}
			return UNKONW;
		}
	}
	
	

	public ConnectionStatusType getConnectionStatusType() {
		return connectionStatusType;
	}

	public void setConnectionStatusType(ConnectionStatusType connectionStatusType) {
		this.connectionStatusType = connectionStatusType;
	}

	public ConnectionType getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(ConnectionType connectionType) {
		this.connectionType = connectionType;
	}
	
	

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		return "RouterConnectionStatus [connectionStatusType=" + connectionStatusType + ", connectionType="
				+ connectionType + ", userName=" + userName + ", password=" + password + ", isSuccess=" + isSuccess
				+ ", responseType=" + responseType + ", errorMsg=" + errorMsg + "]";
	}
	
	
	

	

}
