/*
 * Runs startup loading as an Android AsyncTask. doInBackground does four steps in order on a
 * worker thread and publishes fixed percentages, which onProgressUpdate shows on the optional
 * progress bar on the main thread. onPostExecute then runs the completion callback if one is set.
 */
package com.cyvolio.kankan.misc;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.cyvolio.android.cache.FileCacheManager;
import com.cyvolio.kankan.model.DataSourceManager;
import com.cyvolio.kankan.player.assistant.PlayerAdapter;
import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.widget.WidgetCategoryInfoController;

public class StartupTasks extends AsyncTask<Object, Integer, Void> {

	private ProgressBar mProgressBar;
	private Runnable mCompleteCallback;
	private Context mContext;

	public StartupTasks(ProgressBar progressBar, Context context) {
		mProgressBar = progressBar;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		if (mProgressBar != null) {
			mProgressBar.setMax(100);
		}
	}

	@Override
	protected Void doInBackground(Object... params) {
		// These percentages fit the maximum of 100 set in onPreExecute. An exception from any step
		// skips the later steps and onPostExecute.
		publishProgress(10);
		FileCacheManager.freeUp(mContext);
		publishProgress(40);
		WidgetCategoryInfoController.loadXML(mContext);
		publishProgress(60);
		DataSourceManager.load();
		publishProgress(95);
		loadPlayerType();
		publishProgress(100);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// A callback set only after this point is never run.
		if (mCompleteCallback != null) {
			mCompleteCallback.run();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (mProgressBar != null && values != null && values.length > 0) {
			mProgressBar.setProgress(values[0]);
		}

		super.onProgressUpdate(values);
	}

	public void setCompleteCallback(Runnable completeCallback) {
		mCompleteCallback = completeCallback;
	}

	/**
	 * 装载播放器类型，需确定首选的播放器
	 */
	private void loadPlayerType() {

		// Only whether this file exists matters: present selects player type 1, absent selects 0.
		// mContext must be non-null here.
		String filename = mContext.getFilesDir().toString() + "/xlPlayerSetFlag";
		boolean isExist = Util.isFileExist(filename);
		if (isExist) {
			PlayerAdapter.getInstance().setPlayerType(1);
		} else {
			PlayerAdapter.getInstance().setPlayerType(0);
		}

	}

}
