package com.priviren.newifijd.domain;

/**
 * The router's VIP state on the video site; the user is set only for SUCCESS.
 */
public class SohuVipInFoResponse {

	public enum VipStatus {
		USER_NOT_BIND, ACTIVITY_OVER, SUCCESS, VIP_TIMEOUT, NOT_VIP
	}

	private VipStatus status;

	private SohuVipUser sohuVipUser;

	public SohuVipInFoResponse(VipStatus status, SohuVipUser sohuVipUser) {
		this.status = status;
		this.sohuVipUser = sohuVipUser;
	}

	public VipStatus getStatus() {
		return status;
	}

	public SohuVipUser getSohuVipUser() {
		return sohuVipUser;
	}
}
