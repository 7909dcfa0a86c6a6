/*
 * Gives the rest of the program one key-value preference API per store name and forwards each call
 * to a backing store. The backend is picked once, when a name is first requested: the
 * content-provider store when the test-mode flag is set, otherwise the SharedPreferences store.
 * Typed setters turn their value into a string before it reaches the backend.
 */
package com.calvitor.preferences;

import android.content.Context;

import com.calvitor.process.AdConfig;

import java.util.HashMap;
import java.util.Set;

/**
 * 偏好设置入口，按配置选择 ContentProvider 或 SharedPreferences 存储
 */
public class PreferenceFacade {
	private PreferenceStore backend;

	/**
	 * One facade per name for the life of the process; later requests for a name return the cached
	 * facade and ignore their context argument.
	 */
	private static HashMap<String, PreferenceFacade> instances = new HashMap<String, PreferenceFacade>();
	public static PreferenceFacade getDefaultInstance(Context context) {
		return getInstance(context, "ce_dgspinfo");
	}

	public static PreferenceFacade getInstance(Context context, String name) {
		PreferenceFacade preferences = instances.get(name);
		if (preferences == null) {
			preferences = new PreferenceFacade(context, name);
			instances.put(name, preferences);
		}
		return preferences;
	}

	private PreferenceFacade(Context context, String name) {
		// The flag is read only here, so changing it after a name is first used does not switch
		// that name's backend.
		if (AdConfig.testMode) {
			backend = ProviderPreferences.getInstance(context, name);
		} else {
			backend = SharedPreferenceStore.getInstance(context, name);
		}
	}

	public int update(String key, String value, String sqlPiece, String[] whereArgs) {
		return backend.update(key, value, sqlPiece, whereArgs);
	}

	/**
	 * The long goes in as its decimal string, e.g. 1500 becomes "1500", which getLong later parses
	 * back.
	 */
	public int updateLong(String key, long value, String sqlPiece, String[] whereArgs) {
		return update(key, String.valueOf(value), sqlPiece, whereArgs);
	}

	public boolean putString(String key, String value) {
		return backend.putString(key, value);
	}

	/**
	 * Booleans are stored as the strings "true" or "false" and are read back with getString.
	 */
	public boolean putBoolean(String key, boolean value) {
		return putString(key, String.valueOf(value));
	}

	public boolean putLong(String key, long value) {
		return putString(key, String.valueOf(value));
	}

	public Set<String> getAll() {
		return backend.getAll();
	}

	public String getStringOrDefault(String key, String defaultValue) {
		return backend.getStringOrDefault(key, defaultValue);
	}

	public String getString(String key) {
		return backend.getString(key);
	}
	
	public long getLong(String key, long defaultValue) {
		return backend.getLong(key, defaultValue);
	}

	public boolean remove(String key) {
		return backend.remove(key);
	}

}
