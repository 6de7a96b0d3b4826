/*
 * Keeps one process-wide LoginManager that owns a WJLoginHelper and forwards login, image-code,
 * phone-number, message-code and password requests to it, handing the caller's callback straight
 * through so that results come back only via that callback. getInstance builds the manager on
 * first use with the application context, and the constructor runs initHelper, which creates the
 * helper with a lazily built ClientInfo holding fixed values and then configures it. release
 * clears the helper, client info and singleton, so the next getInstance builds a new manager and
 * helper.
 */
package com.solvirio.login.manager;

import android.content.Context;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.CheckImageCodeAndPhoneNumCallBack;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessagePwdExpireTimeCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.OnNeedImageCodeCallBack;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.PicDataInfo;

public class LoginManager {

	/**
	 * Cleared by release, which makes the next getInstance construct a fresh manager and run
	 * initHelper again.
	 */
	private static LoginManager mInstance;
	private WJLoginHelper mHelper;

	/**
	 * Filled once by getClientInfo and handed to the helper's constructor; release clears it so a
	 * new manager rebuilds it.
	 */
	private ClientInfo mClientInfo;

	public String mPin;

	public String mA2;

	private LoginManager(Context context) {
		initHelper(context);
	}

	public static synchronized LoginManager getInstance(Context context) {
		if (mInstance == null) {
			// Taking the application context means this long-lived singleton never holds on to the
			// context of a single screen.
			mInstance = new LoginManager(context.getApplicationContext());
		}
		return mInstance;
	}

	private void initHelper(Context context) {
		// getClientInfo runs first, so the helper receives the same ClientInfo object that stays
		// cached in mClientInfo.
		mHelper = new WJLoginHelper(context, getClientInfo());
		// These calls run inside the constructor, so the helper is configured before any
		// forwarding method can reach it.
		mHelper.SetDevleop(false);
		mHelper.createGuid();
		mHelper.reportAppStatus((byte)1);
	}

	private ClientInfo getClientInfo() {
		// Only the first call sets the fields; later calls return the same object unchanged.
		if (mClientInfo == null) {
			mClientInfo = new ClientInfo();
			mClientInfo.setDwAppID((short) 179);
			mClientInfo.setClientType("android");
			mClientInfo.setOsVer("4.2.2");
			mClientInfo.setDwAppClientVer("1.0.0.0");
			mClientInfo.setScreen("800*600");
			mClientInfo.setAppName("test");
			mClientInfo.setArea("SHA");
			mClientInfo.setUuid("12345678898989999");
			mClientInfo.setDwGetSig(1);
		}
		return mClientInfo;
	}

	/**
	 * picinfo and reSendVC pass through unchanged; nothing is returned here and the outcome
	 * reaches the caller only via mloginback.
	 */
	public void LoginWithPassword(String name, String password, PicDataInfo picinfo, boolean reSendVC, OnLoginCallback mloginback) {
		mHelper.JDLoginWithPassword(name, password, picinfo, reSendVC, mloginback);
	}

	public void refreshImageCode(PicDataInfo picinfo, OnRefreshCheckCodeCallback mrefreshback) {
		mHelper.refreshImageCode(picinfo, mrefreshback);
	}

	// check whether need imagecode
	public void isNeedImageCode(OnNeedImageCodeCallBack NeedImageCodeCallBack) {
		mHelper.isNeedImageCode(NeedImageCodeCallBack);
	}

	// check code is valid;
	public void checkImageCodeAndPhoneNum(PicDataInfo picinfo, String telnum, boolean ischeckimaecode,
			CheckImageCodeAndPhoneNumCallBack mcodecallback) {
		mHelper.checkImageCodeAndPhoneNum(picinfo, telnum, ischeckimaecode, mcodecallback);
	}

	// unbind phone
	public void unBindPhoneNum(String telnum, OnGetMessagePwdExpireTimeCallback mExpireTimecallback) {
		mHelper.unBindPhoneNum(telnum, mExpireTimecallback);
	}

	public void getMessageCode(String telnum, OnGetMessageCodeCallback mmessagecodeback) {
		mHelper.getMessageCode(telnum, mmessagecodeback);
	}

	public void checkMessageCode(String telnum, String messagecode, OnCommonCallback monCommonback) {
		mHelper.checkMessageCode(telnum, messagecode, monCommonback);
	}

	public void setLoginPassword(String name, String password, OnCommonCallback monCommonback) {
		mHelper.setLoginPassword(name, password, monCommonback);
	}
	
	/**
	 * Exposes the helper for calls this class does not wrap; returns null after release.
	 */
	public WJLoginHelper getHelper() {
		return mHelper;
	}
	
	/**
	 * After this, the old instance's forwarding methods have no helper, so callers must fetch a
	 * new instance through getInstance.
	 */
	public void release() {
		mHelper = null;
		mClientInfo = null;
		mInstance = null;
	}
}
