/*
 * Loads the channel tabs and then every tab's category page, keeping one shared instance so the
 * results are fetched once. loadTabsInfo starts the tab list load. Its callback then starts one
 * category load per tab and counts completions and failures in numChannel until the count reaches
 * len. The Handler from the latest loadTabsInfo call then gets a LOAD_FINISH_WHAT message carrying
 * the TabsInfo. The status becomes ALL_STATUS, so later calls answer at once without loading
 * again.
 */
package com.cyvolio.kankan.channel;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.util.XMLLoader;

public class TabsInfoController {
	private static final String TAG = "TabsInfoController";
	public static final String URL = "http://mobile.example/xml_mobile/main_frame_android.cxml";
	private static TabsInfoController mInstance = null;
	
	private static boolean isLoading = false;
	private TabsInfo mInfo = null;
	private Handler mListener = null;
	
	private static final int INIT_STATUS = 0;
	private static final int TABS_INFO_STATUS = 1;
	private static final int MV_INFO_STATUS = 2;
	private static final int TV_INFO_STATUS = 4;
	private static final int ART_INFO_STATUS = 8;
	/**
	 * Equals 1+2+4+8+16+32, the six single-bit status values together.
	 */
	private static final int ALL_STATUS = 63;
	private static final int AN_INFO_STATUS = 16;
	private static final int RECORD_INFO_STATUS = 32;
	
	private static final int TABS_INFO_WHAT = 0;
	private static final int MV_INFO_WHAT = 1;
	private static final int TV_INFO_WHAT = 2;
	private static final int ART_INFO_WHAT = 3;
	private static final int AN_INFO_WHAT = 4;
	private static final int RECORD_INFO_WHAT = 5;
	public static final int LOAD_FINISH_WHAT = 10000;
	
	private int mLoadStatus = INIT_STATUS;
	
	/**
	 * numChannel counts category pages finished, whether loaded or failed; len is the number of
	 * tabs expected.
	 */
	int numChannel, len;
	private static final int TABS_INFO_CATEGORY = 10000;
	private static final String MOVIE_NAME = "电影";
	private static final String TV_NAME = "剧集电视剧";
	private static final String ART_NAME = "综艺";
	private static final String AN_NAME = "动漫2动漫";
	private static final String RECORD_NAME = "纪录片";
	
	private TabsInfoController() {
		
	}
	
	public static void loadTabsInfo() {
		loadTabsInfo(null);
	}
	
	public static void loadTabsInfo(Handler listener) {
		Util.log(TAG, "Func:loadTabsInfo begin");
		if (mInstance == null) {
			mInstance = new TabsInfoController();
		}
		// Each call replaces the listener, so a call made during a load only redirects the finish
		// message to the new Handler.
		mInstance.mListener = listener;
		
		// 如果全部已经加载过，就直接返回
		if (mInstance.mLoadStatus == ALL_STATUS) {
			mInstance.sendLoadXmlFinishedMessageToMainThread();
			Util.log(TAG, "Func:loadTabsInfo , all xml has been loaded, function loadTabsInfo returned,no longer repeat load");
			return ;
		}
		
		/**
		 * 如果没有正在加载，则继续加载，否则就直接返回
		 */
		if (!isLoading) {
			isLoading = true;
			mInstance.mLoadStatus = INIT_STATUS;
			XMLLoader loader = new XMLLoader();
			loader.load(URL, new TabsInfoParser(), mInstance.mXMLoaderListener, TABS_INFO_WHAT);
		}
		Util.log(TAG, "Func:loadTabsInfo end");
	}
	
	private void sendLoadXmlFinishedMessageToMainThread() {
		if (mListener != null) {
			Message msg = mListener.obtainMessage(LOAD_FINISH_WHAT);
			// Null until a tab list has parsed.
			msg.obj = mInfo;
			msg.sendToTarget();
		}
		// Cleared here, so after a failure a later call can start a new load.
		isLoading = false;
	}
	
	private XMLLoader.OnLoadXMLCompletedListener mXMLoaderListener = new XMLLoader.OnLoadXMLCompletedListener() {
		@Override
		public void onLoadXMLCompleted(Object info, int what, String value) {
			switch(what) {
			case TABS_INFO_WHAT:
				// 如果解析失败，重置状态并通知加载结束
				if (info == null) {	
					mLoadStatus = INIT_STATUS;
					sendLoadXmlFinishedMessageToMainThread();
				// 解析成功，则开跳转到下个任务
				} else {
					
					mLoadStatus = TABS_INFO_STATUS;
					mInfo = (TabsInfo) info;
					len = mInfo.mTabs.size();
					numChannel = 0;
					// With no tabs the finish message goes out now, but the status stays
					// TABS_INFO_STATUS, so the next call loads again.
					if (len == 0) {
						sendLoadXmlFinishedMessageToMainThread();
					}
					for (int i = 0; i < len; i++) {
						TabsInfo.Tab tab = mInfo.mTabs.get(i);
						XMLLoader loader = new XMLLoader();
						// The tab's value travels with the request and comes back as value, which
						// tags the resulting page.
						loader.load(tab._url, new CategoryInfoParser(), mXMLoaderListener, TABS_INFO_CATEGORY, tab._value);
					}
				}
				break;
			case TABS_INFO_CATEGORY:
					numChannel++;
					CategoryInfo categoryInfo = (CategoryInfo) info;
					if (categoryInfo != null) {
						categoryInfo.tabInfoValue = value;
						mInfo.categoryList.add(categoryInfo);
						
					}
					
					// Example: with 3 tabs, the third result, parsed or not, sends the finish
					// message.
					if (numChannel == len) {
						sendLoadXmlFinishedMessageToMainThread();
						mInstance.mLoadStatus = ALL_STATUS;
					}
				break;
			}
		}

		@Override
		public void onError(String errorMsg, int errorCode) {
			// 加载失败与解析失败一样: 分类页计入完成数，否则重置状态并通知加载结束
			Util.log(TAG, "onError " + errorCode + " " + errorMsg);
			// TABS_INFO_STATUS means the tab list already loaded, so this error belongs to one
			// category page.
			if (mLoadStatus == TABS_INFO_STATUS) {
				numChannel++;
				if (numChannel == len) {
					sendLoadXmlFinishedMessageToMainThread();
					mLoadStatus = ALL_STATUS;
				}
				return;
			}
			mLoadStatus = INIT_STATUS;
			sendLoadXmlFinishedMessageToMainThread();
		}
	};
}
