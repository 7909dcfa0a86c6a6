/*
 * Offers the same preference operations as LocalProviderBackend, but routes them through the
 * ContentResolver, so each call reaches the provider that owns the URI's authority.
 */
package com.calvitor.preferences;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.List;

/**
 * Preferences read and written through the InfoProvider content provider.
 */
public class InfoProviderBackend extends ProviderBackend {
	private final ContentResolver resolver;

	public InfoProviderBackend(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * Wraps the value under the "VALUE" column name that InfoProvider's insert and update read
	 * back.
	 */
	private static ContentValues value(String value) {
		ContentValues values = new ContentValues();
		values.put("VALUE", value);
		return values;
	}

	@Override
	public boolean put(Uri uri, String value) {
		return resolver.insert(uri, value(value)) != null;
	}

	@Override
	public List<PreferenceEntry> query(Uri uri) {
		// Reuses LocalProviderBackend.entries, which reads column 0 as the key and column 1 as the
		// value and then closes the cursor.
		return LocalProviderBackend.entries(resolver.query(uri, null, null, null, null));
	}

	@Override
	public int delete(Uri uri) {
		return resolver.delete(uri, null, null);
	}

	@Override
	public int update(Uri uri, String value, String sqlPiece, String[] whereArgs) {
		return resolver.update(uri, value(value), sqlPiece, whereArgs);
	}
}
