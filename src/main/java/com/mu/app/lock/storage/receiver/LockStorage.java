package com.mu.app.lock.storage.receiver;

import android.content.Context;

/**
 * Holds LogisticsService's receivers: LockReceiver for the screen and package broadcasts and
 * UpgradeReceiver for the daily alarm.
 */
public class LockStorage {

	private Context context;
	private LockReceiver lockReceiver;
	private UpgradeReceiver upgradeReceiver;

	public LockStorage(Context context) {
		this.context = context;
	}

	/** Each receiver registers itself as it is made. */
	public void register() {
		lockReceiver = new LockReceiver(context);
		upgradeReceiver = new UpgradeReceiver(context);
	}

	public void unregister() {
		if (lockReceiver != null) {
			lockReceiver.unregisterReceivers();
		}
		if (upgradeReceiver != null) {
			upgradeReceiver.unregister();
		}
	}
}
