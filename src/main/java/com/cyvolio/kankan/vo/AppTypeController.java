/*
 * Loads the app-recommendation list from URL through XMLLoader and AppTypeParser, then reports it
 * to a Handler as a LOAD_FINISH_WHAT message. The list is cached in the static apps field, and the
 * handler given to loadTabsInfo(Handler) is kept in mListener for later notices.
 */
package com.cyvolio.kankan.vo;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.kankan.util.XMLLoader;

import java.util.List;

public class AppTypeController{

	public final static int LOAD_FINISH_WHAT = 0;
	private static final int TABS_INFO_WHAT = 1;

	//接口地址
	public static final String URL = "http://mobile.example/xml_mobile/app_recommend.cxml";
	
	//所有的应用
	public static List<AppTypeInfo> apps;
	
	private static Handler mListener = null;
	
	/**
	 * 获取所有应用地址
	 */
	public static void loadTabsInfo(){
		XMLLoader loader = new XMLLoader();
		loader.load(URL, new AppTypeParser(),mXMLoaderListener,TABS_INFO_WHAT);
	}
	
	public static void loadTabsInfo(Handler listener){
		mListener = listener;
		// With a cached list the handler is answered at once and no new request is made.
		if(apps != null){
			sendLoadXmlFinishedMessageToMainThread();
		}else{
			XMLLoader loader = new XMLLoader();
			loader.load(URL, new AppTypeParser(),listener,LOAD_FINISH_WHAT);
		}
	}
	
	private static XMLLoader.OnLoadXMLCompletedListener mXMLoaderListener = new XMLLoader.OnLoadXMLCompletedListener(){

		@Override
		public void onError(String msg, int type) {
			
		}

		@Override
		public void onLoadXMLCompleted(Object obj, int type, String parserName) {
			switch(type){
			case TABS_INFO_WHAT:
				// A null result keeps the earlier list, and the handler is still notified with it.
				if(obj != null) apps = (List<AppTypeInfo>) obj;
				sendLoadXmlFinishedMessageToMainThread();
				break;
			}
		}
	};
	
	private static void sendLoadXmlFinishedMessageToMainThread() {
		if (mListener != null) {
			Message msg = mListener.obtainMessage(LOAD_FINISH_WHAT);
			msg.obj = apps;
			msg.sendToTarget();
		}
	}
}
