/*
 * Wraps SettingSqLiteHelper in a shared singleton that checks its arguments before calling the
 * database. When the setting is null or its id is not positive, it returns -1 or null instead of
 * calling through.
 */
package com.priviren.xcloud.util;

import android.content.Context;

import com.priviren.xcloud.database.SettingSqLiteHelper;
import com.priviren.xcloud.domain.Setting;

public class SettingUtil {
	
	private SettingSqLiteHelper settingSqLiteHelper;
	
	private static SettingUtil settingUtil;
	
	private SettingUtil (Context ctx) {
		
		settingSqLiteHelper = new SettingSqLiteHelper(ctx);
		
	}
	
	/**
	 * A null context returns null without creating an instance. Once the instance exists, later
	 * contexts are ignored.
	 */
	public synchronized static SettingUtil getInstance (Context ctx) {
		
		if (ctx == null) {
			
			return null;
			
		}
		
		if (settingUtil == null) {
			
			settingUtil = new SettingUtil(ctx);
			
		}
		
		return settingUtil;
		
	}
	
	/**
	 * Builds a new unsaved setting with the defaults. Its id is not set here.
	 */
	public static Setting newDefaultSetting () {
		
		Setting setting = new Setting();
		
	    setting.setPhotoPass(false);
		
		setting.setRememberLogin(true);
		
		setting.setChangeOpenSync(true);
		
		setting.setWifiAutoSync(false);
		
		return setting;
		
	}
	
	/**
	 * Settings without a positive id are rejected, so callers must assign an id before saving.
	 */
	public synchronized long saveSetting (Setting setting) {
		
		if (setting == null) {
			
			return -1;
			
		}
		
		long id = setting.getId();
		
		if (id <= 0) {
			
			return -1;
			
		}
		
		return settingSqLiteHelper.saveSetting(setting);
		
	}
	
	public synchronized long updateSettingById (Setting setting) {
		
		if (setting == null) {
			
			return -1;
			
		}
		
		long id = setting.getId();
		
		if (id <= 0) {
			
			return -1;
			
		}
		
		return settingSqLiteHelper.updateSettingById(setting);
		
	}
	
	/**
	 * Non-positive ids return null without a database query.
	 */
	public Setting getSettingById (long id) {
		
		if (id <= 0) {
			
			return null;
			
		}
		
		return settingSqLiteHelper.getSettingById(id);
		
	}
	
	public long getCount () {
		
		return settingSqLiteHelper.getCount();
		
	}
	
	public boolean clearAll () {
		
		return settingSqLiteHelper.clearAll();
		
	}

}
