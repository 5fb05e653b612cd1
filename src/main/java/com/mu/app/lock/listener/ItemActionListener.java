package com.mu.app.lock.listener;

import com.mu.app.lock.m.Aif;

/**
 * The app list's toggles: an app checked or unchecked, and the list bound again after changes.
 */
public interface ItemActionListener {
	<T> void onItemsSettled(T item);

	void onItemChecked(Aif aif);

	void onItemUnchecked(Aif aif);
}
