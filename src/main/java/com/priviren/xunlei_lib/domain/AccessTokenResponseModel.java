/*
 * Holds the fields of a token reply: access and refresh tokens with their expiry values as
 * strings, plus uid and scope, next to whatever ResponeBase carries. Each value is set and read
 * back unchanged, except the result code, which is exposed only as a boolean.
 */
package com.priviren.xunlei_lib.domain;

public class AccessTokenResponseModel extends ResponeBase {
	private int result;
	private String access_token;
	private String access_expires;
	private String refresh_token;
	private String refresh_expires;
	private String uid;
	private String scope;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Returns true only for a stored code of 200; a field that was never set keeps the int default
	 * 0 and reads false, as does any other code such as 401.
	 */
	public boolean getResult() {
		if (result == 200)
			return true;
		else
			return false;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getAccess_expires() {
		return access_expires;
	}

	public void setAccess_expires(String access_expires) {
		this.access_expires = access_expires;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getRefresh_expires() {
		return refresh_expires;
	}

	public void setRefresh_expires(String refresh_expires) {
		this.refresh_expires = refresh_expires;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}
}
