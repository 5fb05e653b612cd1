package com.mu.app.lock.listener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The end of an image load: onLoadStart when the view was taken over by another load and must be
 * left alone, onLoadComplete with the bitmap to show.
 */
public interface ImageLoadCallback {
	void onLoadStart(String url, View view);

	void onLoadComplete(String url, View view, Bitmap bitmap);
}
