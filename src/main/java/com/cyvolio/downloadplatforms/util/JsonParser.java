package com.cyvolio.downloadplatforms.util;

import com.cyvolio.downloadplatforms.entity.AuthorizationInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the licence server's answer. */
public class JsonParser {

	/**
	 * {"result": 0|1, "permissions": bits, "cycles": seconds}: result 1 means the licence holds.
	 * Null when the answer is missing or is not such an object.
	 */
	public static AuthorizationInfo parse2AuthorizationInfo(String data) {
		if (data == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(data);
			AuthorizationInfo info = new AuthorizationInfo();
			info.setAvailability(json.getInt("result") == 1);
			info.setPermissions(json.optLong("permissions", 0L));
			info.setCycles(json.optLong("cycles", 0L));
			return info;
		} catch (JSONException e) {
			return null;
		}
	}
}
