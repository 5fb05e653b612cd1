/*
 * Schedules a broadcast with the upgrade action that repeats every day, first firing at the next
 * local midnight. The boolean result tells the caller whether an AlarmManager could be obtained.
 */
package com.mu.app.lock.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mu.app.lock.TraceApplication;

public class AlarmScheduler {
	
	/**
	 * Returns null instead of throwing when the system service lookup fails, so callers must check
	 * the result before use.
	 */
	static AlarmManager getAlarmManager(Context context) {
		AlarmManager am = null;
		try {
			am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return am;
	}
	
	/**
	 * 注册升级数据定时检测器
	 */
	public static boolean scheduleUpgradeAlarm() {
		boolean scheduled = false;
		
		Context context = TraceApplication.getInstance().getApplicationContext();
		AlarmManager am = getAlarmManager(context);
		if (am != null) {
			//注册Action
			Intent intent = new Intent();
			intent.setAction("com.itrace.receive.a_upgrade_tdlinfo");
			// Repeat calls keep the same action and request code, so they yield an equal
			// PendingIntent, and AlarmManager replaces the earlier alarm instead of adding a
			// second one. The first trigger is now + day - (now - todayStart), which is todayStart
			// + 24h: at 15:30 that is 00:00 tomorrow.
			PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, 0);
			//从下一个0点起每天重复广播
			am.setRepeating(
					AlarmManager.RTC_WAKEUP, 
					DateUtils.currentTimeMillis() + DateUtils.getDayMillis() - (DateUtils.currentTimeMillis() - DateUtils.getTodayStartMillis()), 
					DateUtils.getDayMillis(), 
					broadcast
			);
			scheduled = true;
		}
		
		return scheduled;
	}
}
