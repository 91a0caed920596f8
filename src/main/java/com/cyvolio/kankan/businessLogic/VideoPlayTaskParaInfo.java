/*
 * Parameter holder for a playback task: movie id, name, URL, an integer play mode and the Android
 * Context used to start the player. KankanTaskManager.createVideoPlayTask accepts only this type,
 * and KankanVideoPlayTask copies every field in its constructor, so later setter calls do not
 * reach a task already built.
 */
package com.cyvolio.kankan.businessLogic;

import android.content.Context;

public class VideoPlayTaskParaInfo extends TaskParamInfo {

	private String mMovieId;
	private String mMovieName;
	private String mMovieUrl;
	private int mPlayMode;
	/**
	 * Holding the Context keeps it referenced for as long as this object, or a task built from it,
	 * is reachable.
	 */
	private Context mContext;
	
	public VideoPlayTaskParaInfo(String mMovieId, String mMovieName,
			String mMovieUrl, int mPlayMode, Context mContext) {
		super();
		this.mMovieId = mMovieId;
		this.mMovieName = mMovieName;
		this.mMovieUrl = mMovieUrl;
		this.mPlayMode = mPlayMode;
		this.mContext = mContext;
	}
	
	public String getMovieId() {
		return mMovieId;
	}
	public void setMovieId(String mMovieId) {
		this.mMovieId = mMovieId;
	}
	public String getMovieName() {
		return mMovieName;
	}
	public void setMovieName(String mMovieName) {
		this.mMovieName = mMovieName;
	}
	public String getMovieUrl() {
		return mMovieUrl;
	}
	public void setMovieUrl(String mMovieUrl) {
		this.mMovieUrl = mMovieUrl;
	}
	public int getPlayMode() {
		return mPlayMode;
	}
	public void setPlayMode(int mPlayMode) {
		this.mPlayMode = mPlayMode;
	}
	public Context getContext() {
		return mContext;
	}
	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * The text includes the Context's own toString output.
	 */
	@Override
	public String toString() {
		return "VideoPlayTaskParaInfo [mMovieId=" + mMovieId + ", mMovieName="
				+ mMovieName + ", mMovieUrl=" + mMovieUrl + ", mPlayMode="
				+ mPlayMode + ", mContext=" + mContext + "]";
	}
}
