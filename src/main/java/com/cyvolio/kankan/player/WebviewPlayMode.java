/*
 * Play mode backed by a VideoItem that holds URLs per video type, the file name, the position and
 * the length. Position and length are kept in milliseconds in the item and exposed in seconds; for
 * example, setPlayedTime(90) stores 90000 and getPlayedTime gives 90. Most accessors dereference
 * mItem, so loadVideoInfo must set it first.
 */
package com.cyvolio.kankan.player;

import android.content.Context;

import com.cyvolio.kankan.model.VideoItem;

public abstract class WebviewPlayMode extends VideoPlayMode {
	protected VideoItem mItem=null;
	protected VideoItem mNextItem=null;
	protected String  mMovieId;
	protected int mCurVideoType;

	public WebviewPlayMode(Context context,String movieId,int playMode) {
		super(context, playMode);
		mMovieId = null;
		mMovieId = movieId;
		mCurVideoType  = -1;
	}
	
	public WebviewPlayMode(Context context,int playmode){
		super(context,playmode);	
		mCurVideoType  = -1;
	}
	
	protected void resetVideoType()
	{
		mCurVideoType = -1;
	}
	
	public int getSuitableType(){	
		return getSuitableType(mItem);
	}
	
	public int getSuitableType(VideoItem item){		
		// The item's preferred type is cached until resetVideoType sets -1 again, so a later item
		// is asked only after a reset.
		if(-1 == mCurVideoType){
			mCurVideoType = item.getSuitableType();
		}
		return mCurVideoType;
	}
	
	public void setSuitableType(int suittype){
		mItem.setSuitableType(suittype);
		mCurVideoType  = suittype;
	}
	
	public void setPlayedTime(int time){
		mItem.setPlayTime(time*1000);
	}
	
	public int getPlayedTime(){
		return mItem.getPlayTime()/1000;
	}
	
	public String getVideoUrl(int type){
		return mItem.getUrl(type);
	}
	
	public boolean isVideoMultiResolution(){
		return true;
	}
	
	public String getMovieId(){
		String  retMovie = new String();
		// Returns the part before the first underscore, so "123_6" gives "123"; an id without one,
		// or null, is returned as is.
		if(null != mMovieId && mMovieId.contains("_"))
			retMovie =  mMovieId.split("_", 2)[0];
		else
			retMovie = mMovieId;
		return retMovie;
	}
	
	public void setDuration(int duration){
		mItem.setLength(duration*1000);
	}
	
	public int getDuration(){
		return mItem.getLength()/1000;
	}
	
	public String getFileName()
	{
		return mItem.getFileName();
	}
	
	public void setFileName(String fileName){
		mItem.setFileName(fileName);
	}
	
	public boolean isDownloadEngineNeed()
	{
		return true;
	}
	
	public boolean isOnlineVideo(){
		return true;
	}

}
