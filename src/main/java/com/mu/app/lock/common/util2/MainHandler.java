package com.mu.app.lock.common.util2;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
	private static final Handler mainHandler = new Handler(
			Looper.getMainLooper());

	/**
	 * Runs r on the main looper. A null r is refused with false; otherwise returns what
	 * Handler.post returns.
	 */
	public static boolean post(Runnable r) {
		if (r == null)
			return false;
		return mainHandler.post(r);
	}
}
