package com.mu.app.lock;

import android.app.Application;

import com.mu.app.lock.stats.AnalyticsHelper;

/**
 * The application; getInstance gives it to code that has no context of its own.
 */
public class TraceApplication extends Application {

	private static TraceApplication instance;

	public static TraceApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AnalyticsHelper.init(this);
	}
}
