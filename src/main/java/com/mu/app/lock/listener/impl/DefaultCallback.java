/*
 * Ignores the start event and puts the finished bitmap into the view, which must be an ImageView.
 */
package com.mu.app.lock.listener.impl;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mu.app.lock.listener.ImageLoadCallback;

/**
 * Sets the loaded bitmap on its image view.
 */
public class DefaultCallback implements ImageLoadCallback {

	@Override
	public void onLoadStart(String url, View view) {
	}

	@Override
	public void onLoadComplete(String url, View view, Bitmap bitmap) {
		// A null view, a null bitmap or a recycled bitmap is dropped, and the view keeps what it
		// showed.
		if (view != null && bitmap != null && !bitmap.isRecycled()) {
			((ImageView) view).setImageBitmap(bitmap);
		}
	}
}
