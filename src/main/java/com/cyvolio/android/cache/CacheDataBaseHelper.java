/*
 * Opens the app_cache.db SQLite file and, when the file is first created, builds the cache_info
 * table with the columns that CacheInfo names. The caller supplies the version, and onUpgrade does
 * nothing when it changes.
 */
package com.cyvolio.android.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvolio.common.base.XLLog;

public class CacheDataBaseHelper extends SQLiteOpenHelper {
	public final static String DB_NAME = "app_cache.db";
	private final static String TAG = "CacheDataBaseHelper";
	
	public CacheDataBaseHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
	}

	public void onCreate(SQLiteDatabase db) {
		// The table name is written here as text and has to match CacheInfo.TABLE_NAME. SQLite
		// fills the id column itself, so inserts only need the five named columns.
		String sql = "create TABLE cache_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ CacheInfo.COLUMN_CACHE_KEY +  " text, " +
				CacheInfo.COLUMN_FILE_TYPE + " INTEGER," +
				CacheInfo.COLUMN_LOCAL_PATH + " text," +
				CacheInfo.COLUMN_LAST_UPDATE + " text," + 
				CacheInfo.COLUMN_HIT_COUNT +  " INTEGER)";
		XLLog.d(TAG, "create table: " + sql);
		db.execSQL(sql);
	}

	public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
