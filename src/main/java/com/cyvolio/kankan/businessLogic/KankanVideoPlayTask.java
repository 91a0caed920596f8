/*
 * Launches video playback: the constructor copies movie id, name, URL, play mode and Context from
 * a VideoPlayTaskParaInfo, and performTask packs them into Intent extras and hands the Intent to
 * PlayerAdapter when it reports that playback is possible.
 */
package com.cyvolio.kankan.businessLogic;

import android.content.Context;
import android.content.Intent;

import com.cyvolio.kankan.player.assistant.PlayerAdapter;

public class KankanVideoPlayTask extends KankanTask {

	private String mMovieId;
	private String mMovieName;
	private String mMovieUrl;
	private int mPlayMode;
	private Context mContext;
	
	public KankanVideoPlayTask(TaskParamInfo taskInfo) {
		super(taskInfo);
		
		VideoPlayTaskParaInfo theTaskInfo = (VideoPlayTaskParaInfo)taskInfo;
		mMovieId = theTaskInfo.getMovieId();
		mMovieName = theTaskInfo.getMovieName();
		mMovieUrl = theTaskInfo.getMovieUrl();
		mPlayMode = theTaskInfo.getPlayMode();
		mContext = theTaskInfo.getContext();
	}

	@Override
	public void performTask(){
		Intent intent = new Intent();
		intent.putExtra("MOVIE_ID", mMovieId);
		intent.putExtra("URL", mMovieUrl);
		// Concatenating with an empty string turns a null name into the text "null" instead of a
		// null extra.
		intent.putExtra("FILE_NAME", "" + mMovieName);
		intent.putExtra("PLAY_MODE", mPlayMode);

		// Any exception from the adapter is caught and printed, so a failed launch never reaches
		// the caller.
		try {
			if (PlayerAdapter.getInstance().isAble2Play(mContext)) {
				PlayerAdapter.getInstance().startActivity(intent, mContext,
						true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
