/*
 * Keeps a playback record for one file path in the provider table normal_wifi_record.
 * loadVideoInfo reads the matching row into the inherited mValues and into the parent's duration,
 * file name and played-time state. saveVideoInfo writes mValues back by path. The setDuration and
 * setPlayedTime overrides copy each new value into mValues, so a save after playback persists the
 * latest length and position.
 */
package com.cyvolio.kankan.player;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cyvolio.kankan.util.Util;

public class WifiPlayMode extends LocalPlayMode {
	public String TAG = "WifiPlayMode";
	
    private String mUrl;
    
    /**
     * The uri is kept in mUrl because it is the file_path key for every query, insert and update
     * below.
     */
    public WifiPlayMode(Context context,String uri) {
        super(context,uri,0);
        
        mUrl = uri;
    }
    
    @Override
	public boolean isDownloadEngineNeed() {
		return false;
	}

    @Override
    public int loadVideoInfo() {
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cr = resolver.query(Uri.parse("content://com.cyvolio.kankan.provider/normal_wifi_record"), null
                , " file_path=?", new String[] { String.valueOf(mUrl) }, null);
        if (cr == null) {
            return 0;
        }

        if (0 == cr.getCount()) {
            Util.log(TAG, "video is not found!!");
        	cr.close();
        	return 1;
        } else {
            // The cursor stays open after setVideoInfo has moved it to the first row, so the log
            // below reads that same row before the close.
            setVideoInfo(cr);
            Util.log("PlayActivity", " FILE_NAME : " + cr.getString(cr.getColumnIndex("file_name"))
                    + " DATETIME : " + cr.getString(cr.getColumnIndex("date_time"))
                    + " FILE_PATH : " + cr.getString(cr.getColumnIndex("file_path"))
                    + " FILE_SIZE : " + cr.getInt(cr.getColumnIndex("file_size"))
                    + " PLAY_TIME : " + cr.getInt(cr.getColumnIndex("play_time"))
                    + " LENGTH : " + cr.getInt(cr.getColumnIndex("length"))
            );
        }

        cr.close();
        return 0;
    }

    @Override
    public void saveVideoInfo() {
        ContentResolver resolver = mContext.getContentResolver();
        String uri = "content://com.cyvolio.kankan.provider/normal_wifi_record";
        Cursor cr = resolver.query(Uri.parse(uri), null
                , " file_path=?", new String[] { String.valueOf(mUrl) }, null);
        // Rows are matched on file_path here: insert when no row has that path or the query
        // failed, otherwise update every row with it.
        if (cr == null || 0 == cr.getCount()) {
            resolver.insert(Uri.parse(uri), mValues);
        } else {
            resolver.update(Uri.parse(uri), mValues
                    , " file_path=?", new String[] { String.valueOf(mUrl) });
        }

        // A null cursor means the insert branch already ran, so there is nothing to close.
        if (cr != null) {
            cr.close();
        }
    }

    /**
     * Only the first matching row is read. length is not put here directly because setDuration
     * stores it in mValues itself.
     */
    private void setVideoInfo(Cursor cr) {
        cr.moveToFirst();

        mValues.put("file_name", cr.getString(cr.getColumnIndex("file_name")));
        mValues.put("date_time", cr.getString(cr.getColumnIndex("date_time")));
        mValues.put("file_path", cr.getString(cr.getColumnIndex("file_path")));
        mValues.put("file_size", cr.getInt(cr.getColumnIndex("file_size")));
        mValues.put("play_time", cr.getInt(cr.getColumnIndex("play_time")));
        setDuration(cr.getInt(cr.getColumnIndex("length")));
        setFileName(mValues.getAsString("file_name"));
        setPlayedTime(mValues.getAsInteger("play_time"));
    }
    
    @Override
    public void setDuration(int time){
    	super.setDuration(time);
    	
    	 mValues.put("length", time);
    }
    
    @Override
    public void setPlayedTime(int time) {
    	super.setPlayedTime(time);
    	// Stores mPlayedTime rather than time, so mValues holds whatever value the parent setter
    	// left in the field.
    	mValues.put("play_time", mPlayedTime);
    }
}
