package com.mu.app.lock.common.lifecycle;

import com.mu.app.lock.common.widget.wrapper.ViewWrapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Shared state of the loaders: whether an app list load runs or waits (with the object the waiting
 * load sleeps on), a lock per image file, and which image each view waits for.
 */
public class LoaderState {

	private final AtomicBoolean loading = new AtomicBoolean();
	private final AtomicBoolean pending = new AtomicBoolean();
	private final Object lock = new Object();
	private final Map<String, ReentrantLock> fileLocks = new HashMap<String, ReentrantLock>();
	private final Map<Integer, String> widgetHashes = Collections.synchronizedMap(new HashMap<Integer, String>());

	public AtomicBoolean getLoadingFlag() {
		return loading;
	}

	public void setLoading(boolean value) {
		loading.set(value);
	}

	public AtomicBoolean getPendingFlag() {
		return pending;
	}

	public void setPending(boolean value) {
		pending.set(value);
	}

	public Object getLock() {
		return lock;
	}

	public synchronized ReentrantLock getLockFor(String path) {
		ReentrantLock fileLock = fileLocks.get(path);
		if (fileLock == null) {
			fileLock = new ReentrantLock();
			fileLocks.put(path, fileLock);
		}
		return fileLock;
	}

	/** The view now waits for the image with this hash; a later request replaces it. */
	public void prepareWidget(ViewWrapper widget, String hash) {
		widgetHashes.put(widget.identityHash(), hash);
	}

	public String getTrackedHash(ViewWrapper widget) {
		return widgetHashes.get(widget.identityHash());
	}

	/** The view shows its image and waits for nothing more. */
	public void trackWidget(ViewWrapper widget) {
		widgetHashes.remove(widget.identityHash());
	}
}
