/*
 * Implements the preference store on an Android SharedPreferences file named after the store, with
 * one cached instance per name. Every write goes through putValue, which commits synchronously.
 * update ignores its SQL-style selection arguments, and writes and removes report success without
 * checking the commit result.
 */
package com.calvitor.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Shared Preference Store's drop-in implementation.
 *
 */
public class SharedPreferenceStore extends PreferenceStore {
    private String name;
    private Context context;
    /**
     * A later getInstance with the same name returns the first instance and keeps its original
     * context.
     */
    private static HashMap<String, SharedPreferenceStore> instances = new HashMap<>();

    private SharedPreferenceStore(Context context) {
        this.context = context;
    }

    public static SharedPreferenceStore getInstance(Context context, String name) {
        SharedPreferenceStore preferences = instances.get(name);
        if (preferences == null) {
            preferences = new SharedPreferenceStore(context);
            preferences.name = name;
            instances.put(name, preferences);
        }

        return preferences;
    }

    public void putValue(String key, Object value) {
        // A null value is dropped without touching the stored entry, so putString(key, null) keeps
        // the old value yet still reports true.
        if (value == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();

        // Boxed numbers and booleans are stored natively, e.g. Integer 5 via putInt; anything else
        // is stored as its string form.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, "" + value);
        }
        // commit blocks until the write finishes; its boolean result is not checked.
        editor.commit();
    }

    @Override
    public boolean remove(String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
        return true;
    }

    @Override
    public String getString(String key) {
        SharedPreferences prf = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Returns null for a missing key; an entry stored natively as a non-string makes this
        // throw ClassCastException.
        return prf.getString(key, null);
    }

    @Override
    public int update(String key, String value, String sqlPiece, String[] whereArgs) {
        putValue(key, value);
        return 1;  // always reports one updated entry
    }

    @Override
    public boolean putString(String key, String value) {
        putValue(key, value);
        return true;
    }

    @Override
    public String getStringOrDefault(String key, String defaultValue) {
        try {
            SharedPreferences prf = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            return prf.getString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public long getLong(String key, long defaultValue) {
        try {
            // A Long stored natively by putValue cannot be read as a string, so the
            // ClassCastException falls through to the default; only decimal strings such as "42"
            // parse.
            String value = getString(key);
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public Set<String> getAll() {

        Set<String> keys = new HashSet<>();
        try {
            SharedPreferences prf = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            Map<String, ?> values = prf.getAll();
            if (values != null) {
                // On failure, or if no map comes back, the empty set built above is returned.
                keys = values.keySet();
            }
        } catch (Exception e) {
        }
        return keys;
    }

}
