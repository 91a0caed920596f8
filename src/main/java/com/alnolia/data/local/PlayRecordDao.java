package com.alnolia.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnolia.phone.user.UserManager;

/**
 * Online play history (table play_record, one row per video). A record saved while signed in is "online" (it
 * belongs to the account and goes on sign-out); OfflinePlayRecordCount counts the records saved without a user.
 */
public class PlayRecordDao {
	public static int OfflinePlayRecordCount = 0;

	public PlayRecordDao() {
	}

	public PlayRecordDao(Context context) {
	}

	private static SQLiteDatabase db() {
		return KankanDatabaseHelper.getInstance().getWritableDatabase();
	}

	/** The video's record, or a new record for it. */
	public PlayRecord getPlayRecord(int videoId) {
		PlayRecord record = find("video_id = ?", String.valueOf(videoId));
		if (record == null) {
			record = new PlayRecord();
			record.videoId = videoId;
		}
		return record;
	}

	/** The video's record if it is for that episode and part, else a new record. */
	public PlayRecord getPlayRecord(int videoId, int index, int partIndex) {
		PlayRecord record = find("video_id = ? AND episode_index = ? AND part_index = ?", String.valueOf(videoId),
				String.valueOf(index), String.valueOf(partIndex));
		if (record == null) {
			record = new PlayRecord();
			record.videoId = videoId;
			record.index = index;
			record.partIndex = partIndex;
		}
		return record;
	}

	private PlayRecord find(String where, String... args) {
		try (Cursor c = db().query("play_record", null, where, args, null, null, null)) {
			if (!c.moveToFirst()) {
				return null;
			}
			PlayRecord r = new PlayRecord();
			r.id = c.getLong(c.getColumnIndexOrThrow("_id"));
			r.videoId = c.getInt(c.getColumnIndexOrThrow("video_id"));
			r.index = c.getInt(c.getColumnIndexOrThrow("episode_index"));
			r.partIndex = c.getInt(c.getColumnIndexOrThrow("part_index"));
			r.name = c.getString(c.getColumnIndexOrThrow("name"));
			r.type = c.getInt(c.getColumnIndexOrThrow("type"));
			r.position = c.getInt(c.getColumnIndexOrThrow("position"));
			r.duration = c.getInt(c.getColumnIndexOrThrow("duration"));
			r.productId = c.getInt(c.getColumnIndexOrThrow("product_id"));
			r.online = c.getInt(c.getColumnIndexOrThrow("online")) != 0;
			r.updateTime = c.getLong(c.getColumnIndexOrThrow("update_time"));
			return r;
		}
	}

	/** Inserts a new record or updates the stored one; the record gets its id. */
	public void save(PlayRecord r) {
		r.online = UserManager.getInstance().getUser() != null;
		r.updateTime = System.currentTimeMillis();
		ContentValues v = new ContentValues();
		v.put("video_id", r.videoId);
		v.put("episode_index", r.index);
		v.put("part_index", r.partIndex);
		v.put("name", r.name);
		v.put("type", r.type);
		v.put("position", r.position);
		v.put("duration", r.duration);
		v.put("product_id", r.productId);
		v.put("online", r.online ? 1 : 0);
		v.put("update_time", r.updateTime);
		if (r.isNewRecord()) {
			PlayRecord old = find("video_id = ?", String.valueOf(r.videoId));
			r.id = db().insertWithOnConflict("play_record", null, v, SQLiteDatabase.CONFLICT_REPLACE);
			if (!r.online && (old == null || old.online)) {
				OfflinePlayRecordCount++;
			}
		} else {
			db().update("play_record", v, "_id = ?", new String[] {String.valueOf(r.id)});
		}
	}

	/** Removes the records that belong to the signed-in account. */
	public void deleteAllOnline() {
		db().delete("play_record", "online = ?", new String[] {"1"});
	}
}
