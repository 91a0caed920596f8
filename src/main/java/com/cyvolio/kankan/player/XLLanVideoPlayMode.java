/*
 * Keeps the resume position for one LAN video URL in the provider table
 * normal_local_lan_video_play_record, keyed by file_path. The table stores play_time in
 * milliseconds while this class keeps seconds: loadVideoInfo divides by 1000 and saveVideoInfo
 * multiplies back. The remaining overrides report a single fixed URL for every resolution, no next
 * video and no resolution choice. The getters and setters work directly on the duration,
 * played-time and name fields.
 */
package com.cyvolio.kankan.player;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cyvolio.kankan.model.VideoItem;
import com.cyvolio.kankan.util.Util;

public class XLLanVideoPlayMode extends OnlinePlayMode {
	public String TAG = "XLLanVideoPlayMode";

    /**
     * This class's own pending row values, filled by loadVideoInfo and the setters and written out
     * by saveVideoInfo.
     */
    private ContentValues mValues = new ContentValues() ;
    
    public XLLanVideoPlayMode(Context context, String videoName, String xlUrl) {
        super(context, videoName, xlUrl, 4);
        // The same URL is the play address returned by getVideoUrl and the file_path lookup key.
        mUrlReady = xlUrl;
    }

    @Override
	public boolean isDownloadEngineNeed() {
		return true;
	}
    
    /**
     * Always returns 0, whether the row was found, absent, or the query returned null.
     */
    @Override
    public int loadVideoInfo() {
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = Uri.parse("content://com.cyvolio.kankan.provider/normal_local_lan_video_play_record");
        Cursor cr = resolver.query(uri, null
                , " file_path=?", new String[] { String.valueOf(mUrlReady) }, null);

        if (cr != null) {
            if (0 == cr.getCount()) {
            	Util.printLog("0 == cr.getCount()");
            	// Only file_path is seeded here, so a later insert creates a row keyed on this
            	// URL.
            	mValues.put("file_path",mUrlReady);
            } else {
            	Util.printLog("count="+cr.getCount());
            	Util.printLog("cr.getColumnIndex(LanVideoRecordTable.FILE_URL))="+cr.getColumnIndex("file_path"));
            	Util.printLog("cr.getColumnIndex(LanVideoRecordTable.PLAY_TIME))="+cr.getColumnIndex("play_time"));
            	Util.printLog("cr.getColumnIndex(LanVideoRecordTable.LENGTH))="+cr.getColumnIndex("length"));
                cr.moveToFirst();

                mValues.put("file_path",cr.getString(cr.getColumnIndex("file_path")));
                // Integer division drops the sub-second part, for example 95500 ms stored becomes
                // 95 s played.
                setPlayedTime(cr.getInt(cr.getColumnIndex("play_time")) / 1000);
                setDuration(cr.getInt(cr.getColumnIndex("length")));
            }

            cr.close();
        }

        return 0;
    }

    @Override
    public void saveVideoInfo() {
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = Uri.parse("content://com.cyvolio.kankan.provider/normal_local_lan_video_play_record");
        Cursor cr = resolver.query(uri, null
                , " file_path=?", new String[] { String.valueOf(mUrlReady) }, null);
        // Overwrites the seconds value that setPlayedTime put, for example 95 s is saved as 95000.
        mValues.put("play_time",  mPlayedTime * 1000);//单位-毫秒
        if (cr == null || 0 == cr.getCount()) {
        	Util.printLog("resolver.insert") ;
            resolver.insert(uri, mValues);
        } else {
        	Util.printLog("resolver.update") ;
            // The row is matched on the file_path held in mValues, which loadVideoInfo set from
            // this same URL.
            resolver.update(uri, mValues
                    , " file_path=?", new String[] { String.valueOf(mValues.getAsString("file_path")) });
        }

        if (cr != null) {
            cr.close();
        }
    }
    
    @Override
    public int getDuration(){
    	return mDuration ;
    }

    @Override
    public void setDuration(int time){
    	mDuration = time ;
    	 
    	mValues.put("length", time);
    }
    
    @Override
    public int getPlayedTime(){
    	return mPlayedTime ;
    }
    
    @Override
    public void setPlayedTime(int time) {
    	mPlayedTime = time;
    	
    	mValues.put("play_time", time);
    }
    
    @Override
    public String getFileName() {
    	return mFileName ;
    }
    
    @Override
    public void setFileName(String name) {
    	this.mFileName = name ;
    }

    /**
     * The resolution argument is ignored; every resolution gets the same URL.
     */
    @Override
    public String getVideoUrl(int nResolution) {
        return mUrlReady;
    }

    @Override
    public int getSuitableType() {

        return 0;
    }

    @Override
    public int getSuitableType(VideoItem video) {
        return 0;
    }

    @Override
    public boolean isVideoMultiResolution() {
        boolean bReturn = false;

        return bReturn;
    }
    
    @Override
    public boolean isNextVideoExist() {
    	boolean bReturn = false ;
    	
    	return bReturn ;
    }
    
    @Override
    public boolean isOnlineVideo() {
        return true;
    }

	@Override
	public boolean isLocalDownloadMode() {
		return false;
	}
}
