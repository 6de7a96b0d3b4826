package com.solvirio.login.manager;

import android.content.Context;

import com.solvirio.login.util.AppUtils;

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
	 * Gives AppUtils the context it looks resources up with and forces the LoginManager singleton
	 * to be created, so its helper is set up early.
	 */
	public void initLoginSDK(Context context) {
		AppUtils.getInstance().init(context.getApplicationContext());
		LoginManager.getInstance(context.getApplicationContext());
	}
}
