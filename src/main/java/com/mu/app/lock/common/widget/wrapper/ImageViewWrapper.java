package com.mu.app.lock.common.widget.wrapper;

import android.view.View;
import android.widget.ImageView;

public class ImageViewWrapper extends ViewWrapperBase {
	@Override
	public View getView() {
		// Routes through getImageView so callers get the same weakly held view, typed as
		// ImageView, and null once it is collected.
		return getImageView();
	}

	/**
	 * Constructs an ImageViewWrapper around an ImageView
	 * 
	 * @param imageView the ImageView to be held
	 */
	public ImageViewWrapper(ImageView imageView) {
		super(imageView);
	}
	/**
	 * Gets the ImageView contained in the wrapper
	 * @return ImageView contained in wrapper, or null once it has been collected
	 */
	public ImageView getImageView() {
		return (ImageView)super.getView();
	}
}
