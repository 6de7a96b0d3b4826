/*
 * Mirrors AccessTokenResponseModel for a token refresh reply, holding the new access and refresh
 * tokens and their expiry strings but no uid or scope.
 */
package com.priviren.xunlei_lib.domain;

public class RefreshAccessTokenModel extends ResponeBase {
	private int result;
	private String access_token;
	private String access_expires;
	private String refresh_token;
	private String refresh_expires;

	/**
	 * As in the access-token model, only a code of 200 yields true; the unset default 0 and every
	 * other code yield false.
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

	public String getaccess_expires() {
		return access_expires;
	}

	public void setaccess_expires(String access_expires) {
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
}
