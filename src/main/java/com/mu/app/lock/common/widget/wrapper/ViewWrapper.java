package com.mu.app.lock.common.widget.wrapper;

import android.view.View;

/**
 * A view wrapper holding a reference to the view to be handled
 */ 

public interface ViewWrapper {
	/**
	 * View reference, can be null once the view has been collected
	 */
	View getView();
	/**
	 * Hash code of the wrapped view, or of the wrapper when the view is gone
	 */
	int identityHash();
	/**
	 * For a view in list, recycled happens when getView return empty
	 */
	boolean isRecycled();
}
