/*
 * Plays an online video described by a VideoItem and can step to a neighbouring episode.
 * loadVideoInfo loads the item for the movie id, or builds one from the URL and name.
 * playNextVideo may prepare mNextItem. The next saveVideoInfo stores the current item and then
 * makes mNextItem current.
 */
package com.cyvolio.kankan.player;

import android.content.Context;

import com.cyvolio.kankan.model.VideoItem;
import com.cyvolio.kankan.util.Util;

public class OnlinePlayMode extends WebviewPlayMode {

	protected String mCurUrl;	
	public String TAG = "OnlinePlayMode";
	public OnlinePlayMode(Context context, String movieName, String url, int playMode) {
		super(context, playMode);
		// mFileName is assigned directly because the inherited setFileName writes into mItem,
		// which stays null until loadVideoInfo runs.
		mCurUrl = url;
		mFileName = movieName;
	}
	
	public OnlinePlayMode(Context context, String movieId, String movieName, String url) {
		super(context, movieId, 2);
		mCurUrl = url;
		mFileName = movieName;
	}

	@Override
	public int loadVideoInfo() {
		mItem = VideoItem.load(mContext, mMovieId);
		if(null == mItem){
			Util.log(TAG, "item is null! create one...");
			mItem = new VideoItem(mMovieId,mCurUrl,this.mFileName);
		}
		return 0;
	}

	@Override
	public void saveVideoInfo() {
		VideoItem.save(mContext, mItem);
		if(mNextItem != null){//play next video.
			mItem = null;
			mItem = mNextItem;
		}
	}
	
	// create next item,for insert.
	private void createNextItem(String movieId,String name) {
		String url = VideoItem.GetNeedUrl();
		String time = VideoItem.GetNeedSubTitle();
		// The new id joins the base id and the subtitle; for example, "123" and "6" give "123_6".
		String needMovieId = movieId + "_" + time;		
		String newMovieFileName = name;
		
		int nPos = name.lastIndexOf('_');
		if(-1 != nPos)
		{
			// Only the text before the first underscore is kept, and the subtitle is appended, so
			// "Show_5" becomes "Show_6"; a name without an underscore stays as it is.
			String[] strTemp = newMovieFileName.split("_", 2);
			newMovieFileName = strTemp[0] ;
			newMovieFileName = newMovieFileName+"_" ;
			newMovieFileName = newMovieFileName+time ;
		}
		
		Util.log("PlayActivity", " StartNextPlay m_strFileName : " + newMovieFileName + " url : " +url);
		mNextItem = new VideoItem(needMovieId,url,newMovieFileName);
		mCurUrl = url;
		Util.log("PlayActivity", " StartNextPlay newMovieId : " + needMovieId + " ,name :  " + newMovieFileName + " , url : " + url);
	}

	@Override
	public boolean isNextVideoExist() {
		return true;
	}

	@Override
	public int playNextVideo(boolean bPlayNextVideo)
	{
		int nRetVal = 1;
		Util.log("PlayActivity", " StartNextPlay bPlayNextVideo : " + bPlayNextVideo + " , mPlayMode : " + mPlayMode);
		try 
		{
			String movieId = this.mMovieId;
			String strTemp[] = movieId.split("_");
			Util.log("PlayActivity", " StartNextPlay movieId : " + movieId + " movie name : "+mFileName);
			// Goes on only when the id splits into exactly two parts, such as "123_5"; an id with
			// no underscore or with several prepares nothing and returns 1.
			if (2 == strTemp.length && strTemp[0]!=null && strTemp[1]!=null)
			{
				Util.log("PlayActivity", " StartNextPlay movieId : " + movieId + " , strTemp[0] : " + strTemp[0] + " , strTemp[1] : " + strTemp[1]);
				// Only a result of 0 leads to building the next item; any other value is returned
				// as is.
				nRetVal = VideoItem.FindNeedVideoUrl(strTemp[0], mCurUrl, bPlayNextVideo);
				if (nRetVal == 0) 
				{
					createNextItem(strTemp[0],this.mFileName);
					String strTempPlayUrl = mNextItem.getUrl(mCurVideoType);
					// When the next item has no URL for the current type (null or the text
					// "null"), the cached type is reset and chosen again from the next item.
					if (null == strTempPlayUrl || "null".equals(strTempPlayUrl)) 
					{
						resetVideoType();
						getSuitableType(mNextItem);
						Util.log("PlayActivity", " StartNextPlay  getSuitableType mVideoType: " + mCurVideoType);
					}
				}
			}
			else
			{
				Util.log("PlayActivity", " PlayPreVideo_FlvPlayer movieId : " + movieId+" not has pre video");
			}
		} 
		catch (Exception e) 
		{
			// Exceptions are swallowed, and the method returns 1 (no video prepared).
			Util.log("PlayActivity", " StartNextPlay failed : " + e);
			nRetVal = 1;
		} 
        return nRetVal;
	}

}
