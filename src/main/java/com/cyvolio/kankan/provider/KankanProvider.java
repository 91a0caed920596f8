/*
 * Content provider over one SQLite database whose tables all come from the TABLES array. The
 * static block registers each table's path under one authority with code AUTHORITY_CODE plus its
 * array index, and table() reverses that to get the table name, so query, insert, update, delete
 * and getType all go through the same lookup. Writes notify observers of the URI, and queries
 * register for those notifications.
 */
package com.cyvolio.kankan.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 看看的数据提供者(content://com.cyvolio.kankan.provider/表的PATH)：播放记录、无线传输记录、
 * 本地下载播放记录、热门推荐、崩溃记录、本地xv和局域网视频的播放记录、下载任务类型，
 * 每张表由provider下对应的*Table类描述，URI码为其AUTHORITY_CODE(810-817)
 */
public class KankanProvider extends ContentProvider {

	private static final String DB_NAME = "kankan_provider.db";
	private static final int DB_VERSION = 1;

	/** { PATH, 表名, 列定义 }，下标与URI码的差(减810)一致 */
	private static final String[][] TABLES = {
			{ PlayRecordTable.PATH, PlayRecordTable.TABLE_NAME,
					"_id TEXT PRIMARY KEY, vedio_name TEXT, vedio_desc TEXT, vedio_url_img TEXT, vedio_url_3d TEXT, "
							+ "vedio_url_normal TEXT, vedio_url_sd TEXT, vedio_url_hd TEXT, vedio_url_standard TEXT, "
							+ "vedio_time INTEGER, date_time TEXT, vedio_length INTEGER, vedio_suitable_type INTEGER" },
			{ WifiRecordTable.PATH, WifiRecordTable.TABLE_NAME,
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, file_name TEXT, file_path TEXT, file_size INTEGER, "
							+ "date_time TEXT, length INTEGER, play_time INTEGER" },
			{ DownloadRecordTable.PATH, DownloadRecordTable.TABLE_NAME,
					"_id INTEGER PRIMARY KEY, vedio_name TEXT, play_time INTEGER, length INTEGER" },
			{ HotRecommendTable.PATH, HotRecommendTable.TABLE_NAME,
					"movie_id INTEGER, movie_name TEXT, movie_url TEXT, movie_short_intro TEXT, movie_score TEXT" },
			{ CrashTable.PATH, CrashTable.TABLE_NAME,
					"id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, cid TEXT, peerid TEXT, version TEXT, "
							+ "productid INTEGER, path TEXT" },
			{ LocalXvRecordTable.PATH, LocalXvRecordTable.TABLE_NAME,
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, file_path TEXT, play_time INTEGER, length INTEGER, "
							+ "reported_flag TEXT" },
			{ LanVideoRecordTable.PATH, LanVideoRecordTable.TABLE_NAME,
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, file_path TEXT, play_time INTEGER, length INTEGER" },
			{ DownloadTaskInfoTable.PATH, DownloadTaskInfoTable.TABLE_NAME,
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER, task_type INTEGER" } };

	/**
	 * Built once at class load; base 810 plus index i gives codes 810 to 817 for the eight rows.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		for (int i = 0; i < TABLES.length; i++) {
			MATCHER.addURI(PlayRecordTable.AUTHORITY, TABLES[i][0], PlayRecordTable.AUTHORITY_CODE + i);
		}
	}

	private SQLiteOpenHelper mHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Creates every table in array order when the database file is first made; column
			// lists are used verbatim from the third element.
			for (String[] table : TABLES) {
				db.execSQL("CREATE TABLE " + table[1] + " (" + table[2] + ")");
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** URI对应的表名，不认识的URI抛出IllegalArgumentException */
	private static String table(Uri uri) {
		int code = MATCHER.match(uri);
		if (code == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Subtracting the base turns the matched code back into the TABLES index, e.g. code 812
		// selects index 2, the download record table.
		return TABLES[code - PlayRecordTable.AUTHORITY_CODE][1];
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database opens on the first getReadableDatabase or
		// getWritableDatabase call.
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null,
				null, sortOrder);
		// Lets the cursor refresh when a later insert, update or delete notifies the same URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Every table reports a directory MIME type, with its table name after the fixed prefix.
		return "vnd.android.cursor.dir/vnd.kankan." + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure, which gives null and sends no change
		// notification.
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// Appends the new row id, e.g. row 5 yields the table URI followed by /5.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		// Notifies even when zero rows were deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
