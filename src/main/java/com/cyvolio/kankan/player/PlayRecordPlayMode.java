/*
 * Resumes a video from a saved play record found by movie id. If no record exists, loadVideoInfo
 * shows a toast, broadcasts the refresh action and returns 1 instead of 0. Saving writes the item
 * back, and this mode never moves to a next video.
 */
package com.cyvolio.kankan.player;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyvolio.kankan.model.VideoItem;
import com.cyvolio.kankan.util.Util;

public class PlayRecordPlayMode extends WebviewPlayMode {

	public PlayRecordPlayMode(Context context, String movieId) {
		super(context, movieId, 2);
	}

	@Override
	public int loadVideoInfo() {

		mItem = VideoItem.load(mContext, mMovieId);
		if(null == mItem){
			Util.showToast(mContext, "找不到播放记录", Toast.LENGTH_LONG);
			Intent mIntent = new Intent();
			mIntent.setAction("android.appwidget.action.refresh");
			mContext.sendBroadcast(mIntent);
			return 1;
		}

		return 0;
	}

	@Override
	public void saveVideoInfo() {
		VideoItem.save(mContext, mItem);		

	}
	
	public boolean isNextVideoExist(){
		return false;
	}

}
