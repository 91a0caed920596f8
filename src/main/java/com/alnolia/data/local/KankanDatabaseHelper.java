package com.alnolia.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database. init opens it once at start; fini closes it when the app terminates.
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
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
