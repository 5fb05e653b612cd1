/*
 * Process-wide holder of host and plugin Resources, used to load drawables with the plugin copy
 * preferred. loadDrawable turns a host id into its full resource name, rewrites the package part
 * and looks that name up in the plugin Resources. It falls back to the host id. The single
 * instance comes from an enum holder, so it is created once, on first getInstance.
 */
package com.mu.app.lock.layer;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.mu.app.lock.common.log.DebugLog;

public class ResourceHelper {
	private Resources hostResources;
	private Resources pluginResources;

	enum SingletonHolder {
		SINGLETOM;
		private final ResourceHelper instance;

		SingletonHolder() {
			this.instance = new ResourceHelper();
		}

		public ResourceHelper get() {
			return instance;
		}
	}

	private ResourceHelper() {
	}

	public static ResourceHelper getInstance() {
		return SingletonHolder.SINGLETOM.get();
	}

	/**
	 * Each call replaces both references, so the most recent FogLayerView construction decides
	 * what every later lookup uses.
	 */
	public void setResources(Resources host, Resources custom) {
		this.hostResources = host;
		this.pluginResources = custom;
	}

	public int getResourceId(String name) {
		return getResourceId(name, null, null);
	}

	public int getResourceId(String name, String type, String pkg) {
		// getIdentifier returns 0 when nothing matches; with null type and package the name must
		// be fully qualified as package:type/entry.
		return pluginResources.getIdentifier(name, type, pkg);
	}

	public Drawable loadPluginDrawable(String name) {
		Drawable drawable = null;
		DebugLog.logMessage("mayfly  name  =  " + name);
		// map the host resource name onto the plugin package
		name = name.replace("com.mu.app.lock", "com.qihoo360.mobilesafe.applock.mayflyb");
		int id = getResourceId(name);
		DebugLog.logMessage("mayfly  id  = " + id + "  ;  name  =  " + name);

		try {
			// An id of 0 makes getDrawable throw NotFoundException, which is caught here, so the
			// result is null.
			drawable = pluginResources.getDrawable(id);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	public Drawable loadDrawable(int id) {
		Drawable d = null;
		try {
			if (pluginResources != null) {
				// getResourceName gives the host's full package:type/entry name, such as
				// com.mu.app.lock:drawable/fog_bg.
				String name = hostResources.getResourceName(id);
				d = loadPluginDrawable(name);
			}
			// Falls back to the host drawable when the plugin has no match or no plugin resources
			// are set. A NotFoundException from either host call ends in null.
			if (d == null) {
				d = hostResources.getDrawable(id);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return d;
	}

	public static int getTransparentColor() {
		// Alpha 0, so fully transparent black; the value equals 0.
		return Color.parseColor("#00000000");
	}
}
