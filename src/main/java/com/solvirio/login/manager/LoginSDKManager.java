package com.solvirio.login.manager;

import android.content.Context;

public class LoginSDKManager {
	
	private static LoginSDKManager mManager;
	public static final String LL_LOGIN_USRE_INFO = "ll_login_user_info";

	private LoginSDKManager() {
		
	}
	
	public static synchronized LoginSDKManager getInstance() {
		if (mManager == null) {
			mManager = new LoginSDKManager();
		}
		return mManager;
	}
	
	/**
	 * Only forces the LoginManager singleton to be created, so its helper is set up early.
	 */
	public void initLoginSDK(Context context) {
		LoginManager.getInstance(context.getApplicationContext());
	}
}
