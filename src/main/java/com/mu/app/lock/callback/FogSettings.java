package com.mu.app.lock.callback;

/**
 * What the lock screen asks of its controller: the locked app, how to show the input, and where
 * an entered password goes.
 */
public interface FogSettings {
	boolean onPasswordInput(String password);

	String getLockedPackage();

	/** 2 is the PIN pad, any other value the pattern. */
	int getLockType();

	boolean isTrackHidden();

	boolean isTipHidden();

	boolean isLogoHidden();

	boolean isBackgroundHidden();

	boolean isShakeEnabled();
}
