/*
 * Defines the string-valued key-value contract that both preference backends implement; update
 * also carries a SQL-style selection and arguments that a backend may use or ignore.
 */
package com.calvitor.preferences;

import java.util.Set;

public abstract class PreferenceStore {
	public abstract boolean putString(String key, String value);

	public abstract boolean remove(String key);

	public abstract String getStringOrDefault(String key, String defaultValue);

	public abstract  long getLong(String key, long defaultValue);

	public abstract String getString(String key);

	public abstract Set<String> getAll();

	public abstract int update(String key, String value, String sqlPiece, String[] whereArgs);
}
