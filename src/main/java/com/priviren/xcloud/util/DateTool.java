/*
 * Converts epoch milliseconds or Date values into local midnight or into single calendar fields,
 * all in the device's default time zone. The four zero-time methods differ only in input and
 * return type, and the field getters read the deprecated Date accessors.
 */
package com.priviren.xcloud.util;

import java.util.Calendar;
import java.util.Date;

public class DateTool {

	private DateTool() {

	}

	public static Date getCurDateZeroTimeDate(Date curDate) {
		Calendar cl = Calendar.getInstance();
		cl.setTime(curDate);
		int year = cl.get(Calendar.YEAR);
		int month = cl.get(Calendar.MONTH);
		int day = cl.get(Calendar.DAY_OF_MONTH);
		// Setting year, month and day with a zero time and then clearing milliseconds yields local
		// midnight; for example, 14:30:15.250 becomes 00:00:00.000 of the same day.
		cl.set(year, month, day, 0, 0, 0);
		cl.set(Calendar.MILLISECOND, 0);
		return cl.getTime();
	}

	public static Date getCurDateZeroTimeDate(long curDateLong) {
		Calendar cl = Calendar.getInstance();
		cl.setTime(new Date(curDateLong));
		int year = cl.get(Calendar.YEAR);
		int month = cl.get(Calendar.MONTH);
		int day = cl.get(Calendar.DAY_OF_MONTH);
		cl.set(year, month, day, 0, 0, 0);
		cl.set(Calendar.MILLISECOND, 0);
		return cl.getTime();
	}

	public static long getCurDateZeroTime(Date curDate) {
		Calendar cl = Calendar.getInstance();
		cl.setTime(curDate);
		int year = cl.get(Calendar.YEAR);
		int month = cl.get(Calendar.MONTH);
		int day = cl.get(Calendar.DAY_OF_MONTH);
		cl.set(year, month, day, 0, 0, 0);
		cl.set(Calendar.MILLISECOND, 0);
		return cl.getTime().getTime();
	}

	public static long getCurDateZeroTime(long curDateLong) {
		Calendar cl = Calendar.getInstance();
		cl.setTime(new Date(curDateLong));
		int year = cl.get(Calendar.YEAR);
		int month = cl.get(Calendar.MONTH);
		int day = cl.get(Calendar.DAY_OF_MONTH);
		cl.set(year, month, day, 0, 0, 0);
		cl.set(Calendar.MILLISECOND, 0);
		return cl.getTime().getTime();
	}

	public static int getCurDateYear(long curDate) {
		Date date = new Date(curDate);
		// Date.getYear counts from 1900, so 2000 is stored as 100.
		return date.getYear() + 1900;
	}

	public static int getCurDateMoth(long curDate) {
		Date date = new Date(curDate);
		// Returns 1 to 12, since Date.getMonth is zero-based.
		return date.getMonth() + 1;
	}

	public static int getCurDateDay(long curDate) {
		Date date = new Date(curDate);
		return date.getDate();
	}

	public static int getCurDateHour(long curDate) {
		Date date = new Date(curDate);
		return date.getHours();
	}

	public static int getCurDateMinutes(long curDate) {
		Date date = new Date(curDate);
		return date.getMinutes();
	}

	public static int getCurDateSec(long curDate) {
		Date date = new Date(curDate);
		return date.getSeconds();
	}

	public static int getCurDateWeek(long curDate) {
		Date date = new Date(curDate);
		// Returns 0 for Sunday through 6 for Saturday.
		return date.getDay();
	}
}
