package com.mu.app.lock.common.lifecycle;

import com.mu.app.lock.common.LazyValue;
import com.mu.app.lock.common.util.DateUtils;
import com.mu.app.lock.m.TModelInfo;
import com.mu.app.lock.m.Tmif;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The monitor's lock state. ready holds the locked apps and loading the usage-limited ones; failed
 * holds the unlocked apps waiting for their interval, paused the usage clocks and cached the apps
 * whose limit is used up. The primary rule decides when a locked app locks again and the secondary
 * one is the usage limit; the third is the lock duration that a cached app stays locked for.
 */
public class ModelRegistry {

	private static final LazyValue<ModelRegistry> instance = new LazyValue<ModelRegistry>() {
		@Override
		protected ModelRegistry create() {
			return new ModelRegistry();
		}
	};

	private final Map<String, Tmif> ready = Collections.synchronizedMap(new HashMap<String, Tmif>());
	private final Map<String, Tmif> loading = Collections.synchronizedMap(new HashMap<String, Tmif>());
	private final Map<String, Tmif> failed = Collections.synchronizedMap(new HashMap<String, Tmif>());
	private final Map<String, Tmif> paused = Collections.synchronizedMap(new HashMap<String, Tmif>());
	private final Map<String, Tmif> cached = Collections.synchronizedMap(new HashMap<String, Tmif>());

	private final ReentrantLock lock = new ReentrantLock();
	/** Number of checks between acquire and release. */
	private final AtomicInteger users = new AtomicInteger();

	private TModelInfo primaryInfo = new TModelInfo();
	private TModelInfo secondaryInfo = new TModelInfo();
	private TModelInfo thirdInfo = new TModelInfo();

	private ModelRegistry() {
	}

	public static final ModelRegistry getInstance() {
		return instance.get();
	}

	public ReentrantLock getLock() {
		return lock;
	}

	public void acquire() {
		users.incrementAndGet();
	}

	public void release() {
		users.decrementAndGet();
	}

	public boolean isHomePackage(String pkg) {
		return HomeLauncherManager.getInstance().isHomePackage(pkg);
	}

	public boolean hasReady(String pkg) {
		return ready.containsKey(pkg);
	}

	public void putReady(String pkg, Tmif tmif) {
		ready.put(pkg, tmif);
	}

	public boolean hasLoading(String pkg) {
		return loading.containsKey(pkg);
	}

	public void putLoading(String pkg, Tmif tmif) {
		loading.put(pkg, tmif);
	}

	public boolean hasFailed(String pkg) {
		return failed.containsKey(pkg);
	}

	public Tmif peekFailed(String pkg) {
		return failed.get(pkg);
	}

	public Tmif takeFailed(String pkg) {
		return failed.remove(pkg);
	}

	public void putFailed(String pkg, Tmif tmif) {
		failed.put(pkg, tmif);
	}

	public boolean hasPaused(String pkg) {
		return paused.containsKey(pkg);
	}

	public Tmif peekPaused(String pkg) {
		return paused.get(pkg);
	}

	public Tmif takePaused(String pkg) {
		return paused.remove(pkg);
	}

	public void putPaused(String pkg, Tmif tmif) {
		paused.put(pkg, tmif);
	}

	/** A cached app leaves the cache once the third rule's interval has passed since its start time. */
	public boolean hasCached(String pkg) {
		Tmif tmif = cached.get(pkg);
		if (tmif != null && tmif.st + thirdInfo.interval < DateUtils.currentTimeMillis()) {
			cached.remove(pkg);
			return false;
		}
		return tmif != null;
	}

	public void putCached(String pkg, Tmif tmif) {
		cached.put(pkg, tmif);
	}

	/** Locks an app. */
	public void addLock(String pkg, Tmif tmif) {
		ready.put(pkg, tmif);
	}

	public void removeLock(String pkg) {
		ready.remove(pkg);
		failed.remove(pkg);
	}

	/** Puts an app under the usage limit. */
	public void replaceLock(String pkg, Tmif tmif) {
		loading.put(pkg, tmif);
	}

	public void clearLock(String pkg) {
		loading.remove(pkg);
		paused.remove(pkg);
		cached.remove(pkg);
	}

	public TModelInfo getPrimaryInfo() {
		return primaryInfo;
	}

	public TModelInfo getSecondaryInfo() {
		return secondaryInfo;
	}

	public void updatePrimary(TModelInfo info) {
		primaryInfo = info;
	}

	/** Types below 3 are the primary rule, 3 the usage limit and higher types the lock duration. */
	public void updateByType(TModelInfo info) {
		if (info.type < 3) {
			primaryInfo = info;
		} else if (info.type == 3) {
			secondaryInfo = info;
		} else {
			thirdInfo = info;
		}
	}

	public void setMode(int mode) {
		primaryInfo.type = mode;
	}

	public void setModeWithTime(int mode, long interval) {
		TModelInfo info = mode < 3 ? primaryInfo : mode == 3 ? secondaryInfo : thirdInfo;
		info.type = mode;
		info.interval = interval;
	}

	/** The time the screen went off; a type 1 rule counts its interval from it. */
	public void setLockTime(long time) {
		primaryInfo.sot = time;
	}

	/** Starts every unlocked app's interval at the last screen-off time. */
	public void refreshSot() {
		synchronized (failed) {
			for (Tmif tmif : failed.values()) {
				tmif.sot = primaryInfo.sot;
			}
		}
	}
}
