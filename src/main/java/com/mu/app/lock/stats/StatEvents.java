/*
 * Builds string maps of event parameters and sends them under a fixed event id. sendEvent hands
 * the application context, the id, the map and a duration to b_2.a. Most senders put a single key
 * through sendKeyValue; sendSwitchStatus, sendLockModel, sendLockApp, sendAdditApp and sendLock21
 * build their maps inline.
 */
package com.mu.app.lock.stats;

import com.b.b.b_2;
import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.util.AppSettings;
import com.mu.app.lock.common.util.DateUtils;

import java.util.HashMap;
import java.util.Map;

public class StatEvents {
	/**
	 * The duration is passed through unchanged; every caller in this class passes 0.
	 */
	private static final void sendEvent(String eventId, Map<String,String> map, int duration) {
		b_2.a(TraceApplication.getInstance().getApplicationContext(), eventId, map, duration);
	}

	public static final void sendKeyValue(String eventId, String key, String value){
		Map<String, String> map = new HashMap<String, String>();
		// Prefixing "" turns a null value into the text "null" instead of a null map entry.
		map.put(key, "" + value);
		sendEvent(eventId, map, 0);
	}

	public static final void sendSwitchStatus(int switchStatus) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("switch_status", "" + switchStatus);
		sendEvent("S_SWITCH_ID", map, 0);
	}

	public static final void sendShakenStatus(int shakenStatus) {
		sendKeyValue("S_SHAKEN_ID", "shaken_status", "" + shakenStatus);
	}
	
	public static final void sendTraceStatus(int type) {
		sendKeyValue("S_TRACE_ID1", "trace_status", "" + type);
	}
	
	public static final void sendCaptureSwitch(int type) {
		sendKeyValue("S_CAPTURE_SWITCH", "cap_switch_status", "" + type);
	}

	public static final void sendThemeId(int themeId) {
		sendKeyValue("S_THEME_ID", "them_id", "" + themeId);
	}

	/**
	 * Sends both numbers as decimal text under the keys model and time in a single event.
	 */
	public static final void sendLockModel(int model,int time) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("model","" + model);
		map.put("time","" + time);
		sendEvent("S_LOCK_MODEL", map, 0);
	}
	
	public static final void sendAdditModel(int time) {
		sendKeyValue("S_ADDIT_MODEL", "time", "" +time);
	}
	
	public static final void sendAdditTime(int time) {
		sendKeyValue("S_ADDIT_TIME", "time", "" + time);
	}

	public static final void sendCaptureTimes(int times) {
		sendKeyValue("S_CAPTURE_TIMES", "times", "" + times);
	}

    public static final void sendLockApp(String pkg, int type) {
        Map<String, String> map = new HashMap<String, String>();
        // pkg is stored as given, so a null package name stays null in the map.
        map.put("pkgName", pkg);
        map.put("status", type+"");
        sendEvent("S_LOCK_APP", map, 0);
    }

    public static final void sendAdditApp(String pkg, int type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pkgName", pkg);
        map.put("status", type+"");
        sendEvent("S_ADDIT_APP", map, 0);
    }

    /**
     * Combines the caller's values with the unlock time formatted by DateUtils.formatDateTime and
     * the skin report id read from AppSettings at send time. lockTypeId is sent under the key
     * from.
     */
    public static final void sendLock21(int lockTypeId, int lockModel, int lockTime, long unLockTime, String pkg) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pkgName", pkg);
        map.put("model", lockModel+"");
        map.put("time", lockTime+"");
        map.put("locktime", DateUtils.formatDateTime(unLockTime));
        map.put("from", lockTypeId+"");
        map.put("themeid", AppSettings.getSkinReportId()+"");
        sendEvent("S_LOCK_21", map, 0);
    }
}
