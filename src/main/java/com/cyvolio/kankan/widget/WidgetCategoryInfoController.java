/*
 * Fetches the widget recommendation XML, parses it with WidgetCategoryInfoParser and rewrites the
 * normal_recommend_record provider table with the parsed movies. loadXML stores the context and
 * lazily creates one shared instance, whose listener receives the loader's result. On success the
 * listener clears the table, inserts the entries and then calls onCompleted; on a load error it
 * only forwards the message. The context and callback are static, so the listener reports to
 * whichever callback is set at the moment it runs.
 */
package com.cyvolio.kankan.widget;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.util.XMLLoader;

public class WidgetCategoryInfoController {

	private static final String TAG = "WidgetCategoryInfoController";
	
	private WidgetCategoryInfo mInfo;
	public static final String URL = "http://phone.video.example/xml_mobile/widget/widget_short_video.xml";
	private static WidgetCategoryInfoController mInstance;
	
	private static Context mContext ;
	
	public interface LoadCompletedCallback {
		
		void onError(String msg);
		
		void onCompleted();
	}
	
	private static LoadCompletedCallback onCompletedCallback;
	
	public static void setOnCompletedCallback(LoadCompletedCallback onCompletedCallback) {
		WidgetCategoryInfoController.onCompletedCallback = onCompletedCallback;
	}
	
	/**
	 * Each call builds a new loader and a fresh parser, because the parser keeps per-document
	 * state, while reusing the single instance's listener.
	 */
	public static void loadXML(Context context){
		mContext = context;
		if (mInstance == null) {
			mInstance = new WidgetCategoryInfoController();
		}
		
		XMLLoader loader = new XMLLoader();
		loader.load(URL, new WidgetCategoryInfoParser(), mInstance.mXMLoaderListener, 0);
	}
	
	/**
	 * When info is null, the table is left as it was, but onCompleted still fires.
	 */
	private XMLLoader.OnLoadXMLCompletedListener mXMLoaderListener = new XMLLoader.OnLoadXMLCompletedListener() {
		@Override
		synchronized public void onLoadXMLCompleted(Object info, int what, String otherMsg) {
			
			mInfo = (WidgetCategoryInfo) info;
			
			Util.log(TAG, "mInfo = " + mInfo);
			
			if(null != mInfo){
               
				String sqlString = null;

				// One ContentValues serves every row: each put replaces the same five keys, so
				// each insert carries only the current entry.
				ContentValues values=new ContentValues();
				sqlString="content://com.cyvolio.kankan.provider/normal_recommend_record";		
				Uri uri=Uri.parse(sqlString);
				
				// Deleting every row first leaves the table holding only the entries from this
				// load.
				mContext.getContentResolver().delete(uri, null,
						null);
				Util.log(TAG, "*************************** get hot recommand xml info ************");
				// The count starts as the parsed list size and is capped by total_count, floored
				// at zero. For example, 5 entries with "3" give 3, and "-2" gives 0. A non-numeric
				// value keeps 5.
				int count = mInfo.mPosterList.movieInfoList.size();
				try {
					count = Math.max(0, Math.min(count, Integer.parseInt(mInfo.mPosterList.totalCount)));
				} catch (NumberFormatException e) {
					Util.log(TAG, "invalid total_count = " + mInfo.mPosterList.totalCount);
				}
				for (int i = 0; i < count; i ++){
					values.put("movie_id", Integer.valueOf(mInfo.mPosterList.movieInfoList.get(i).movieID));
					values.put("movie_name", mInfo.mPosterList.movieInfoList.get(i).title);
					values.put("movie_short_intro", mInfo.mPosterList.movieInfoList.get(i).shortIntro);
					values.put("movie_score", Integer.valueOf(mInfo.mPosterList.movieInfoList.get(i).score));
					values.put("movie_url", mInfo.mPosterList.movieInfoList.get(i).url);
					
					Util.log(TAG, "movie_id = " + mInfo.mPosterList.movieInfoList.get(i).movieID);
					Util.log(TAG, "movie_name = " + mInfo.mPosterList.movieInfoList.get(i).title);
					Util.log(TAG, "movie_short_intro = " + mInfo.mPosterList.movieInfoList.get(i).shortIntro);
					Util.log(TAG, "movie_score = " + mInfo.mPosterList.movieInfoList.get(i).score);
					Util.log(TAG, "movie_Url = " + mInfo.mPosterList.movieInfoList.get(i).url);

					mContext.getContentResolver().insert(uri, values);					
				}
			}
			//回调更新界面
			if(onCompletedCallback != null) {
				onCompletedCallback.onCompleted();
			}
		}
		@Override
		public void onError(String errStr, int errorType) {
			if(onCompletedCallback != null) {
				onCompletedCallback.onError(errStr);
			}
		}
	};
}
