package com.priviren.xcloud.domain;

import java.util.Date;

/**
 * An account: name, password, login count and last login time. A new user is neither a tourist
 * nor online until the session code says so.
 */
public class User extends Domain {
	private static final long serialVersionUID = 1L;

	private String userName;

	private String password;

	private int loginTimer;

	private Date lastLoginTime;

	private boolean isTourist;

	private boolean isOnline;

	public User(String userName, String password, int loginTimer, Date lastLoginTime) {
		super();
		this.userName = userName;
		this.password = password;
		this.loginTimer = loginTimer;
		this.lastLoginTime = lastLoginTime;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public int getLoginTimer() {
		return loginTimer;
	}

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public boolean isTourist() {
		return isTourist;
	}

	public void setTourist(boolean isTourist) {
		this.isTourist = isTourist;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	@Override
	public String toString() {
		return "User [id=" + id + ", userName=" + userName + ", isTourist=" + isTourist + ", isOnline=" + isOnline + "]";
	}
}
