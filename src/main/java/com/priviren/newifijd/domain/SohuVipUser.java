package com.priviren.newifijd.domain;

/**
 * The video-site account bound to the router: VIP end time and account name.
 */
public class SohuVipUser {

	private String vipTime;

	private String passport;

	public SohuVipUser(String vipTime, String passport) {
		this.vipTime = vipTime;
		this.passport = passport;
	}

	public String getVipTime() {
		return vipTime;
	}

	public String getPassport() {
		return passport;
	}
}
