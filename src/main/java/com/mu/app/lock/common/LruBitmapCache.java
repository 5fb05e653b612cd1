/*
 * Size-limited, access-ordered map from string keys to bitmaps, exposed as an ImageCache.
 */
package com.mu.app.lock.common;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;

public class LruBitmapCache implements ImageCache {

	private final LinkedHashMap<String, Bitmap> map;
	private final int maxSize;

	public LruBitmapCache(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		this.maxSize = maxSize;
		// The true flag orders entries by access, least recently used first; the initial capacity
		// is 0.
		this.map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
	}

	@Override
	public final synchronized String toString() {
		return String.format("LruCache[maxSize=%d]", maxSize);
	}

}
