/*
 * Stores preferences in SQLite as rows of module, key, value and update time, and uses the URI's
 * path to pick the rows. selection and arguments turn a path into a WHERE clause and its bound
 * values, and every operation except put uses them. InfoProvider wraps this class, and
 * InfoProviderBackend shares entries with it.
 */
package com.calvitor.preferences;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Preferences in PreferencesDatabaseHelper's table SPPreferences, read and written directly. A
 * URI's path is preferences/MODULE[/KEY].
 */
public class LocalProviderBackend extends ProviderBackend {
	private static final String TABLE = "SPPreferences";
	private final PreferencesDatabaseHelper helper;

	public LocalProviderBackend(Context context) {
		helper = new PreferencesDatabaseHelper(context, true);
	}

	private static String selection(Uri uri) {
		// For preferences/ads/ts the segments are [preferences, ads, ts], three of them, so both
		// module and key are matched; preferences/ads matches the whole module.
		return uri.getPathSegments().size() > 2 ? "MODULE=? AND KEY=?" : "MODULE=?";
	}

	/** The module, the key if any, then the extra arguments. */
	private static String[] arguments(Uri uri, String[] extra) {
		// Dropping segment 0 leaves [MODULE] or [MODULE, KEY], in the same order as the
		// placeholders that selection writes.
		List<String> arguments = new ArrayList<String>(uri.getPathSegments().subList(1, uri.getPathSegments().size()));
		if (extra != null) {
			arguments.addAll(Arrays.asList(extra));
		}
		return arguments.toArray(new String[0]);
	}

	static List<PreferenceEntry> entries(Cursor cursor) {
		List<PreferenceEntry> entries = new ArrayList<PreferenceEntry>();
		// Columns are read by position, so the cursor must list KEY first and VALUE second, as
		// select does. The cursor is closed afterwards, so callers must not use it again.
		while (cursor.moveToNext()) {
			entries.add(new PreferenceEntry(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		return entries;
	}

	/** KEY and VALUE of each row the URI names. */
	public Cursor select(Uri uri) {
		return helper.getReadableDatabase().query(TABLE, new String[] {"KEY", "VALUE"},
				selection(uri), arguments(uri, null), null, null, null);
	}

	@Override
	public boolean put(Uri uri, String value) {
		ContentValues values = new ContentValues();
		values.put("MODULE", uri.getPathSegments().get(1));
		values.put("KEY", uri.getLastPathSegment());
		values.put("VALUE", value);
		values.put("UPDATED", System.currentTimeMillis());
		// With CONFLICT_REPLACE, a row that breaks a table constraint is removed and this row is
		// written in its place; -1 means the insert failed.
		return helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	@Override
	public List<PreferenceEntry> query(Uri uri) {
		return entries(select(uri));
	}

	@Override
	public int delete(Uri uri) {
		return helper.getWritableDatabase().delete(TABLE, selection(uri), arguments(uri, null));
	}

	/**
	 * Sets the value where the row also matches sqlPiece. A key with no row yet is inserted, and
	 * counts as one updated row.
	 */
	@Override
	public int update(Uri uri, String value, String sqlPiece, String[] whereArgs) {
		// Existing rows are checked first because an SQLite update changes nothing and returns 0
		// when no row matches.
		if (query(uri).isEmpty()) {
			return put(uri, value) ? 1 : 0;
		}
		ContentValues values = new ContentValues();
		values.put("VALUE", value);
		values.put("UPDATED", System.currentTimeMillis());
		String where = selection(uri) + (sqlPiece == null ? "" : " AND (" + sqlPiece + ")");
		// The extra args follow module and key, matching the order of their placeholders. For
		// preferences/ads/ts with sqlPiece "VALUE < ?" and args [700000], the bound values are
		// [ads, ts, 700000].
		return helper.getWritableDatabase().update(TABLE, values, where, arguments(uri, whereArgs));
	}
}
