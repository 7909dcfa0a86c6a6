/*
 * Answers content-resolver calls by passing the URI straight to a LocalProviderBackend created in
 * onCreate; the value to store arrives in ContentValues under "VALUE", as InfoProviderBackend puts
 * it there.
 */
package com.calvitor.adapi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.calvitor.preferences.LocalProviderBackend;

/**
 * Content provider over the SDK's preference table, so that its preferences can be shared
 * through content URIs (preferences/MODULE[/KEY]).
 */
public class InfoProvider extends ContentProvider {
	private LocalProviderBackend store;

	@Override
	public boolean onCreate() {
		store = new LocalProviderBackend(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Selection, arguments and sort order are ignored; the rows are chosen by the URI's path
		// alone.
		return store.select(uri);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Returns the same URI on success and null on failure, which InfoProviderBackend.put reads
		// as false.
		return store.put(uri, values.getAsString("VALUE")) ? uri : null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return store.delete(uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Unlike query and delete, this passes the selection and its arguments on, and they are
		// joined to the URI's own condition.
		return store.update(uri, values.getAsString("VALUE"), selection, selectionArgs);
	}
}
