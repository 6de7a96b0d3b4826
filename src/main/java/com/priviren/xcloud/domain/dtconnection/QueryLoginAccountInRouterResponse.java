/*
 * Turns a JSON reply about the account logged in on a router into a response object. parse first
 * lets parseBaseResponse fill the shared success flag and error code, and derives a provisional
 * account state from that code. Only on success does it read the state, user name and password
 * from the body. Parsing errors are printed, and fields already set are kept.
 */
package com.priviren.xcloud.domain.dtconnection;

import org.json.JSONObject;

public class QueryLoginAccountInRouterResponse extends DTConnectionBaseResponse {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Maps numeric state codes to account states; getObject returns null for any code other than
	 * -1, 0, 1, 2 or 3, so callers must handle a null state.
	 */
	public enum LoginAccountType {
		TYPE_LOGGED(0),TYPE_FAILED_QUERY(1),TYPE_NOT_LOGIN(2),TYPE_NET_ERROR(-1),TYPE_PARAM_ERROR(3);
		int value;
		private LoginAccountType(int value){
			this.value = value;
		}
		
		public int getValue(){
			return value;
		}

		public static LoginAccountType getObject(int value){
			for(LoginAccountType type : values()){
				if(type.value == value){
					return type;
				}
			}
			return null;
		}
	}
	
	
	private String userName;
	private String userPassword;
	private LoginAccountType loginAccountType;
	
	
	
	public String getUserName() {
		return userName;
	}

	public String getUserPassword() {
		return userPassword;
	}
	public LoginAccountType getLoginAccountType() {
		return loginAccountType;
	}

	//-------------------------Useful tool method-----------------------
	public static QueryLoginAccountInRouterResponse parse(String inJson){
		QueryLoginAccountInRouterResponse response = new QueryLoginAccountInRouterResponse();
		parseBaseResponse(inJson, response);
		// The error code picks the initial state, e.g. code 2 gives TYPE_NOT_LOGIN; on a
		// successful reply a Respond value below overrides it, e.g. Respond 0 gives TYPE_LOGGED.
		response.loginAccountType = LoginAccountType.getObject(response.getErrorCode());
		
		
		if (response.isSuccess) {
			try {
				JSONObject jsonObject = new JSONObject(inJson);
				
				if(jsonObject.has("Respond")){
					int respond = jsonObject.getInt("Respond");
					response.loginAccountType = LoginAccountType.getObject(respond);
				}
				if(jsonObject.has("Username")){
					String userName = jsonObject.getString("Username");
					response.userName = userName;
				}
				
				if(jsonObject.has("Userpwd")){
					String userPassword = jsonObject.getString("Userpwd");
					response.userPassword = userPassword;
				}
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return response;
	}
}
