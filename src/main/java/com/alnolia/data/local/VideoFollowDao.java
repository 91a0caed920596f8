/*
 * Looks up, saves and deletes the video_follow row for a movie through the shared helper's
 * writable database, so KankanDatabaseHelper.init must have run first. save stamps each record
 * with the current sign-in state from UserManager and the current time. deleteAllOnline then
 * removes only the rows stamped while signed in.
 */
package com.alnolia.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnolia.phone.user.UserManager;

/**
 * Followed series (table video_follow, one row per movie). A follow saved while signed in is "online".
 */
public class VideoFollowDao {

	private static SQLiteDatabase db() {
		return KankanDatabaseHelper.getInstance().getWritableDatabase();
	}

	/** The movie's follow, or a new record for it. */
	public VideoFollow findByMovieId(int movieId) {
		VideoFollow r = new VideoFollow();
		r.movieId = movieId;
		// movie_id is unique, so there is at most one row; with none, the record keeps id -1 and
		// only movieId is set.
		try (Cursor c = db().query("video_follow", null, "movie_id = ?", new String[] {String.valueOf(movieId)}, null, null,
				null)) {
			if (c.moveToFirst()) {
				r.id = c.getLong(c.getColumnIndexOrThrow("_id"));
				r.name = c.getString(c.getColumnIndexOrThrow("name"));
				r.type = c.getInt(c.getColumnIndexOrThrow("type"));
				r.index = c.getInt(c.getColumnIndexOrThrow("episode_index"));
				r.online = c.getInt(c.getColumnIndexOrThrow("online")) != 0;
				r.updateTime = c.getLong(c.getColumnIndexOrThrow("update_time"));
			}
		}
		return r;
	}

	public void save(VideoFollow r) {
		// online reflects whether a user is signed in now, not the value the record was read with.
		r.online = UserManager.getInstance().getUser() != null;
		r.updateTime = System.currentTimeMillis();
		ContentValues v = new ContentValues();
		v.put("movie_id", r.movieId);
		v.put("name", r.name);
		v.put("type", r.type);
		v.put("episode_index", r.index);
		v.put("online", r.online ? 1 : 0);
		v.put("update_time", r.updateTime);
		// Stored and new records save the same way: any row for this movie is replaced, and id
		// becomes the returned row id, or -1 on failure.
		r.id = db().insertWithOnConflict("video_follow", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void delete(int movieId) {
		db().delete("video_follow", "movie_id = ?", new String[] {String.valueOf(movieId)});
	}

	/** Removes the follows that belong to the signed-in account. */
	public void deleteAllOnline() {
		db().delete("video_follow", "online = ?", new String[] {"1"});
	}
}
