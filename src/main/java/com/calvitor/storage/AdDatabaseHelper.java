/*
 * Stores ad records in one SQLite table, in a database whose name combines the app key and user
 * ID, and hands them back for display. insertAd adds an ad only when no row has its ID, the update
 * methods increase click_count or state, and the two readers return ads ordered by clicks, state
 * and insertion, skipping packages that AdFilter rejects. Each data method closes the database in
 * a finally block, so every call reopens it through the helper. Errors are logged and swallowed,
 * and callers then get null, an empty list or no change.
 */
package com.calvitor.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.calvitor.adapi.AdInfo;
import com.calvitor.process.AdConfig;
import com.calvitor.util.AdFilter;
import com.calvitor.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AdDatabaseHelper extends SQLiteOpenHelper {
	private String tableName = "dgadsdata";
	private Context context;

	public AdDatabaseHelper(Context context, String appKey, String uId) {
		// Schema version 6; a lower stored version triggers onUpgrade. Different appKey or uId
		// values give separate database files.
		super(context, "dgadsdb" + appKey + uId, null, 6);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and recreates it, so every stored ad is lost; nothing is
		// migrated.
		if (oldVersion != newVersion) {
			db.execSQL("drop table if exists " + tableName);
			createTable(db);
		}
	}

	public void insertAd(AdInfo adInfo) {
		try {
			// Any existing row with this ad_id leaves the table unchanged. queryAd closes the
			// database in its finally block, and the insert below reopens it through
			// getWritableDatabase.
			AdInfo dbAdInfo = queryAd(adInfo.getAid());
			if (dbAdInfo == null) {
				ContentValues cv = new ContentValues();
				cv.put("ad_id", adInfo.getAid());
				cv.put("pkpath", adInfo.getPkgPath());
				cv.put("click_record_url",
						adInfo.getClickRecordUrl());
				cv.put("click_track_url",
						adInfo.getClickTrackUrl());
				// New rows start with zero clicks and create_time 0, which lies below the readers'
				// time bound, so they can be returned at once; state takes its column default of
				// 0.
				cv.put("click_count", 0);
				cv.put("create_time", 0);

				cv.put("ad_title", adInfo.getTitle());
				cv.put("icon_url", adInfo.getIconUrl());
				cv.put("image_url", adInfo.getImageUrl());
				cv.put("ad_des", adInfo.getContent());

				getWritableDatabase().insert(tableName, null, cv);
			} 
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			closeDatabase();
		}
	}

    /**
     * Adds one to state for every row with this ad ID, and changes nothing if none matches; a null
     * aid makes bindString throw, which is logged.
     */
    public void incrementState(String aid) {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("update ");
            sql.append(tableName).append(" set state = state + 1 where ad_id=?");
            SQLiteStatement stmt = getWritableDatabase().compileStatement(sql.toString());
            stmt.bindString(1, aid);
            stmt.execute();
            stmt.close();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeDatabase();
        }
    }

	/**
	 * The integer primary key id is assigned by SQLite and gives insertion order for the readers'
	 * final sort; 'if not exists' keeps the call from failing when the table is already present.
	 */
	private void createTable(SQLiteDatabase db) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("create table if not exists ");
		stringBuffer.append(tableName).append("(id integer primary key,").append(
				"ad_id" + " varchar(30),");
		stringBuffer.append("ad_title"
				+ " varchar(100),");
		stringBuffer.append("icon_url" + " text,");
		stringBuffer.append("ad_des" + " text,");
		stringBuffer.append("image_url" + " text,");
		stringBuffer
				.append("pkpath" + " text,");
		stringBuffer.append("click_record_url"
				+ " text,");
		stringBuffer
				.append("click_track_url" + " text,");
		stringBuffer.append("click_count"
				+ " integer,");
		stringBuffer.append("create_time"
				+ " long,");
        stringBuffer.append("state integer default 0)");
		db.execSQL(stringBuffer.toString());
	}

	/**
	 * Returns the first row with this ad ID, or null when none matches or the query fails; columns
	 * are read by position in the order of the select list.
	 */
	public AdInfo queryAd(String adId) {
		AdInfo ad = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select ad_id,");
			sql.append("pkpath").append(",").append(
					"click_record_url");

			sql.append(",").append("ad_title").append(",")
					.append("icon_url");
			sql.append(",").append("image_url");
			sql.append(",").append("ad_des");
			sql.append(",").append("click_track_url")
					.append(" from ").append(tableName);
			sql.append(" where ad_id=?");
			Cursor cursor = getWritableDatabase().rawQuery(sql.toString(),
					new String[] { adId });
			if (cursor != null) {
				if (cursor.moveToNext()) {
					ad = new AdInfo();

					ad.setAid(cursor.getString(0));
					ad.setPkgPath(cursor.getString(1));
					ad.setClickRecordUrl(cursor.getString(2));
					ad.setTitle(cursor.getString(3));
					ad.setIconUrl(cursor.getString(4));
					ad.setImageUrl(cursor.getString(5));
					ad.setContent(cursor.getString(6));
					ad.setClickTrackUrl(cursor.getString(7));
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			closeDatabase();
		}
		return ad;
	}

	// Returns the first stored ad, least clicked first, whose package is not filtered out.
	public AdInfo getNextUnclickedAd() {
		try {
			StringBuffer whereBuilder = new StringBuffer();
			whereBuilder.append(" where ");
			// The bound is now minus 12 h, i.e. 43,200,000 ms; for any real clock this is
			// positive, so Math.abs leaves it as it is.
			whereBuilder
					.append("create_time")
					.append(" <= ")
					.append(Math.abs(System.currentTimeMillis() - 12 * 3600 * 1000));

			StringBuffer sql = new StringBuffer();
			sql.append("select ad_id,");
			sql.append("pkpath").append(",").append(
					"click_record_url");

			sql.append(",").append("ad_title").append(",")
					.append("icon_url");
			sql.append(",").append("image_url");
			sql.append(",").append("ad_des");
			sql.append(",").append("click_track_url")
					.append(" from ").append(tableName)
					.append(whereBuilder.toString());
			sql.append(" order by ").append(
					"click_count");
			// Ties on click_count are broken by state, then by id. The limit is maxCount / 2 in
			// integer division, e.g. 7 gives 3, and 0 or 1 gives 0 rows.
			sql.append(",state,id asc limit " + AdConfig.maxCount / 2);

			Cursor cursor = getReadableDatabase().rawQuery(sql.toString(),
					null);
			if (cursor != null) {
				AdInfo ad = null;
				while (cursor.moveToNext()) {
					ad = readAd(cursor);
					// The filter runs after the limit, so if every row in that window is filtered
					// out, the method returns null even when later rows would pass.
					if (AdFilter.isFiltered(context, ad.getPkgPath())) {
						continue;
					} else {
						// The cursor is closed before the early return, because the close below is
						// then skipped.
						cursor.close();
						return ad;
					} 
				}

				cursor.close();
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			closeDatabase();
		}
		return null;
	}

	/**
	 * Runs the same query as getNextUnclickedAd but collects every row in the window that passes
	 * the filter; the list is empty, not null, when nothing matches or the query fails.
	 */
	public List<AdInfo> getAllPendingAds() {
		List<AdInfo> adList = new ArrayList<AdInfo>();
		try {
			StringBuffer whereBuilder = new StringBuffer();
			whereBuilder.append(" where ");
			whereBuilder
					.append("create_time")
					.append(" <= ")
					.append(Math.abs(System.currentTimeMillis() - 12 * 3600 * 1000));

			StringBuffer sql = new StringBuffer();
			sql.append("select ad_id,");
			sql.append("pkpath").append(",").append(
					"click_record_url");

			sql.append(",").append("ad_title").append(",")
					.append("icon_url");
			sql.append(",").append("image_url");
			sql.append(",").append("ad_des");
			sql.append(",").append("click_track_url")
					.append(" from ").append(tableName)
					.append(whereBuilder.toString());
			sql.append(" order by ").append(
					"click_count");
			sql.append(",state,id asc limit " + AdConfig.maxCount / 2);

			Cursor cursor = getReadableDatabase().rawQuery(sql.toString(),
					null);
			if (cursor != null) {
				AdInfo ad = null;
				while (cursor.moveToNext()) {
					ad = readAd(cursor);
					if (AdFilter.isFiltered(context, ad.getPkgPath())) {
						continue;
					} else {
						adList.add(ad);
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			closeDatabase();
		}
		return adList;
	}

	/**
	 * These column positions must match the select lists in the query methods.
	 */
	private AdInfo readAd(Cursor cursor) throws Exception {
		AdInfo adInfo = new AdInfo();
		adInfo.setAid(cursor.getString(0));
		adInfo.setPkgPath(cursor.getString(1));
		adInfo.setClickRecordUrl(cursor.getString(2));
		adInfo.setTitle(cursor.getString(3));
		adInfo.setIconUrl(cursor.getString(4));
		adInfo.setImageUrl(cursor.getString(5));
		adInfo.setContent(cursor.getString(6));
		adInfo.setClickTrackUrl(cursor.getString(7));
		return adInfo;
	}

    /**
     * Adds one to click_count for every row with this ad ID; a null aid makes bindString throw,
     * which is logged and changes nothing.
     */
    public void incrementClickCount(String aid) {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("update ");
            sql.append(tableName).append(" set click_count = click_count + 1 where ad_id=?");
            SQLiteStatement stmt = getWritableDatabase().compileStatement(sql.toString());
            stmt.bindString(1, aid);
            stmt.execute();
            stmt.close();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Removes every row with this ad ID.
     */
    public void deleteAd(String aid) {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("delete from ");
            sql.append(tableName).append(" where ad_id=?");

            SQLiteStatement stmt = getWritableDatabase().compileStatement(sql.toString());
            stmt.bindString(1, aid);
            stmt.execute();
            stmt.close();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeDatabase();
        }
    }

	/**
	 * Closes the connection the helper holds; getWritableDatabase may open the database just to
	 * close it, and failures are logged only at verbose level.
	 */
	private void closeDatabase() {
		try {
			getWritableDatabase().close();
		} catch (Exception e) {
			Logger.verbose(e);
		}
	}

	/**
	 * Deletes all rows but keeps the table.
	 */
	public void clearAll() {
		try {
			getWritableDatabase().execSQL("delete from " + tableName);
		} catch (Exception e) {
			Logger.verbose(e);
		} finally {
			closeDatabase();
		}
	}
}
