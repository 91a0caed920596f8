/*
 * Abstract base of the play modes, holding the file name, position, prepared URL, duration, task
 * id and mode code. Subclasses supply loadVideoInfo and saveVideoInfo. They also override the
 * getters, setters and capability checks, whose defaults here are plain field access or fixed
 * answers.
 */
package com.cyvolio.kankan.player;

import android.content.Context;

public abstract class VideoPlayMode {

	protected String mFileName;
	protected int mPlayedTime;
	protected String mUrlReady;
	protected int mDuration;
	protected int mTaskId;
	protected int mPlayMode;
	protected Context mContext;
	
	public VideoPlayMode(Context context,int playmode){
		mPlayMode = playmode;
		mContext = context;
		mPlayedTime = 0;
		mDuration = 0;
		mTaskId = 0;
	}
	
	/**
	 * The subclasses shown return 0 when the info is ready and 1 when no record is found.
	 */
	public abstract int loadVideoInfo();
	
	public abstract void saveVideoInfo();
	
	public int getPlayMode(){
		return mPlayMode;
	}
	
	public String getFileName()
	{
		return this.mFileName;
	}
	
	protected void setFileName(String fileName){
		this.mFileName = fileName;
	}
	
	public int getPlayedTime(){
		return mPlayedTime;
	}

	public void setPlayedTime(int time){
		mPlayedTime = time;
	}
	
	public int getDuration(){
		return mDuration;
	}
	
	public void setDuration(int duration){
		mDuration = duration;
	}
	
	/**
	 * -1 means no type is chosen; WebviewPlayMode uses the same value for its unset cache.
	 */
	public int getSuitableType(){
		return -1;
	}
	
	public void setSuitableType(int suittype){
		
	}
	
	public String getPreparedtUrl()
	{
		return mUrlReady;
	}
	
	public void setPreparedUrl(String url)
	{
		mUrlReady = url;
	}
	
	public int getTaskId(){
		return mTaskId;
	}
	
	public void setTaskId(int id){
		mTaskId = id;
	}
	
	public boolean isDownloadEngineNeed(){
		return false;
	}
	
	public String getVideoUrl(int type){
		
		return null;
	}
	
	public boolean isVideoMultiResolution(){
		return false;
	}
	
	public boolean isNextVideoExist(){
		return false;
	}
	
	public String getMovieId(){
		return null;
	}
	
	/**
	 * Returns 1, meaning no next video was prepared; OnlinePlayMode returns 0 on success.
	 */
	public int playNextVideo(boolean direction)
	{
		return 1;
	}
	
	public boolean isLocalDownloadMode(){
		return false;
	}
	
	public boolean isOnlineVideo(){
		return false;
	}
	
}
