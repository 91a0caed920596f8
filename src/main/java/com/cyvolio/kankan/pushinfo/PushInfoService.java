/*
 * Runs a started background service that periodically downloads a config file, reads a push server
 * URL from it, downloads push content from that URL and rebroadcasts it. A fetch cycle starts on
 * each onStart, on each firing of a repeating Timer and whenever Wi-Fi reports connected. Every
 * request is posted to mGetPushInfoHandler, which appends a query string and starts an
 * AsyncGetPushInfo task. Results come back on mPushInfoListenHandler, where a config result
 * triggers the content request and a content result is broadcast and may reschedule the timer. A
 * failed step restarts the whole cycle three minutes later, and the static fields outlive a single
 * service instance.
 */
package com.cyvolio.kankan.pushinfo;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cyvolio.kankan.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class PushInfoService extends Service {

	private static final String TAG = " PushInfoService ";
	
	/**
	 * Starting point of every fetch cycle; formatUrl adds the query string before the request is
	 * made.
	 */
	private static final String CONFIG_URL = "http://push.example/xml_mobile/android/app_config.xml";
	
	/**
	 * Sent as the productid query parameter.
	 */
	private static final int PRODUCT_ID = 10;
	
	/**
	 * Action of the broadcast that carries push content in the extras package, show_type,
	 * show_msg, title and show_msg_last.
	 */
	public static final String PUSH_INFO_ACTION = "com.cyvolio.kankan.NOITEY_PUSH_INFO";
	
	/**
	 * Tags fetch requests on mGetPushInfoHandler; messages with any other what value are ignored
	 * there.
	 */
	private static final int GET_PUSH_INFO = 0xFFF1;
	
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, used as both the first delay and the period of
	 * the default timer.
	 */
	private static final long INIT_GET_PUSH_INFO_INTERVAL_TIMER = 24 * 60 * 60 * 1000;
	/**
	 * 3 * 60 * 1000 = 180,000 ms to wait before a failed cycle is retried from the config file.
	 */
	private static final long GET_PUSH_INFO_DELAY_MILLIS = 3 * 60 * 1000;
	
	/**
	 * Static, so the Timer survives service re-creation; startGetPushInfoTimer creates one only
	 * while this is null, which keeps repeated starts from stacking timers.
	 */
	private static Timer mGetPushTimerTask = null;
	/**
	 * Period of the current timer, compared with the server's interval_time to decide whether to
	 * reschedule.
	 */
	private static long mLastInterval = 0;
	
	/**
	 * Query string cached for the life of the process once assembleSrvUrl has built it.
	 */
	private static String mUrlConstInfo = null;
	
	/**
	 * show_msg of the previous push, sent as show_msg_last; empty until the first push with a
	 * message arrives.
	 */
	private static String mLastTimeMsg = "";

	/**
	 * When false, push content is still parsed and the timer still adjusted, but nothing is
	 * broadcast.
	 */
	public static boolean mBTransfer = true; 
			
	private NetworkMonitorReceiver mNetworkMonitor = new NetworkMonitorReceiver();
	IntentFilter mNetworkMonitorFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Each start registers the Wi-Fi monitor, makes sure a timer exists and fetches right
		// away, since the timer's first run comes only after a full interval.
		Util.log(TAG," onStart ");
		
		startNetworkMonitor();

		startGetPushInfoTimer(INIT_GET_PUSH_INFO_INTERVAL_TIMER);
		// url type 0: config file
		sendGetPushInfoMsg(CONFIG_URL, 0);
		super.onStart(intent, startId);
	}
	
	private void startNetworkMonitor() {
		if ((null != mNetworkMonitor ) && (null != mNetworkMonitorFilter)) {
			registerReceiver(mNetworkMonitor, mNetworkMonitorFilter);
		}
	}
	
	/**
	 * Both fields are nulled, so a second call skips unregisterReceiver and a later
	 * startNetworkMonitor registers nothing.
	 */
	private void stopNetworkMonitor() {
		if (null != mNetworkMonitor) {
			unregisterReceiver(mNetworkMonitor);
		}
		mNetworkMonitor = null;
		mNetworkMonitorFilter = null;
	}
	
	@Override
	public void onDestroy() {
		// Pending retries and queued requests are dropped so no new fetch starts after
		// destruction; the static timer is cancelled and cleared so the next instance can create
		// its own.
		mPushInfoListenHandler.removeCallbacks(mDelayedGetPushInfo);
		mGetPushInfoHandler.removeMessages(GET_PUSH_INFO);
		if (null != mGetPushTimerTask) {
			mGetPushTimerTask.cancel();
			mGetPushTimerTask = null;
		}
		stopNetworkMonitor();
		super.onDestroy();
	}

	/**
	 * Runs on the Timer's own thread and only posts a message, so the fetch itself is started from
	 * the handler's thread.
	 */
	private class GetPushInfoTimerTask extends TimerTask {

		@Override
		public boolean cancel() {
			Util.log(TAG, "GetPushInfoTimerTask cancel()");
			return super.cancel();
		}

		@Override
		public void run() {
			Util.log(TAG, "GetPushInfoTimerTask  run()");
			sendGetPushInfoMsg(CONFIG_URL, 0);
		}
			
	}
	
	/**
	 * Fetches on any connectivity change while Wi-Fi is connected; querying TYPE_WIFI directly
	 * means a change on another network also triggers a fetch if Wi-Fi happens to be up.
	 */
	private class NetworkMonitorReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ( (context != null) && (intent != null) ) {
				String action = intent.getAction();
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
					ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
					NetworkInfo info=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if ( (info != null) && (info.isConnected()) ) {
						// WIFI
						sendGetPushInfoMsg(CONFIG_URL, 0);
					}
				}
			}
		}
	}
	
	/**
	 * Does nothing but log when a timer already exists, so callers that want a new period must
	 * cancel and null mGetPushTimerTask first.
	 */
	private void startGetPushInfoTimer(long interval_time) {

		if (mGetPushTimerTask == null) {
			mGetPushTimerTask = new Timer();
			mGetPushTimerTask.schedule(new GetPushInfoTimerTask(),
					interval_time, interval_time);
			mLastInterval = interval_time;
		}
		
		Util.log(TAG, "startGetPushInfoTimer mGetPushTimerTask : "
				+ mGetPushTimerTask + " , mLastInterval : " + mLastInterval);
		
	}
	
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the service.
	 */
	private Handler mGetPushInfoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if ( (null != msg) ) {
				if (GET_PUSH_INFO == msg.what) {
					String url = (String) msg.obj;
					url = formatUrl(url);
					int urlType = msg.arg1;
					Util.log(TAG, " mGetPushInfoHandler urlType : "
							+ urlType + " , url : " + url);
					AsyncGetPushInfo(mPushInfoListenHandler, url, urlType);
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * A retry always restarts from the config file, never from the last content URL.
	 */
	private Runnable mDelayedGetPushInfo = new Runnable() {
		public void run() {
			sendGetPushInfoMsg(CONFIG_URL, 0);
		}
	};
	
	/**
	 * urlType picks the class the response is parsed into, 0 for the config file and 1 for push
	 * content; any other value starts no request.
	 */
	private void AsyncGetPushInfo(Handler listenHandler, final String url, final int urlType) {
		// url type 0: config file, 1: push content
		if (0 == urlType) {
			AsyncGetPushInfo<PushInfoXmlParser> asyncGetPushInfo = new AsyncGetPushInfo<PushInfoXmlParser>(
					listenHandler, url, urlType, PushInfoXmlParser.class);
			asyncGetPushInfo.execute((Integer[]) null);
		} else if (1 == urlType) {
			AsyncGetPushInfo<PushInfoContextParser> asyncGetPushInfo = new AsyncGetPushInfo<PushInfoContextParser>(
					listenHandler, url, urlType, PushInfoContextParser.class);
			asyncGetPushInfo.execute((Integer[]) null);
		}

	}
	
	private void sendGetPushInfoMsg(String url, int urlType) {
		Message msg = new Message();
		msg.what = GET_PUSH_INFO;
		msg.arg1 = urlType;
		msg.obj = url;
		mGetPushInfoHandler.sendMessage(msg);
	}
	
	/**
	 * bError stays true unless usable data arrived, so parse failures, unknown arg1 or arg2
	 * values, a missing server URL or missing tips all schedule a retry; messages whose what is
	 * not 4 are ignored and schedule none.
	 */
	private Handler mPushInfoListenHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			boolean bError = true;
			if ( (null != msg) ) {
				// what 4: result of a push info request
				if (4 == msg.what) {
					// arg2 2: xml parsed, 1: parsing failed
					if (2 == msg.arg2) {
						if (0 == msg.arg1) {
							// 获取config后，再获取push消息
							PushInfoXmlParser configStruct = (PushInfoXmlParser) msg.obj;
							if ( (null != configStruct) && !"".equals(configStruct) ) {
								String url = configStruct.getSrvUrl();
								if ( (null != url) && !"".equals(url) ) {
									bError = false;
									sendGetPushInfoMsg(url, 1);
								}
							}
						} else if (1 == msg.arg1) {
							// 获取push信息
							PushInfoContextParser parserContent = (PushInfoContextParser)msg.obj;
							if (null != parserContent) {
								PushInfoTipsStruct tipsStruct = parserContent.getmTipsStruct();
								if (null != tipsStruct) {
									bError = false;
									if (mBTransfer) {
										Intent intent = new Intent();
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.setAction(PUSH_INFO_ACTION);
										Bundle bundle = new Bundle();
										bundle.putString("package", tipsStruct.getmPackage());
										int tmpInt = -1;
										String tmpTye = tipsStruct.getmShowType();
										if ( (null != tmpTye) && !"".equals(tmpTye) ) {
											// show_type is sent as an int, e.g. "2" becomes 2, and
											// as -1 when absent or empty.
											tmpInt = Integer.valueOf(tmpTye);
										}
										bundle.putInt("show_type", tmpInt);
										bundle.putString("show_msg", tipsStruct.getmShowMsg());
										bundle.putString("title", tipsStruct.getmTitle());
										// mLastTimeMsg is updated only after the broadcast, so
										// receivers see the previous message next to the new one.
										bundle.putString("show_msg_last", mLastTimeMsg);
										intent.putExtras(bundle);
										
										sendBroadcast(intent);
									}
	
									// The timer follows the server's interval even when
									// broadcasting is switched off.
									modfiyGetPushInfoTimerByConfig(tipsStruct.getmIntervalTime());

									// A null show_msg leaves the previous message in place.
									if (null != tipsStruct.getmShowMsg()) {
										if (!mLastTimeMsg.equals(tipsStruct.getmShowMsg())) {
											mLastTimeMsg = tipsStruct.getmShowMsg();
										}
									}
								}
							}
						}
					} 
					else if (1 == msg.arg2) {
						// 获取xml配置文件URL失败，重连
						bError = true;
					}
				
					if (bError) {
						mPushInfoListenHandler.postDelayed(mDelayedGetPushInfo, GET_PUSH_INFO_DELAY_MILLIS);
					}
				}
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * The value goes to Timer.schedule, so it is read as milliseconds: "3600000" replaces the
	 * daily timer with an hourly one whose first run is an hour away, while zero, negative or
	 * unchanged values keep the current timer.
	 */
	private void modfiyGetPushInfoTimerByConfig(String configTimer) {
		Util.log(TAG, " modfiyGetPushInfoTimerByConfig mGetPushTimerTask : "
				+ mGetPushTimerTask + " , configTimer : " + configTimer
				+ " , mLastInterval : " + mLastInterval);
		// 设置超时则，重新启动
		if ((null != configTimer) && !configTimer.equals("")) {
			long interval_time = Long.valueOf(configTimer);
			if ((interval_time > 0) && (interval_time != mLastInterval)) {
				// 两次配置文件配置定时器不同，则更改定时器
				if (mGetPushTimerTask != null) {
					mGetPushTimerTask.cancel();
					mGetPushTimerTask = null;
				}

				startGetPushInfoTimer(interval_time);
			}
		}
	}
	
	/**
	 * Builds productid=10&peerid=...&client_ver=...&ios=... from Util values and the OS release,
	 * only on the first call in the process.
	 */
	private String assembleSrvUrl() {
		if (null == mUrlConstInfo) {
			String versionName = Util.getSelfAppVersion(getApplicationContext());
	
			mUrlConstInfo = new String();
			
			String mac = Util.getPeerid(getApplicationContext());
			mUrlConstInfo = "productid="; 
			mUrlConstInfo += String.valueOf(PRODUCT_ID);
			mUrlConstInfo += "&peerid=";
			mUrlConstInfo +=  mac; 
			mUrlConstInfo += "&client_ver=";
			mUrlConstInfo += versionName; 
			mUrlConstInfo += "&ios=";
			mUrlConstInfo += Build.VERSION.RELEASE;

			
		}
		return mUrlConstInfo;
	}
	
	/**
	 * A URL without "?" gets "?" plus the query string, one that already has "?" gets "&" plus it;
	 * null or empty is returned unchanged.
	 */
	private String formatUrl(String url) {
		String ret = url;
		if ((null != ret) && !"".equals(ret)) {
			if (-1 != ret.indexOf("?")) {
				ret += ("&" + assembleSrvUrl());
			} else {
				ret += ("?" + assembleSrvUrl());
			}
		}

		return ret;
	}

}
