/*
 * Static wrappers over b_2 calls that forward their arguments. Some of them make two calls in a
 * fixed order.
 */
package com.mu.app.lock.stats;

import android.app.Activity;
import android.content.Context;

import com.b.b.b_2;

public class AnalyticsHelper {
	/**
	 * Passes E_UM_NORMAL first and then calls disableReporting, which passes false to b_2.a.
	 */
	public static void init(Context context) {
		b_2.a(context, b_2.a_2.E_UM_NORMAL);
		disableReporting();
	}
	public static void recordEvent(Context context, String eventId) {
	}
	/**
	 * Delegates to endPageAndFlush, with eventId used as the page name.
	 */
	public static void recordActivityEvent(Activity activity, String eventId) {
		endPageAndFlush(activity, eventId);
	}
	
	/**
	 * Delegates to endSessionAndFlush, with eventId used as the page name.
	 */
	public static void flushEvent(Context context, String eventId) {
		endSessionAndFlush(context, eventId);
	}
	public static void flush(Context context) {
		b_2.c(context);
	}
	public static void startPage(Activity activity, String pageName) {
		b_2.a(pageName);
	}
	
	public static void startSession(String pageName) {
		b_2.b(pageName);
	}
	
	public static void disableReporting() {
		b_2.a(false);
	}
	public static void endPageAndFlush(Context context, String pageName) {
		b_2.a(pageName);
		b_2.b(context);
	}
	public static void endSessionAndFlush(Context context, String pageName) {
		b_2.b(pageName);
		b_2.a(context);
	}
}
