package com.mu.app.lock.common.widget.wrapper;

import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * A view wrapper base holding a weak reference to view 
 */

public abstract class ViewWrapperBase implements ViewWrapper {
	/**
	 * Held weakly so the wrapper never keeps a view alive; every read of it must handle null.
	 */
	protected Reference<View> viewRef;
	protected boolean holdStrong;

	public ViewWrapperBase(View view) {
		this(view, true);
	}
	/**
	 * Constructs ViewWrapper holding a weak reference to view
	 * 
	 * param view view to be held
	 * param holdStrong flag stored by the wrapper; the view itself is always held weakly
	 */
	public ViewWrapperBase(View view, boolean holdStrong) {
		// A null view is rejected here, so a null read from viewRef later means the view was
		// collected.
		if (view == null) {
			throw new IllegalArgumentException("view must not be null");
		}
		viewRef = new WeakReference<View>(view);
		this.holdStrong = holdStrong;
	}
    /**
     * Retrieves view associated with the wrapper
     */
	@Override
	public View getView() {
		return viewRef.get();
	}
	@Override
	public boolean isRecycled() {
		return viewRef.get() == null;
	}
	@Override
	public int identityHash() {
		View view = viewRef.get();
		// Falls back to the wrapper's own hash once the view is collected, so the value can change
		// over the wrapper's life.
		return view == null ? super.hashCode() : view.hashCode();
	}
}
