/*
 * Implements the preference store over a content provider, turning each key operation into a URI
 * of the form base/table/key and handing it to a provider backend. When no provider of the
 * expected class is declared for this package, a local backend is used. Reads and writes swallow
 * exceptions and return null, false, an empty set or the caller's default; update lets them
 * propagate.
 */
package com.calvitor.preferences;

import android.content.Context;
import android.net.Uri;

import com.calvitor.util.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 替换shared preference
 */
public class ProviderPreferences extends PreferenceStore {

	/**
	 * Overwritten by getInstance right after construction; every URI uses this value as its table
	 * segment.
	 */
	private String prefsName = "ce_dgspinfo";

	private String getPrefsName() {
		return this.prefsName;
	}

	private static HashMap<String, ProviderPreferences> instances = new HashMap<String, ProviderPreferences>();

	public static ProviderPreferences getInstance(Context context, String name) {
		ProviderPreferences preferences = instances.get(name);
		if (preferences == null) {
			preferences = new ProviderPreferences(context);
			preferences.prefsName = name;
			instances.put(name, preferences);
		}
		return preferences;
	}

	private final ProviderUriBuilder uriBuilder;
	private final ProviderBackend providerStore;

	private ProviderPreferences(Context context) {
		uriBuilder = new ProviderUriBuilder(context);
		// getAuthority returns this fixed value only when no matching provider is found, so that
		// case selects the local backend.
		if (ProviderUris.getAuthority(context).equals("com.localInfoProvider")) {
			providerStore = new LocalProviderBackend(context);
		} else {
			providerStore = new InfoProviderBackend(context);
		}
	}

	@Override
	public int update(String key, String value, String sqlPiece, String[] whereArgs) {
		Uri uri = uriBuilder.newBuilder().withTable(getPrefsName()).withKey(key).build();
		return providerStore.update(uri, value, sqlPiece, whereArgs);
	}


	public boolean putString(String key, String value) {
		try {
			Uri uri = uriBuilder.newBuilder().withTable(getPrefsName()).withKey(key).build();
			return providerStore.put(uri, value);
		} catch (Exception e) {
			return false;
		}
	}


	public Set<String> getAll() {
		Set<String> keys = new HashSet<String>();
		try {
			// Without a key the URI names the whole table, so the query returns every entry; a
			// failure midway keeps the keys gathered so far.
			Uri uri = uriBuilder.newBuilder().withTable(getPrefsName()).build();
			for (PreferenceEntry t : providerStore.query(uri)) {
				keys.add(t.getKey());
			}
		} catch (Exception e) {
		}
		return keys;
	}


	public String getStringOrDefault(String key, String defaultValue) {
		try {
			String value = getString(key);
			return value == null ? defaultValue : value;
		} catch (Exception e) {
			return defaultValue;
		}
	}


	public long getLong(String key, long defaultValue) {
		try {
			String value = getString(key);
			// A stored value that is not a decimal long, such as "abc", throws
			// NumberFormatException and yields the default.
			return value == null ? defaultValue : Long.parseLong(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}


	public String getString(String key) {
		String result = null;
		try {
			Uri uri = uriBuilder.newBuilder().withTable(getPrefsName()).withKey(key).build();
			List<PreferenceEntry> lists = providerStore.query(uri);
			// Only the first returned entry counts; an empty result, like any failure, reads as
			// null.
			result = lists.size() > 0 ? lists.get(0).getValue() : null;
		} catch (Exception e) {
		}
		return result;
	}


	public boolean remove(String key) {
		try {
			// A null key would leave the key segment out and address the whole table, so it is
			// rejected and logged.
			if (key == null) {
				Logger.error("null is not valid. use clear or wipe to delete all preferences");
				return false;
			}
			Uri uri = uriBuilder.newBuilder().withTable(getPrefsName()).withKey(key).build();
			return providerStore.delete(uri) > 0;
		} catch (Exception e) {
			return false;
		}
	}

}
