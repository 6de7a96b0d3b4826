/*
 * Carries the result of a P2p registration: a success flag, a P2pRegisterErrorType, and the
 * userName and uUid strings. The enum has two codes, 0 for P2PREG_SUCCESS and 1 for P2PREG_FAILED,
 * and getTypeByValue turns a code back into a constant.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterDragonEyeP2pRegisterResponse extends RouterBaseResponse {

	private static final long serialVersionUID = 1L;

	private P2pRegisterErrorType errorType;
	private boolean isRegisterSuccess;
	/**
	 * userName and uUid stay null until set, and nothing here checks them against
	 * isRegisterSuccess.
	 */
	private String userName;
	private String uUid;

	public P2pRegisterErrorType getErrorType() {
		return errorType;
	}

	public void setErrorType(P2pRegisterErrorType errorType) {
		this.errorType = errorType;
	}

	public boolean isRegisterSuccess() {
		return isRegisterSuccess;
	}

	public void setRegisterSuccess(boolean isRegisterSuccess) {
		this.isRegisterSuccess = isRegisterSuccess;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getuUid() {
		return uUid;
	}

	public void setuUid(String uUid) {
		this.uUid = uUid;
	}

	public enum P2pRegisterErrorType {
		P2PREG_SUCCESS(0), P2PREG_FAILED(1);

		private int value;

		private P2pRegisterErrorType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		/**
		 * 0 gives P2PREG_SUCCESS and 1 gives P2PREG_FAILED; any other code returns null.
		 */
		public static P2pRegisterErrorType getTypeByValue(int value) {
			for (P2pRegisterErrorType type : P2pRegisterErrorType.values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}

}
