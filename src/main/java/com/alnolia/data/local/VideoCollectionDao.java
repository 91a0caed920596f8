package com.alnolia.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnolia.phone.user.UserManager;

/**
 * Collected movies (table video_collection, one row per movie). A collection saved while signed in is "online";
 * OfflineCollectionRecordCount counts those saved without a user.
 */
public class VideoCollectionDao {
	public static int OfflineCollectionRecordCount = 0;

	private static SQLiteDatabase db() {
		return KankanDatabaseHelper.getInstance().getWritableDatabase();
	}

	/** The movie's collection, or a new record for it. */
	public VideoCollection getVideoCollection(int movieId) {
		VideoCollection r = new VideoCollection();
		r.movieId = movieId;
		try (Cursor c = db().query("video_collection", null, "movie_id = ?", new String[] {String.valueOf(movieId)}, null,
				null, null)) {
			if (c.moveToFirst()) {
				r.id = c.getLong(c.getColumnIndexOrThrow("_id"));
				r.name = c.getString(c.getColumnIndexOrThrow("name"));
				r.type = c.getInt(c.getColumnIndexOrThrow("type"));
				r.online = c.getInt(c.getColumnIndexOrThrow("online")) != 0;
				r.updateTime = c.getLong(c.getColumnIndexOrThrow("update_time"));
			}
		}
		return r;
	}

	public void save(VideoCollection r) {
		r.online = UserManager.getInstance().getUser() != null;
		r.updateTime = System.currentTimeMillis();
		ContentValues v = new ContentValues();
		v.put("movie_id", r.movieId);
		v.put("name", r.name);
		v.put("type", r.type);
		v.put("online", r.online ? 1 : 0);
		v.put("update_time", r.updateTime);
		boolean added = r.isNewRecord();
		r.id = db().insertWithOnConflict("video_collection", null, v, SQLiteDatabase.CONFLICT_REPLACE);
		if (added && !r.online) {
			OfflineCollectionRecordCount++;
		}
	}

	public void delete(int movieId) {
		VideoCollection r = getVideoCollection(movieId);
		if (db().delete("video_collection", "movie_id = ?", new String[] {String.valueOf(movieId)}) > 0
				&& !r.isNewRecord() && !r.online) {
			OfflineCollectionRecordCount--;
		}
	}

	/** Removes the collections that belong to the signed-in account. */
	public void deleteAllOnline() {
		db().delete("video_collection", "online = ?", new String[] {"1"});
	}
}
