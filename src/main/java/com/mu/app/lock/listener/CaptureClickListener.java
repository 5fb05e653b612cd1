package com.mu.app.lock.listener;

/**
 * A tap on a list item, with the item's data.
 */
public interface CaptureClickListener {
	<T> void onItemClick(T data);
}
