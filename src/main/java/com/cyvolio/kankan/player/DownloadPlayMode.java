/*
 * Keeps the play position and length of a downloaded video in a play record table of a content
 * provider, keyed by the download task id. loadVideoInfo reads the matching row, or defaults when
 * there is none, into mValues and the base fields. saveVideoInfo writes mValues back by inserting
 * or updating the row. loadVideoInfo must run first, because the save takes the row id from
 * mValues.
 */
package com.cyvolio.kankan.player;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cyvolio.kankan.util.Util;

public class DownloadPlayMode extends LocalPlayMode{

	public final static String TAG = "DownloadPlayMode";
	public DownloadPlayMode(Context context, int taskid, String url, String fileName) {
		super(context, url, 1);
		mTaskId = taskid;
		Util.log(TAG, "url="+url+", PreparedtUrl"+getPreparedtUrl());
		setFileName(fileName);
	}

	@Override
	public int loadVideoInfo() {
		mValues = new ContentValues() ;
		ContentResolver resolver = mContext.getContentResolver();
		// Selects the row whose _id equals the task id; for example, task 7 gives " _id=7".
		String sql = " _id="+mTaskId;
		Cursor cr = resolver.query(
				Uri.parse("content://com.cyvolio.kankan.provider/normal_local_play_record"),
				null,
				sql,
				null,
				null);
		if(null != cr)
			setVideoInfo(cr);
		return 0;
	}

	@Override
	public void saveVideoInfo() {
		// The position reaches mValues only here, because this class does not override
		// setPlayedTime.
		mValues.put("play_time", mPlayedTime);
		ContentResolver resolver = mContext.getContentResolver();
		String sql = " _id="+mValues.getAsInteger("_id");
		Cursor cr = resolver.query(
				Uri.parse("content://com.cyvolio.kankan.provider/normal_local_play_record"),
				null,
				sql,
				null,
				null);
		if(cr == null || cr.getCount() == 0)
		{
			resolver.insert(
				Uri.parse("content://com.cyvolio.kankan.provider/normal_local_play_record"),
				mValues);
		}
		else
		{
			 sql = " _id="+mValues.getAsInteger("_id");
			resolver.update(
				Uri.parse("content://com.cyvolio.kankan.provider/normal_local_play_record"),
				mValues,
				sql,
				null);
		}
		if(cr != null)
			cr.close();
	}

	private void setVideoInfo(Cursor cr)
	{
		// With no matching row, a new record is prepared with the task id, the file name, and a
		// zero position and length.
		if(cr.getCount() == 0)
		{
			mValues.put("_id", mTaskId);
			mValues.put("vedio_name", mFileName);
			mValues.put("play_time", 0);
			mValues.put("length", 0);
		}
		else
		{
			cr.moveToFirst();
			mValues.put("_id", cr.getInt(cr.getColumnIndex("_id")));
			mValues.put("vedio_name", cr.getString(cr.getColumnIndex("vedio_name")));
			mValues.put("play_time", cr.getString(cr.getColumnIndex("play_time")));
			mValues.put("length", cr.getInt(cr.getColumnIndex("length")));
		}	
		// super.setDuration is called because length is already in mValues; the override would
		// only put it again.
		super.setDuration(mValues.getAsInteger("length"));
		setPlayedTime(mValues.getAsInteger("play_time"));
		cr.close();
	}
	
	@Override
	public void setDuration(int duration) {
		super.setDuration(duration);
		mValues.put("length", duration);
	}

	public boolean isDownloadEngineNeed()
	{
		return true;
	}
	
	public boolean isLocalDownloadMode(){
		return true;
	}
}
