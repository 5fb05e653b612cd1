/*
 * Writes debug and warning lines to logcat, under a fixed tag or the caller's; String.valueOf
 * turns a null message into the text "null".
 */
package com.mu.app.lock.common.log;

import android.util.Log;

/**
 * Debug output over android.util.Log.
 */
public class DebugLog {

	private static final String TAG = "MuLock";

	public static void logMessage(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void logTagged(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logWarning(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
