package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

/**
 * Result of a ubus session login: whether it worked and the session id the router gave.
 */
public class RouterUbusLoginResponse extends RouterBaseResponse {
	private static final long serialVersionUID = 1L;

	private boolean isLoginSuccess;
	private String sessionId;

	public boolean isLoginSuccess() {
		return isLoginSuccess;
	}

	public void setLoginSuccess(boolean isLoginSuccess) {
		this.isLoginSuccess = isLoginSuccess;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
