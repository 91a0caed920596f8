/*
 * Loads channel filter data off the UI thread: doInBackground fetches and parses the URL passed as
 * the first execute argument through DataSourceManager, and onPostExecute hands the result, which
 * may be null, to the Callback on the UI thread.
 */
package com.cyvolio.kankan.channel;

import android.os.AsyncTask;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.kankan.exceptions.XmlConversionException;
import com.cyvolio.kankan.model.DataSourceManager;

public class AsyncLoadFilterInfo extends AsyncTask<String, Void, ChannelFilterInfo> {

	public interface Callback {
		void OnLoadCompleted(ChannelFilterInfo result);
	}
	
	private Callback mCallback;
	
	public AsyncLoadFilterInfo(Callback callback) {
		mCallback = callback;
	}
	
	@Override
	protected ChannelFilterInfo doInBackground(String... params) {
		// Arguments after the first are ignored; with no argument or an empty URL no request is
		// made and the result is null.
		String url = null;
		if(params.length > 0) {
			url = params[0];
		}
		ChannelFilterInfo channelFilterInfo = null;
		if(!StringEx.isNullOrEmpty(url)) {
			try {
				channelFilterInfo = DataSourceManager.getChannelFilterInfo(url);
			} catch (XmlConversionException e) {
				e.printStackTrace();
			}
		}
		
		return channelFilterInfo;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(ChannelFilterInfo result) {
		// Called even when loading failed, so the callback must handle null.
		mCallback.OnLoadCompleted(result);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
}
