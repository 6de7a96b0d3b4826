/*
 * Maps the outcome codes of a register-user request, carried as strings, to enum constants and
 * back: getValue gives a constant's code, and getObjectByValue resolves a code string to its
 * constant.
 */
package com.priviren.xcloud.type;

public enum RegisterUserResult {
	REGISTER_USER_NOT_POST("-8"), REGISTER_USER_POST_VALUE_IS_NONE("-9"), REGISTER_USER_POST_VALIDATE_FAILED("-10"),
	REGISTER_USER_EMAIL_EXIST("-11"), REGISTER_USER_SQL_FALIED("-12"), REGISTER_USER_SUCCESS("2"), REGISTER_USER_SO_FAST(
			"-30"), REGISTER_USER_EMAIL_FORMAT_INVALIDATE("-7"), REGISTER_USER_PASSWOR_PASSWORD_INVALIDATE("-6"),NET_ERROR("99");
	private String value;

	private RegisterUserResult(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Matches with String.equals, so "2" gives REGISTER_USER_SUCCESS, while " 2", an unlisted code
	 * or null gives null.
	 */
	public static RegisterUserResult getObjectByValue(String value) {
		for (RegisterUserResult cStatus : RegisterUserResult.values()) {
			if (cStatus.value.equals(value)) {
				return cStatus;
			}
		}
		return null;
	}
}
