/*
 * Stores one CertificationInfo in a private preferences file, one key per field, and rebuilds it
 * on read. The certification id key marks whether a licence is stored at all. getCertificationInfo
 * returns null until saveCertificationInfo has written that key, and then fills any other missing
 * key with null for strings or 0 for longs. updateJarVersion rewrites only the version field.
 * Every write uses commit, so it is finished synchronously when the call returns.
 */
package com.cyvolio.downloadplatforms;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.downloadplatforms.entity.CertificationInfo;

/**
 * The licence as last verified, kept in the SDK's preferences.
 */
public class DownloadPref {

	/**
	 * Kept apart from the file Tools uses, so licence keys never mix with its values.
	 */
	private static final String PREFERENCES_NAME = "download_platforms_certification";
	private static final String KEY_CERTIFICATION_ID = "certification_id";
	private static final String KEY_PACKAGE_NAME = "package_name";
	private static final String KEY_APP_NAME = "app_name";
	private static final String KEY_JAR_VERSION = "jar_version";
	private static final String KEY_PERMISSIONS = "permissions";
	private static final String KEY_UPDATE_TIME = "update_time";
	private static final String KEY_CYCLES = "cycles";

	private final SharedPreferences prefs;

	public DownloadPref(Context context) {
		prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/** The stored licence, null when none is stored. */
	public CertificationInfo getCertificationInfo() {
		// Presence is judged only by the id key, so a file written only by updateJarVersion still
		// counts as holding no licence.
		if (!prefs.contains(KEY_CERTIFICATION_ID)) {
			return null;
		}
		CertificationInfo info = new CertificationInfo();
		info.setCertificationId(prefs.getString(KEY_CERTIFICATION_ID, null));
		info.setPackageName(prefs.getString(KEY_PACKAGE_NAME, null));
		info.setAppName(prefs.getString(KEY_APP_NAME, null));
		info.setJarVersion(prefs.getString(KEY_JAR_VERSION, null));
		info.setPermissions(prefs.getLong(KEY_PERMISSIONS, 0L));
		info.setUpdateTime(prefs.getLong(KEY_UPDATE_TIME, 0L));
		info.setCycles(prefs.getLong(KEY_CYCLES, 0L));
		return info;
	}

	public void saveCertificationInfo(CertificationInfo info) {
		prefs.edit().putString(KEY_CERTIFICATION_ID, info.getCertificationId())
				.putString(KEY_PACKAGE_NAME, info.getPackageName()).putString(KEY_APP_NAME, info.getAppName())
				.putString(KEY_JAR_VERSION, info.getJarVersion()).putLong(KEY_PERMISSIONS, info.getPermissions())
				.putLong(KEY_UPDATE_TIME, info.getUpdateTime()).putLong(KEY_CYCLES, info.getCycles()).commit();
	}

	public void updateJarVersion(String jarVersion) {
		prefs.edit().putString(KEY_JAR_VERSION, jarVersion).commit();
	}
}
