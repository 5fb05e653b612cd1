package com.mu.app.lock.activity2;

import android.support.v4.app.Fragment;

import com.mu.app.lock.stats.AnalyticsHelper;

/**
 * A tab page; its name is reported to the stats while it shows.
 */
public abstract class BaseFragment extends Fragment {

	protected abstract String getPageName();

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.recordActivityEvent(getActivity(), getPageName());
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsHelper.flushEvent(getActivity(), getPageName());
	}
}
