package com.mu.app.lock.activity2;

import android.support.v4.app.FragmentActivity;

import com.mu.app.lock.stats.AnalyticsHelper;

/**
 * A screen made of support fragments, with its title bar in the main colour; its name is reported
 * to the stats while it shows.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	protected abstract String getPageName();

	protected boolean isTitleBarColored() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.recordActivityEvent(this, getPageName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.flushEvent(this, getPageName());
	}
}
