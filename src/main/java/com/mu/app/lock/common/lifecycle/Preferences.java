/*
 * Wraps the private preferences file "mu_lock_prefs" behind one shared instance, with typed
 * getters that take a default and setters that save each value on its own.
 */
package com.mu.app.lock.common.lifecycle;

import android.content.Context;
import android.content.SharedPreferences;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.LazyValue;

/**
 * The app's one SharedPreferences file; SycnSHPreProvider and AppSettings read and write it.
 */
public class Preferences {

	/**
	 * Built on the first getInstance call, not at class load.
	 */
	private static final LazyValue<Preferences> instance = new LazyValue<Preferences>() {
		@Override
		protected Preferences create() {
			return new Preferences();
		}
	};

	private final SharedPreferences prefs;

	private Preferences() {
		// Needs TraceApplication.onCreate to have run first, since getInstance returns null before
		// that and this line would throw.
		prefs = TraceApplication.getInstance().getSharedPreferences("mu_lock_prefs", Context.MODE_PRIVATE);
	}

	public static final Preferences getInstance() {
		return instance.get();
	}

	/**
	 * A getter returns def when the key is absent, and throws ClassCastException when the key
	 * holds another type.
	 */
	public int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public long getLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public void putInt(String key, int value) {
		// apply writes to memory at once and to disk later, so a read right after sees the value
		// even before it is saved.
		prefs.edit().putInt(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
