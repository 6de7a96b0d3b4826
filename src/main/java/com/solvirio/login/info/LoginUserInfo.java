package com.solvirio.login.info;

import java.io.Serializable;

/**
 * The signed-in user as the vendor's jdlogin.do names it; handed back to the caller of
 * SolvirioLoginActivity as the extra "ll_login_user_info".
 */
public class LoginUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String nickname;
	private int sex;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
