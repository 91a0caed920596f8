package com.alnolia.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database. init opens it once at start; fini closes it when the app terminates.
 * Tables: play_record (online play history, one row per video), local_play_record (one row per local file),
 * video_collection and video_follow (one row per movie), download_video (what a download task holds).
 * "online" marks a row saved while a user was signed in.
 */
public class KankanDatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "kankan.db";
	private static final int DB_VERSION = 1;
	private static KankanDatabaseHelper instance;

	private KankanDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new KankanDatabaseHelper(context.getApplicationContext());
		}
	}

	public static synchronized KankanDatabaseHelper getInstance() {
		return instance;
	}

	public static synchronized void fini() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE play_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id INTEGER UNIQUE, "
				+ "episode_index INTEGER, part_index INTEGER, name TEXT, type INTEGER, position INTEGER, duration INTEGER, "
				+ "product_id INTEGER, online INTEGER, update_time INTEGER)");
		db.execSQL("CREATE TABLE local_play_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE, name TEXT, "
				+ "position INTEGER, duration INTEGER, update_time INTEGER)");
		db.execSQL("CREATE TABLE video_collection (_id INTEGER PRIMARY KEY AUTOINCREMENT, movie_id INTEGER UNIQUE, "
				+ "name TEXT, type INTEGER, online INTEGER, update_time INTEGER)");
		db.execSQL("CREATE TABLE video_follow (_id INTEGER PRIMARY KEY AUTOINCREMENT, movie_id INTEGER UNIQUE, "
				+ "name TEXT, type INTEGER, episode_index INTEGER, online INTEGER, update_time INTEGER)");
		db.execSQL("CREATE TABLE download_video (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT UNIQUE, movie_id INTEGER, "
				+ "episode_id INTEGER, episode_index INTEGER, name TEXT, type INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
