/*
 * String result codes of a password change; "2" is the only success code, and "99" maps to
 * NET_ERROR.
 */
package com.priviren.xcloud.type;

public enum ModifyPasswordResult {
	MODIFY_PASSWORD_NOT_POST("-8"),
	MODIFY_PASSWORD_POST_VALUE_IS_NONE("-9"),
	MODIFY_PASSWORD_SUCCESS("2"),
	MODIFY_PASSWORD_EMAIL_NOT_EXIST("-13"),
	MODIFY_PASSWORD_OLD_PASSWORD_ERROR("-14"),
	MODIFY_PASSWORD_SQL_FAILED("-12"),
	MODIFY_PASSWORD_OLD_EQUALS_NEW_PASSWORD("-16"),
	MODIFY_PASSWORD_EMAIL_FOMATE_INVALIDATE("-7"),
	MODIFY_PASSWORD_PASSWPRD_INVALIDATE("-6"),
	NET_ERROR("99");
	
	private String value;
	private ModifyPasswordResult(String value){
		this.value = value;
	}
	
	
	public String getValue() {
		return value;
	}


	/**
	 * Compares as strings, so a numeric form like "02" does not match; null or unknown codes
	 * return null rather than NET_ERROR.
	 */
	public static ModifyPasswordResult getObjectByValue(String tValue){
		for(ModifyPasswordResult cStatus : ModifyPasswordResult.values()){
			if(cStatus.value.equals(tValue))
				return cStatus;
		}
		return null;
	}
}
