/*
 * Static helpers that parse an HTTP-style GMT date string into epoch milliseconds, compute the
 * start of the current day in seconds, and read and write boolean, long and string values in the
 * app's private preference file. The preference helpers all open the same file by name, so a value
 * written by one setter is read back by the getter of the matching type under the same key. Each
 * one does nothing, or returns its default, when the Context is null.
 */
package com.priviren.newifijd.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.priviren.xcloud.util.XLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class tools {

	public static long GMTStringToDate(String strTmp) {
		Date date = null;
		// Drops a five-character weekday prefix such as "Mon, ", leaving day, month name, year,
		// time and "GMT" for the pattern below. A null string throws NullPointerException, and a
		// string shorter than five characters throws StringIndexOutOfBoundsException.
		strTmp = strTmp.substring(5);
		// Only the first month name found is replaced with its number, which the MM field then
		// parses.
		if (strTmp.contains("Jan")) {
			strTmp = strTmp.replace("Jan", "1");
		} else if (strTmp.contains("Feb")) {
			strTmp = strTmp.replace("Feb", "2");
		} else if (strTmp.contains("Mar")) {
			strTmp = strTmp.replace("Mar", "3");
		} else if (strTmp.contains("Apr")) {
			strTmp = strTmp.replace("Apr", "4");
		} else if (strTmp.contains("May")) {
			strTmp = strTmp.replace("May", "5");
		} else if (strTmp.contains("Jun")) {
			strTmp = strTmp.replace("Jun", "6");
		} else if (strTmp.contains("Jul")) {
			strTmp = strTmp.replace("Jul", "7");
		} else if (strTmp.contains("Aug")) {
			strTmp = strTmp.replace("Aug", "8");
		} else if (strTmp.contains("Sep")) {
			strTmp = strTmp.replace("Sep", "9");
		} else if (strTmp.contains("Oct")) {
			strTmp = strTmp.replace("Oct", "10");
		} else if (strTmp.contains("Nov")) {
			strTmp = strTmp.replace("Nov", "11");
		} else if (strTmp.contains("Dec")) {
			strTmp = strTmp.replace("Dec", "12");
		}
		SimpleDateFormat strToDate = new SimpleDateFormat(
				"d MM yyyy HH:mm:ss 'GMT'");
		try {
			strToDate.setTimeZone(TimeZone.getTimeZone("GMT"));
			date = strToDate.parse(strTmp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A parse failure is only printed, so callers get 0 instead of an exception.
		return date == null ? 0 : date.getTime();
	}

	public static long GetToDay() {
		long currenttime = System.currentTimeMillis(); 
		Calendar c = Calendar.getInstance();
		Date src = new Date();
		c.setTime(src);

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);

		// The new Calendar keeps the current milliseconds, but the division by 1000 below drops
		// them. The result is therefore the exact second of local midnight in the default time
		// zone.
		c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DATE, day);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);//设置当前时间 为当天的0点
		currenttime = c.getTimeInMillis() / 1000;//当前时间戳

		return currenttime;
	}
	/**
	 * All keys in this class share the private file "com.priviren.newwifijd". A null context skips
	 * the write. apply() writes asynchronously.
	 */
	public static void SetKeyValueToApp(Context cxt,String key, Boolean data) {
		if(cxt!=null){			
			SharedPreferences preferencesFile = cxt.getSharedPreferences("com.priviren.newwifijd", Context.MODE_PRIVATE);
			SharedPreferences.Editor editer = preferencesFile.edit();
			editer.putBoolean(key, data);
			editer.apply();
		}
	}

	/**
	 * 从应用配置文件读取布尔值,默认为true
	 */
	public static boolean GetKeyValueFromAppPreferenceFile(Context cxt,String key){
		// A null Context also yields true.
		boolean defaultValue = true;
		if(cxt!=null){
			SharedPreferences preferencesFile = cxt.getSharedPreferences("com.priviren.newwifijd",Context.MODE_PRIVATE);
			defaultValue = preferencesFile.getBoolean(key, defaultValue);
		}
		return defaultValue;
	}

	public static void SetKeyValue_Long(Context cxt,String key, long data) {
		if(cxt!=null){
			SharedPreferences preferencesFile = cxt.getSharedPreferences("com.priviren.newwifijd", Context.MODE_PRIVATE);
			SharedPreferences.Editor editer = preferencesFile.edit();
			editer.putLong(key, data);
			XLog.d("xCloud_Test","Write timestamp:"+data);
			// commit() writes synchronously, unlike the apply() used by the other setters, so the
			// timestamp is stored by the time this returns.
			editer.commit();	
		}
	}

	public static long getKeyValueFromPreferenceFile_Long(Context content,String key) {
		// Returns 0 both when the key is missing and when the Context is null, and logs the value
		// either way.
		long defaultValue = 0;
		if(content!=null){
		SharedPreferences preferencesFile = content.getSharedPreferences("com.priviren.newwifijd", Context.MODE_PRIVATE);
		 defaultValue = preferencesFile.getLong(key, defaultValue);
		}
		XLog.d("xCloud_Test","Read timestamp:"+defaultValue);
		return defaultValue;
	}

	static public void setMacToPreferenceFile(Context content,String domain, String address) {
		if(content!=null){
			SharedPreferences preferencesFile = content.getSharedPreferences("com.priviren.newwifijd",Context.MODE_PRIVATE);
			SharedPreferences.Editor editer = preferencesFile.edit();
			editer.putString(domain, address);
			editer.apply();
		}
	}

	static public String getRouterMacFromPreferenceFile(Context content, String key) {
		// An absent key and a null Context both give an empty string, the same value the logout
		// code stores to clear the router MAC.
		String defaultValue = "";
		if(content!=null){
			SharedPreferences preferencesFile = content.getSharedPreferences("com.priviren.newwifijd", Context.MODE_PRIVATE);
			defaultValue = preferencesFile.getString(key, defaultValue);
		}
		return defaultValue;
	}
}
