/*
 * Lazily creates one shared XLAndroidMediaPlayer and forwards each call to it. getInstance builds
 * the wrapper under the class lock, and the constructor calls Init_MediaPlayer(null) on the new
 * player right away. Unit_MediaPlayer tears the player down and clears both references, so the
 * next getInstance builds a fresh wrapper and player.
 */
package com.cyvolio.kankan.player.builder;

import android.os.Handler;

public class XLAndroidMediaPlayerSingleton {

	private XLAndroidMediaPlayer mPlayer = null;
	
	private static XLAndroidMediaPlayerSingleton mInstance = null;  // private , 单例
	
	private XLAndroidMediaPlayerSingleton(){
		
		if (mPlayer == null) {
			mPlayer = new XLAndroidMediaPlayer();
			mPlayer.Init_MediaPlayer(null);
		}
	}
	
	/**
	 * 获取此单例
	 * @return
	 */
	public static synchronized XLAndroidMediaPlayerSingleton getInstance() { //synchronized多线程同步
		if (mInstance == null) {
			mInstance = new XLAndroidMediaPlayerSingleton();
		}
		return mInstance;
	}
	
	//注册播放状态改变的监听
	public void setHandler(Handler playStatusListner) {
		// The Handler goes to the player as its status listener; nothing is kept here.
		mPlayer.RegisterXLMediaPlayerListener(playStatusListner);
	}
	
	/**
	 * 初始化mediaplayer
	 * @param strDonwload
	 * @return
	 */
	public int Init_MediaPlayer(String strDonwload){
		return mPlayer.Init_MediaPlayer(strDonwload);
	}
	
	/**
	 * 销毁mediaplayer
	 * @return
	 */
	public synchronized int Unit_MediaPlayer(){
		int rst = -1;
		
		// This is the same class lock that static synchronized getInstance holds, so teardown and
		// creation cannot interleave.
		synchronized (XLAndroidMediaPlayerSingleton.class) {
			if (mInstance != null) {
				// Afterwards any reference already held to this object has a null mPlayer, so
				// callers must call getInstance again before using the other methods.
				rst = mPlayer.Unit_MediaPlayer();
				mPlayer = null;
				mInstance = null;
			}
		}
		
		// Returns -1 when the singleton was already torn down, otherwise the player's own result.
		return rst;
	}

	/**
	 * 预处理,mediaplayer的打开
	 * @return
	 */
	public int PreProcess(){
		return mPlayer.PreProcess();
	}

	/**
	 * 加载url，开始一个播放链接
	 * @param strUrl
	 * @return
	 */
	public int Load_Play_Url(final String strUrl){
		return mPlayer.Load_Play_Url(strUrl);
	}

	/**
	 * 装载一个电影信息，播放此电影
	 * @param moive_info
	 * @return
	 */
	public int Load_Play_MovieInfo(CMoiveInfo moive_info){
		return mPlayer.Load_Play_MovieInfo(moive_info);
	}
	
	/**
	 * 播放开始
	 * @return
	 */
	public int Play(){
		return mPlayer.Play();
	}
	
	/**
	 * 暂停
	 * @return
	 */
	public int Pause(){
		return mPlayer.Pause();
	}
	
	/**
	 * 停止
	 * @return
	 */
	public int Stop(){
		//XlMediaPlayer关闭
		return mPlayer.Stop();
	}
	
	/**
	 * 跳转
	 * @param ltoSecond
	 * @return
	 */
	public int Seek(long ltoSecond){
		return mPlayer.Seek(ltoSecond);
	}
	
	/**
	 * 获取播放的进度
	 * @return
	 */
	public int GetPlayProgress(){
		return mPlayer.GetPlayProgress();
	}

	/**
	 * 获取缓冲进度
	 * @return
	 */
	public int GetBufferProgress(){
		return mPlayer.GetBufferProgress();
	}

	/**
	 * 获取下载速度
	 * @return
	 */
	public int GetDownloadSpeed(){
		return mPlayer.GetDownloadRateByKbitsPerSec();
	}

	public long GetDuration(){
		return mPlayer.GetDuration();
	}
	
	/**
	 * 获取播放时间
	 * @return
	 */
	public long GetPlayedTime(){
		return mPlayer.GetPlayedTime();
	}

	/**
	 * 获取视频宽度
	 * @return
	 */
	public int GetVideoWidth() {
		return mPlayer.GetVideoWidth();
	}

	public int GetVideoHeight() {
		return mPlayer.GetVideoHeight();
	}
	
}
