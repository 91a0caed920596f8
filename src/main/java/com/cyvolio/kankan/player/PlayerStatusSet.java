/*
 * Plain mutable holder of player state in public fields; a new set starts with paused false,
 * player status 0, URL status -1, and the three download engine flags false.
 */
package com.cyvolio.kankan.player;

public class PlayerStatusSet {
		public boolean mIsPaused; // user's interact 
    	public int mPlayerStatus;
    	public int mUrlStatus;
    	
    	//for download engine
    	public boolean mIsServiceRunning;
    	public boolean mChangeMode;
    	public boolean mIsServiceBinded;
    	
    	
    	public PlayerStatusSet()
    	{
    		mIsPaused = false; // user's interact 
        	mPlayerStatus = 0;
        	mUrlStatus = -1;
        	
        	//for download engine
        	 mIsServiceRunning = false;
        	 mChangeMode = false;
        	 mIsServiceBinded = false;
    	}
}
