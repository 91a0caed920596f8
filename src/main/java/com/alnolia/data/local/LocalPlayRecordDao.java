/*
 * Reads and writes the local_play_record row for a file path through the shared helper's writable
 * database, so KankanDatabaseHelper.init must have run first. A lookup that finds no row returns a
 * new record, and save inserts or updates depending on whether the record has an id.
 */
package com.alnolia.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Where local files stopped playing (table local_play_record, one row per path).
 */
public class LocalPlayRecordDao {

	/**
	 * The context is not kept; every call goes through the helper singleton.
	 */
	public LocalPlayRecordDao(Context context) {
	}

	private static SQLiteDatabase db() {
		return KankanDatabaseHelper.getInstance().getWritableDatabase();
	}

	/** The file's record, or a new record for it. */
	public LocalPlayRecord getLocalPlayRecord(String path) {
		LocalPlayRecord r = new LocalPlayRecord();
		r.path = path;
		// path is unique, so the query finds at most one row; the cursor closes when the block
		// ends.
		try (Cursor c = db().query("local_play_record", null, "path = ?", new String[] {path}, null, null, null)) {
			if (c.moveToFirst()) {
				r.id = c.getLong(c.getColumnIndexOrThrow("_id"));
				r.name = c.getString(c.getColumnIndexOrThrow("name"));
				r.position = c.getInt(c.getColumnIndexOrThrow("position"));
				r.duration = c.getInt(c.getColumnIndexOrThrow("duration"));
				r.updateTime = c.getLong(c.getColumnIndexOrThrow("update_time"));
			}
		}
		return r;
	}

	public void save(LocalPlayRecord r) {
		r.updateTime = System.currentTimeMillis();
		ContentValues v = new ContentValues();
		v.put("path", r.path);
		v.put("name", r.name);
		v.put("position", r.position);
		v.put("duration", r.duration);
		v.put("update_time", r.updateTime);
		if (r.isNewRecord()) {
			// CONFLICT_REPLACE replaces any row already stored for this path; the record takes the
			// returned row id, or -1 on failure, which leaves it new.
			r.id = db().insertWithOnConflict("local_play_record", null, v, SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			db().update("local_play_record", v, "_id = ?", new String[] {String.valueOf(r.id)});
		}
	}
}
