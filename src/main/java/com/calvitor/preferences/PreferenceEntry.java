/*
 * An immutable key and value pair, set once by the constructor; LocalProviderBackend.entries
 * builds one per cursor row.
 */
package com.calvitor.preferences;

/**
 * One stored preference: its key and its value.
 */
public class PreferenceEntry {
	private final String key;
	private final String value;

	public PreferenceEntry(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
