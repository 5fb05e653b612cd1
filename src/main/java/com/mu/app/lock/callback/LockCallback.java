package com.mu.app.lock.callback;

/**
 * A task HomeLauncherManager clears when a launcher comes to the foreground, and RefreshTask
 * refreshes.
 */
public interface LockCallback {
	void onTaskCleared();

	void onRefresh();
}
