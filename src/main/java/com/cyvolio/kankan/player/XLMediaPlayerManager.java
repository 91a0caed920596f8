/*
 * Drives the shared player instance from XLAndroidMediaPlayerSingleton for one playback session
 * and reports its progress through a Handler. A constructor binds the handler, preprocesses the
 * player and loads either a plain URL or movie info with a task id. The caller then calls
 * onUrlLoaded, which seeks to the saved position, starts playback and starts a one-second timer.
 * Each timer tick posts played time, progress, buffer progress and download speed while the status
 * is playing. destroyPlayer stops the player and the timer, and both constructors and
 * destroyPlayer share mbStopPlayerTimer and the object lock with the timer thread.
 */
package com.cyvolio.kankan.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.kankan.player.builder.CMoiveInfo;
import com.cyvolio.kankan.player.builder.XLAndroidMediaPlayerSingleton;
import com.cyvolio.kankan.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class XLMediaPlayerManager {
    private XLAndroidMediaPlayerSingleton mPlayer = null;
    private Handler mPlayerHandler = null;
    private Timer mPlayerTimer = null;
    /**
     * Set before the timer is cancelled, so a tick already running on the timer thread returns
     * without touching the player.
     */
    private boolean mbStopPlayerTimer = false;
    
    /**
     * Start position to resume from. It is used once by onUrlLoaded and then cleared.
     */
    private int mCurPos = 0;
	private String TAG = "XLMediaPlayerManager" ;

	// 1 = unknown, 4 = playing, 5 = paused
	private int mPlayerStatus = 1;
	CMoiveInfo mMovieInfo = new CMoiveInfo();

	Context mContext;

	public XLMediaPlayerManager(Handler handler, Context context, int curPos, String url) {
		Util.log(TAG, "XLMediaPlayerManager, NOT local download mode");

    	mPlayerHandler = handler;
    	mContext = context;

    	mCurPos = curPos;
    	mMovieInfo.strUrl = url;

    	initPlayer(false);
    }


	public XLMediaPlayerManager(Handler handler, Context context, int curPos, String url, int taskId) {
		Util.log(TAG, "XLMediaPlayerManager, LOCAL DOWNLOAD MODE. URL:" + url + ",taskId:" + taskId);

    	mPlayerHandler = handler;
    	mContext = context;

    	mCurPos = curPos;
    	mMovieInfo.strUrl = url;
    	mMovieInfo.nTaskId = taskId;

    	initPlayer(true);
    }
    
    /**
     * The handler is set before PreProcess and loading, so events raised while loading reach it.
     * The flag chooses a load by movie info, which carries the task id, or a load by the bare URL.
     */
    private void initPlayer(boolean isDownloadPlayMode) {
    	Util.log(TAG, "initPlayer begin...");
    	
        mPlayer = XLAndroidMediaPlayerSingleton.getInstance();
        mPlayer.setHandler(mPlayerHandler);

        mPlayer.PreProcess();
        
        if(isDownloadPlayMode)
        	mPlayer.Load_Play_MovieInfo(mMovieInfo);
        else
        	mPlayer.Load_Play_Url(mMovieInfo.strUrl);
        
        Util.log(TAG, "initPlayer finished...");
    }
    
    public void onUrlLoaded() {
    	Util.log(TAG, "onUrlLoaded start ..... mCurPos : " + mCurPos) ;
    	
        // Seeking happens before Play so playback begins at the resume point. A position of 0
        // skips the seek.
        if(mCurPos > 0)mPlayer.Seek(mCurPos);
        startPlayer();
        // Clearing the position means a repeated onUrlLoaded does not seek back again.
        mCurPos = 0;
        startPlayerTimer();
        
        Util.log(TAG, "onUrlLoaded end .....") ;
    }
    
    public void pausePlayer() {
    	mPlayer.Pause();
    	
    	mPlayerStatus = 5;
    }
    
    public void startPlayer() {
    	mPlayer.Play(); 
    	
    	mPlayerStatus = 4;
    }
    
    /**
     * Percent is a fraction of the duration, for example 0.25 with a duration of 120000 seeks to
     * 30000.
     */
    public void seekTo(float percent) {
    	int seekTime = (int)(percent * mPlayer.GetDuration());
    	mPlayer.Seek(seekTime);
    }
    
    /**
     * Any exception from the player is swallowed and 0 is returned.
     */
    public int getCurPos() {
    	int nCurPos = 0;
    	
    	try {
    		nCurPos = (int)(mPlayer.GetPlayedTime());
    	} catch (Exception e) {
    	}
    	
    	return nCurPos;
    }
    
    public long getDuration() {
    	return mPlayer.GetDuration();
    }
    
    /**
     * Synchronized on this manager, the same lock each timer tick takes before reading the player,
     * so a stop cannot happen in the middle of a tick.
     */
    public synchronized void destroyPlayer() {
    	mbStopPlayerTimer = true;
        if (mPlayer != null) {
        	Util.log(TAG,"destroyPlayer------------") ;
            mPlayer.Stop();
            mPlayer = null;
            
            mPlayerStatus = 1;
        }
        stopPlayerTimer();
    }
    
    public void startPlayerTimer() {
        // Only one timer is created. A second call while a timer exists does nothing.
        if (null == mPlayerTimer) {	
            mbStopPlayerTimer = false;
            mPlayerTimer = new Timer();
            // The first tick runs at once, then one every 1000 ms.
            mPlayerTimer.schedule(new PlayerTimer(), 0, 1000);
        }
    }
    
    public void stopPlayerTimer() {
        if (null != mPlayerTimer) {
            mbStopPlayerTimer = true;
            mPlayerTimer.cancel();
            mPlayerTimer = null;
        }
    }
    
    public void switchVideo(Uri uri) {
    }
    
    public class PlayerTimer extends TimerTask {
        @Override
        public void run() {
        	// This unlocked check lets ticks end early when stopped or not playing, for example
        	// while paused with status 5. The locked check below is the one that counts.
        	if (mbStopPlayerTimer) {
        		Util.log(TAG, " PlayerTimer mbStopPlayerTimer : " + mbStopPlayerTimer);
                return;
            }
            
        	if (null == mPlayer || mPlayerStatus != 4) {
                return;
            }

        	try {
        	    // Checked again under the lock that destroyPlayer holds, so the player cannot be
        	    // stopped or cleared while this tick uses it.
        	    synchronized (XLMediaPlayerManager.this) {
        	    if (mbStopPlayerTimer || null == mPlayer || mPlayerStatus != 4) {
        	        return;
        	    }
	            if (mPlayerHandler != null) {
	                Message msg = mPlayerHandler.obtainMessage();
	                Bundle b = new Bundle();

	                b.putInt("playedTime", (int)(mPlayer.GetPlayedTime()));
	                b.putInt("playRatio", mPlayer.GetPlayProgress());
	                b.putInt("playBufferdRatio", mPlayer.GetBufferProgress());
	                b.putInt("downloadSpeed", mPlayer.GetDownloadSpeed());

	                // player timer message
	                msg.what = 103;
	                msg.setData(b);
	                mPlayerHandler.sendMessage(msg);
	                Util.log(TAG, "PlayerTimer run mPlayerHandler : end "+String.valueOf(mPlayerHandler)) ;

	            }
        	    }
        	} catch (Exception e) {
        		Util.log(TAG, "PlayerTimer run error : " + e);
        		
        	}
        }
    }
    
    public void setScreenMode(int nMode) {
    }
    
   
    public int getVideoWidth() {
    	int w = 0;
    	if(mPlayer != null) {
    		w = mPlayer.GetVideoWidth();
    	}
    	
    	return w;
    }
    
    public int getVideoHeight() {
    	int h = 0;
    	if(mPlayer != null) {
    		h = mPlayer.GetVideoHeight();
    	}
    	
    	return h;
    }
}
