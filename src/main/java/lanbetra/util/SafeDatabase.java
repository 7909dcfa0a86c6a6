/*
 * Serializes query, insert, delete and update on a wrapped SQLiteDatabase by locking on the
 * SafeDatabase class object. Every instance in the process therefore shares one lock, even when
 * the instances wrap different databases. Each method forwards its arguments unchanged and returns
 * the underlying result.
 */
package lanbetra.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SafeDatabase {
  /**
   * Package-private, so code in this package can reach the database directly without taking the
   * lock.
   */
  SQLiteDatabase database;
  public SafeDatabase( SQLiteDatabase db) {
    database = db;
  }
  
  public Cursor query (String table, String[] columns, String selection, String[] selectionArgs,
      String groupBy, String having, String orderBy) {
    synchronized(SafeDatabase.class)
    {
      // The lock covers only creating the Cursor, and rows are read from it after the lock is
      // released.
      return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    } 
  }
  
  public long insert (String table, String nullColumnHack, ContentValues values) {
    synchronized(SafeDatabase.class)
    {
      return database.insert(table, nullColumnHack, values);
    } 
  }
  
  public int delete (String table, String whereClause, String[] whereArgs) {
    synchronized(SafeDatabase.class)
    {
      return database.delete(table, whereClause, whereArgs);
    } 
  }
  
  public int update (String table, ContentValues values, String whereClause, String[] whereArgs) {
    synchronized(SafeDatabase.class)
    {
      return database.update(table, values, whereClause, whereArgs);
    } 
  }
}
