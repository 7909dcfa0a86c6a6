/*
 * Defines the SQLite table of preference rows, unique per module and key. A fresh database gets
 * the version-1 table and is then upgraded in place to version 2, so new and upgraded installs
 * share one schema.
 */
package com.calvitor.preferences;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 替换shared preference的数据库
 */
public class PreferencesDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * 在onCreate()中使用
	 */
	private final int version = 2;

	public PreferencesDatabaseHelper(Context context, boolean backupEnabled) {
		// The backup flag only chooses the database file name; both files use schema version 2.
		super(context, backupEnabled ? "dginfo.db" : "dg_backup_excluded.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);

		if (version > 1) {
			onUpgrade(db, 1, version);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade from 1 to 2 is handled; any other old version throws, and any target
		// above 2 throws, so raising the version needs a new branch here.
		if (newVersion <= 2) {
			if (oldVersion == 1) {
				addMigratedKeyColumn(db);
			} else {
				throw new IllegalArgumentException("onUpgrade() with oldVersion <= 0 is useless");
			}
		} else {
			throw new IllegalStateException("onUpgrade doesn't support the upgrade to version " + newVersion);
		}
	}

	private void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE SPPreferences ( _id INTEGER PRIMARY KEY, " +
				"KEY TEXT NOT NULL, VALUE TEXT, MODULE TEXT, CREATED INT DEFAULT 0, " +
				"UPDATED INT DEFAULT 0, UNIQUE (MODULE, KEY));");
	}

	private void addMigratedKeyColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE SPPreferences ADD COLUMN MIGRATED_KEY TEXT");
	}
}
