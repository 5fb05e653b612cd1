/*
 * Marker interface with no methods, implemented by LruBitmapCache and returned by CacheFactory.
 */
package com.mu.app.lock.common;

public interface ImageCache {
}
