/*
 * Calendar-based helpers for date fields, millisecond constants, today's local midnight and string
 * formatting. All of them use the default time zone and locale.
 */
package com.mu.app.lock.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * 获取日
	 */
	public static final int getDayOfMonth() {
		return Calendar.getInstance().get(Calendar.DATE);
	}
	
	/**
	 * 获取月
	 */
	public static final int getMonth() {
		// Calendar.MONTH is zero-based, so January reads 0 and this method returns 1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}
	
	/**
	 * 获取年
	 */
	public static final int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
	
	/**
	 * 获取一天内的第几个小时0-23
	 */
	public static final int getHourOfDay() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}
	
	/**
	 * 获取某月份的前一个月的最大天数
	 */
	public static final int getLastDayOfMonth(int month) {
		// The month is set as a zero-based index on a Calendar for the current year, and rolling
		// day 1 back one day gives the previous month's last day. Passing 3 sets April, steps back
		// to March 31 and returns 31, which is also the length of month 3 when months are counted
		// from 1.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		
		return cal.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 返回当前时间毫秒格式
	 */
	public static final long currentTimeMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}
	
	/**
	 * 1天总毫秒数
	 */
	public static final long getDayMillis() {
		// This is computed in int arithmetic; 86,400,000 fits below Integer.MAX_VALUE before it is
		// widened to long.
		return 24 * 60 * 60 * 1000;
	}
	
	/**
	 * 1分钟总毫秒数
	 */
	public static final long getMinuteMillis() {
		return 60 * 1000;
	}
	
	/**
	 * 获得今天0点时间毫秒格式
	 */
	public static final long getTodayStartMillis() {
		// Clears the hour, minute, second and millisecond of the current local time.
		// AlarmScheduler adds one day to this value to reach the next midnight.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
	
	/**
	 * HH:mm 格式
	 */
	public static final String formatHourMinute(long time) {
		// A new formatter is made on each call, so callers on different threads never share one
		// SimpleDateFormat.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		return df.format(new Date(time));
	}
	
	/**
	 * yyyy-MM-dd HH:mm:ss 格式
	 */
	public static final String formatDateTime(long time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date(time));
	}
}
