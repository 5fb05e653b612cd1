package com.b.b;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics SDK that no registry serves, under the names the stats code calls.
 * It sends nothing: each call is written to the log.
 */
public class b_2 {

	private static final String TAG = "Analytics";

	/** Session kinds. */
	public enum a_2 {
		E_UM_NORMAL
	}

	/** Configures the SDK. */
	public static void a(Context context, a_2 type) {
		Log.i(TAG, "config " + type);
	}

	/** Turns reporting on or off. */
	public static void a(boolean enabled) {
		Log.i(TAG, "reporting " + enabled);
	}

	/** An event without values. */
	public static void a(Context context, String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	/** An event with values and a duration. */
	public static void a(Context context, String eventId, Map<String, String> values, int duration) {
		Log.i(TAG, "event " + eventId + " " + values + " " + duration);
	}

	/** A page starts or ends. */
	public static void a(String pageName) {
		Log.i(TAG, "page " + pageName);
	}

	/** A session page starts or ends. */
	public static void b(String pageName) {
		Log.i(TAG, "session " + pageName);
	}

	/** The session ends. */
	public static void a(Context context) {
		Log.i(TAG, "pause");
	}

	/** The session resumes. */
	public static void b(Context context) {
		Log.i(TAG, "resume");
	}

	/** Sends what is pending. */
	public static void c(Context context) {
		Log.i(TAG, "flush");
	}
}
