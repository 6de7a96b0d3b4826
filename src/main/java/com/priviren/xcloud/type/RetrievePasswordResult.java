/*
 * Maps the string codes of a password-retrieval request to constants; -8, -9, -7 and 99 hold the
 * same values as the similarly named RegisterUserResult constants.
 */
package com.priviren.xcloud.type;

public enum RetrievePasswordResult {
	RETRIEVE_PASSWORD_NOT_POST("-8"), RETRIEVE_PASSWORD_POST_VALUE_IS_NONE("-9"), RETRIEVE_PASSWORD_SUCCESS("2"), RETRIEVE_PASSWORD_EMAIL_NOT_EXIST(
			"-13"), RETRIEVE_PASSWORD_CREATE_EMAIL_VALIDATE_CODE_ERROR("-17"), RETRIEVE_PASSWORD_EMAIL_SEND_FAILED(
			"-18"), RETRIEVE_PASSWORD_BEYOND_LIMIT_TODAY("-19"), RETRIEVE_PASSWORD_EMAIL_FORMAT_INVALIDATE("-7"),NET_ERROR("99");
	;

	private String value;

	private RetrievePasswordResult(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Matches the exact string, so "-13" gives RETRIEVE_PASSWORD_EMAIL_NOT_EXIST, while an
	 * unlisted code or null gives null, which callers must check before switching on the result.
	 */
	public static RetrievePasswordResult getObjectByValue(String value) {
		for (RetrievePasswordResult cStatus : RetrievePasswordResult.values()) {
			if (cStatus.value.equals(value)) {
				return cStatus;
			}
		}
		return null;
	}
}
