package com.mu.app.lock.common.widget.pager;

import android.content.Context;
import android.view.View;

/**
 * Base class for pages that own an inflated view
 */
public abstract class InflatingView {
	private final Context context;
	/**
	 * The underlying view we use to show this item's info
	 */
	protected View view;

	public InflatingView(Context context) {
		this.context = context;
		// createView runs from this constructor, before subclass fields are assigned, so overrides
		// must not rely on their own fields. Subclasses may replace view later.
		this.view = createView(context);
	}
	/**
	 * Subclasses should create a view for this item
	 */
	protected abstract View createView(Context context);
	/**
	 * Get the inflated view
	 */
	public View getView() {
		return view;
	}
	/**
	 * Any view-specific setup that needs to happen when the view is shown to
	 * the user.
	 */
	public void onShow() {
	}
	/**
	 * Any view-specific cleanup that needs to happen when the view is
	 * hidden from the user.
	 */
	public void onHide() {
	}
	protected Context getContext() {
		return this.context;
	}

}
