package com.mu.app.lock.common.lifecycle;

import android.content.Context;
import android.os.Handler;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.task.AppInfoScanner;
import com.mu.app.lock.common.task.AppListRefresher;

/**
 * Loads the app list into tb_appinfo and hands it to the handler, ordered for the home tab (mode
 * 1) or the usage-limit tab (mode 2).
 */
public class AifObserverManager {

	/** Reads the stored list, scanning the installed apps the first time. */
	public static void requestSync(Handler handler, int mode) {
		DataLoader.getInstance().submit(newScanner(handler, mode));
	}

	/** Brings the stored list in line with the installed apps first, then reads it. */
	public static void requestRefresh(Handler handler, int mode) {
		final AppInfoScanner scanner = newScanner(handler, mode);
		DataLoader.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				new AppListRefresher().run();
				scanner.run();
			}
		});
	}

	private static AppInfoScanner newScanner(Handler handler, int mode) {
		Context context = TraceApplication.getInstance().getApplicationContext();
		return new AppInfoScanner(context, DataLoader.getInstance().getState(), handler, mode, mode);
	}
}
