/*
 * Remembers where playback of a local file stopped, in a provider play record table keyed by file
 * path. loadVideoInfo copies a matching row into mValues and the base fields, and the overridden
 * setters keep mValues in step. saveVideoInfo then inserts or updates the row. getPlayRecordCount
 * counts the rows not yet reported and then marks every row reported.
 */
package com.cyvolio.kankan.player;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cyvolio.kankan.util.Util;

public class LocalXVPlayMode extends LocalPlayMode{


	public String TAG = "LocalXVPlayMode";
	public LocalXVPlayMode(Context context, String url, String fileName) {
		super(context, url, -1);
		setFileName(fileName);
	}

	@Override
	public int loadVideoInfo() {

		ContentResolver resolver = mContext.getContentResolver();
		String sql = " file_path=?";
		Uri uri = Uri.parse("content://com.cyvolio.kankan.provider/normal_local_xv_play_record");
		
		Cursor cr = resolver.query(uri, null, sql, new String[] { String.valueOf(mUrlReady) }, null);
		if (null != cr) {
			if (0 == cr.getCount()) {
				Util.printLog("0 == cr.getCount()");
				mValues.put("file_path", mUrlReady);
			} else {
				Util.printLog("count="+cr.getCount());
				Util.printLog("cr.getColumnIndex(LocalXvRecordTable.FILE_PATH))="+cr.getColumnIndex("file_path"));
				Util.printLog("cr.getColumnIndex(LocalXvRecordTable.PLAY_TIME))="+cr.getColumnIndex("play_time"));
				Util.printLog("cr.getColumnIndex(LocalXvRecordTable.LENGTH))="+cr.getColumnIndex("length"));
				cr.moveToFirst();
				mValues.put("file_path", cr.getString(cr.getColumnIndex("file_path")));
				// The stored play time is in milliseconds and is kept in seconds here; for
				// example, 125000 becomes 125, and integer division drops any remainder.
				setPlayedTime(cr.getInt(cr.getColumnIndex("play_time"))/1000);
				setDuration(cr.getInt(cr.getColumnIndex("length")));
			}
			cr.close();
		}
		
		return 0;
	}

	@Override
	public void saveVideoInfo() {
		ContentResolver resolver = mContext.getContentResolver();

		Uri uri = Uri.parse("content://com.cyvolio.kankan.provider/normal_local_xv_play_record");
		String sql = " file_path=?";
		Cursor cr = resolver.query(uri, null, sql, new String[] { String.valueOf(mUrlReady) }, null);
		// Converts back to milliseconds, so 125 seconds is saved as 125000. It also clears the
		// reported flag, so getPlayRecordCount counts this file again.
		mValues.put("play_time", mPlayedTime*1000);
		mValues.put("reported_flag", "0");
		if (null == cr || 0 == cr.getCount()) {
			Util.printLog("resolver.insert");
			resolver.insert(uri, mValues);
		} else {
			Util.printLog("resolver.update");
			// The update matches on the path held in mValues, which loadVideoInfo set from either
			// the stored row or mUrlReady.
			resolver.update(uri, mValues, " file_path=?",
					new String[] { String.valueOf(mValues.getAsString("file_path")) });
		}
		if(null != cr)
			cr.close();
	}	

	@Override
	public void setDuration(int duration) {
		super.setDuration(duration);
		// Length is stored unscaled, unlike play_time.
		mValues.put("length", duration);
	}
	
	@Override
	public void setPlayedTime(int time) {
		super.setPlayedTime(time);
		mValues.put("play_time", time);
	}

	public boolean isDownloadEngineNeed()
	{
	return false;
	}	
	
	public static int getPlayRecordCount(Context context)
	{
		int count = 0;
		if(null != context)
		{
			ContentResolver resolver = context.getContentResolver();
			Uri uri = Uri.parse("content://com.cyvolio.kankan.provider/normal_local_xv_play_record");
			Cursor cr = resolver.query(uri, null, null, null, null);
			if (null != cr)
			{
				count = cr.getCount();
				if (count > 0)
				{
					count = 0;
					cr.moveToFirst();
					do
					{
						try
						{
							// column 4 holds the reported flag
							if (1 != cr.getInt(4))
								++count;
						}
						catch (Exception e)
						{
							e.printStackTrace();
							cr.close();
							// On a read failure, the partial count is returned and no row is
							// marked reported.
							return count;
						}
					}while(cr.moveToNext());
					
					ContentValues values = new ContentValues();
					values.put("reported_flag", "1");
					// Marks every row reported, so a second call made right away returns 0 until
					// saveVideoInfo resets a flag.
					resolver.update(uri, values, null, null);
				}
				cr.close();
			}
		}
		return count;
	}
	
}
