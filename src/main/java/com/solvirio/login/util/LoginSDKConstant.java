/*
 * Holds static string constants shared by the login code: two web page addresses, a verification
 * address prefix ending in an open t query parameter, and three plain key strings.
 */
package com.solvirio.login.util;

public class LoginSDKConstant {
	
	public static final String RESET_PASSWORD_URL = "https://passport.m.jd.com/findloginpassword/fillAccountName.action?v=1"; 
	
	public static final String JD_PROTOCOL_URL = "http://m.jd.com/help/app/register.html";
	
	public static final String HTML_URL_KEY = "html_url_key";
	public static final String RESET_PASSWORD_URL_TAG = "reset_password_url_tag";
	public static final String HTMLCANBACK = "html_canback";
	public static final String SOLVIRIO_VERIFY_URL = "http://proxy.vendor.example/vboxserver/user/jdlogin.do?t=";
	
}
