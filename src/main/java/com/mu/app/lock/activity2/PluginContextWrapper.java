package com.mu.app.lock.activity2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

/**
 * A context that carries a skin's Resources beside the host's; getResources stays the host's.
 */
public class PluginContextWrapper extends ContextWrapper {

	private final Resources customResources;

	public PluginContextWrapper(Context base, Resources custom) {
		super(base);
		this.customResources = custom;
	}

	public Resources getCustomResources() {
		return customResources;
	}
}
