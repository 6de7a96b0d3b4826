/*
 * Plain holder with a getter and a setter per field; DownloadPref saves and loads it one field per
 * preference key.
 */
package com.cyvolio.downloadplatforms.entity;

/**
 * The licence as last verified for this app: its id, package, name, SDK version, permissions and when it is to be checked again (seconds).
 */
public class CertificationInfo {

	/**
	 * DownloadPref uses the stored id to decide whether a licence exists. Saving an info whose id
	 * is null removes that key, because SharedPreferences treats putString with null as remove, so
	 * the next read returns null.
	 */
	private String certificationId;
	private String packageName;
	private String appName;
	/**
	 * The only field DownloadPref can change on its own, through updateJarVersion.
	 */
	private String jarVersion;
	private long permissions;
	private long updateTime;
	private long cycles;

	public String getCertificationId() {
		return certificationId;
	}

	public void setCertificationId(String certificationId) {
		this.certificationId = certificationId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getJarVersion() {
		return jarVersion;
	}

	public void setJarVersion(String jarVersion) {
		this.jarVersion = jarVersion;
	}

	public long getPermissions() {
		return permissions;
	}

	public void setPermissions(long permissions) {
		this.permissions = permissions;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getCycles() {
		return cycles;
	}

	public void setCycles(long cycles) {
		this.cycles = cycles;
	}
}
