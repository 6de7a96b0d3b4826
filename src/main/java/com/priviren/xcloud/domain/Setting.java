/*
 * Holds user preferences for transfer and sync conditions, remembered login, photo password and
 * the sync directory, along with the t_setting column names used to store them. Two flags take
 * their starting values from Global, the others default to false or null, and clone gives a
 * field-by-field copy.
 */
package com.priviren.xcloud.domain;

import com.priviren.xcloud.Global;

/**
 * 配置
 */
public class Setting extends Domain {
	private static final long serialVersionUID = 1L;
	public static final String TABLE_NAME = "t_setting";
	public static final String ID = "id";
	public static final String PHOTO_PASS = "photo_pass";
	public static final String ONLY_WIFI = "only_wifi";
	public static final String REMEMBER_LOGIN = "remember_login";
	public static final String OBSERVER_PATH = "observer_path";
	public static final String CHARGE_ONLY = "charge_only";
	public static final String WIFI_AUTOSYNC = "wifi_autosync";
	public static final String CHARGE_OPEN_SYNC = "charge_open_sync";
	/**图片密码*/
	private boolean photoPass;
	
	/**仅限Wifi下传输*/
	private boolean onlyWifi = Global.getInstance().isOnlyWifiTransferDefault();
	/**仅限充电时传输*/
	private boolean isChargeOnly = Global.getInstance().isChargeOnlyDefault();
	/**Wifi模式下自动同步*/
	private boolean isWifiAutoSync;
	/**启动同步是否开启*/
	private boolean isChangeOpenSync;
	/**记住密码*/
	private boolean rememberLogin;
	
	/**同步目录*/
	private String observerPath;
	
	public boolean isPhotoPass() {
		return photoPass;
	}
	
	public void setPhotoPass(boolean photoPass) {
		this.photoPass = photoPass;
	}
	
	public boolean isOnlyWifi() {
		return onlyWifi;
	}
	
	public void setOnlyWifi(boolean onlyWifi) {
		this.onlyWifi = onlyWifi;
	}
	
	public boolean isRememberLogin() {
		return rememberLogin;
	}
	
	public void setRememberLogin(boolean rememberLogin) {
		this.rememberLogin = rememberLogin;
	}

	public String getObserverPath() {
		return observerPath;
	}

	public void setObserverPath(String observerPath) {
		this.observerPath = observerPath;
	}

	public boolean isChargeOnly() {
		return isChargeOnly;
	}

	public void setChargeOnly(boolean isChargeOnly) {
		this.isChargeOnly = isChargeOnly;
	}

	public boolean isWifiAutoSync() {
		return isWifiAutoSync;
	}

	public void setWifiAutoSync(boolean isWifiAutoSync) {
		this.isWifiAutoSync = isWifiAutoSync;
	}

	public boolean isChangeOpenSync() {
		return isChangeOpenSync;
	}

	public void setChangeOpenSync(boolean isChangeOpenSync) {
		this.isChangeOpenSync = isChangeOpenSync;
	}

	@Override
	public Setting clone() {
		Setting setting = null;
		try {
			// Object.clone copies fields one by one; the fields declared here are primitives or
			// Strings, so the copy can be changed without touching the original.
			setting = (Setting)super.clone();
		} catch (CloneNotSupportedException e) {
			// If the hierarchy does not implement Cloneable, the exception is printed and callers
			// receive null instead of a copy.
			e.printStackTrace();
		}
		return setting;
	}

	@Override
	public String toString() {
		return "Setting{" +
				"id=" + id +
				", photoPass=" + photoPass +
				", onlyWifi=" + onlyWifi +
				", rememberLogin=" + rememberLogin +
				", observerPath='" + observerPath + '\'' +
				", isChangeOpenSync=" + isChangeOpenSync +
				", isChargeOnly=" + isChargeOnly +
				", isWifiAutoSync=" + isWifiAutoSync +
				'}';
	}
}
