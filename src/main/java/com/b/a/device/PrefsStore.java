/*
 * Singleton wrapper over a single SharedPreferences file, named by prefsName, with typed put and
 * get helpers. put chooses the editor method from the runtime type of the value and writes
 * synchronously with commit; each getter returns a default when the key is absent.
 */
package com.b.a.device;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    /**
     * Keeps the context from the first getInstance call; contexts passed later are ignored.
     */
    private static PrefsStore instance;
    private String prefsName = "ats_test_file";
    private Context context;

    private PrefsStore(Context context) {
        this.context = context;
    }

    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    public void put(String key, Object value) {
        // A null value neither stores nor removes anything, so an existing entry is kept.
        if (value == null) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, including String and Double, is stored as its string form; e.g. 2.5d
            // is stored as "2.5".
            editor.putString(key, value + "");
        }

        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();
    }

  public String getString(String key) {
		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// Returns null when the key is missing; a key that holds a non-string value makes
		// getString throw ClassCastException.
		return prefs.getString(key, null);
	}

	public int getInt(String key, int defaultValue) {
		int result = defaultValue;
		// Unlike the other getters, this one logs failures such as a type mismatch and returns the
		// default.
		try {
			SharedPreferences prefs = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			result = prefs.getInt(key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

    public long getLong(String key, long defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getLong(key, defaultValue);
    }
}
