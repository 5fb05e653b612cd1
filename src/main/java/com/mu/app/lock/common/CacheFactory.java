/*
 * Builds the bitmap cache, sized to one third of the per-process memory class, in megabytes. On
 * Honeycomb or later, when the app's manifest asks for a large heap, the larger memory class is
 * used instead.
 */
package com.mu.app.lock.common;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.util2.RomUtils;

public class CacheFactory {
	
	
	public static ImageCache createCache() {
		
		
		Context c = TraceApplication.getInstance().getApplicationContext();
	
		ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);

		int memClass = manager.getMemoryClass();

		if (RomUtils.isHoneycombOrLater() && isLargeHeap(c)) {
			memClass = readLargeMemoryClass(manager);
		}

		// Converts megabytes to bytes, then takes a third: a memClass of 48 gives 1024*1024*48/3 =
		// 16777216 bytes. The int product overflows only from a memClass of 2048 up.
		final int maxCacheSize = 1024 * 1024 * memClass / 3;

		return new LruBitmapCache(maxCacheSize);
	}

	/**
	 * Kept in its own method with TargetApi so the newer API runs only after the version check in
	 * createCache.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static int readLargeMemoryClass(ActivityManager am) {
		return am.getLargeMemoryClass();
	}

	private static boolean isLargeHeap(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
	}
}
