/*
 * Reads and writes preference rows addressed by content URI; ProviderPreferences treats a positive
 * delete result as success.
 */
package com.calvitor.preferences;

import android.net.Uri;

import java.util.List;

/**
 * 偏好设置 ContentProvider 的读写接口
 */
public abstract class ProviderBackend {
	public abstract boolean put(Uri uri, String value);

	public abstract List<PreferenceEntry> query(Uri uri);

	public abstract int delete(Uri uri);

	public abstract int update(Uri uri, String value, String sqlPiece, String[] whereArgs);
}
