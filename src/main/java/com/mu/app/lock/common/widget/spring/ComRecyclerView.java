/*
 * A RecyclerView subclass that adds nothing; its constructor only passes on the context and
 * attributes.
 */
package com.mu.app.lock.common.widget.spring;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView of the app lists.
 */
public class ComRecyclerView extends RecyclerView {

	public ComRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
