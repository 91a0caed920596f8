/*
 * Runs as an Android bound service that holds a DownloadEngine and a WifiEngine for its lifetime
 * and lends itself to clients through KankanBinder, and most public methods just forward to the
 * download engine. onCreate builds both engines before registering receivers for storage-media and
 * connectivity broadcasts, because those receivers call back into the engine. onDestroy undoes
 * this in reverse: it unregisters the receivers, releases the engine, stops HTTP downloads and
 * kills the process. The connectivity receiver keeps the previous network type and name in
 * mNetType and mNetName to choose a toast, then asks sendNetworkStatusToListener to post a hint
 * message to the Handler given to setServiceListener. Statistic reports are sent as one byte
 * array: the bytes of an int array followed by a zero-padded 352-byte string block.
 */
package com.cyvolio.kankan.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyvolio.kankan.WifiTransportActivity;
import com.cyvolio.kankan.misc.StatClickStatData;
import com.cyvolio.kankan.util.Util;

import java.util.ArrayList;
import java.util.Vector;

public class KankanService extends Service {
	
	/**
	 * Log tag for every Util.log call in this class, including calls from the inner receivers.
	 */
	private static final String TAG = "KankanService";
	/**
	 * Fixed directory handed to WifiEngine.start as its download path; it is not taken from the
	 * download engine's paths.
	 */
	public static final String mWifiPath = "/sdcard/TDDOWNLOAD/";
	
	/**
	 * Static so isServiceRunning can be asked without a bound instance; onCreate sets it true and
	 * onDestroy sets it false.
	 */
	private static boolean mIsServiceRunning = false;
	
	// binder
	private KankanBinder mBinder = new KankanBinder();
	/**
	 * True between a startDownloadEngine that started the engine and the next stopDownloadEngine;
	 * both read and write it under synchronized(this).
	 */
	private boolean mInit;

	private SDcardMonitorReceiver mReceiver;

	private WifiEngine mWifiEngine;

	/**
	 * Action type passed as the first argument of every Java_report call in this class.
	 */
	static final int REPORT_USER_ACTION_TYPE_KANKAN = 0xc9;
	static final int REPORT_USER_ACTION_VALUE_KANKAN =  0xc9;
	/**
	 * Report value used by report_chick_file_play; reportClickEventStat passes 1 instead.
	 */
	static final int REPORT_USER_ACTION_VALUE_CHECK_FILE_TO_PLAY = 1000;
	
	private DownloadEngine mDownloadEngine;
	
	/**
	 * onBind returns this, so in-process clients can call getService and then call the service's
	 * public methods directly.
	 */
	public class KankanBinder extends Binder {
		
		public KankanService getService() {
			// get service(service object) out
			return KankanService.this;
		}
		
	}

	/**
	 * Previous network type as seen by NetworkMonitorReceiver: -1 for none, otherwise TYPE_WIFI or
	 * TYPE_MOBILE. Starting at -1 sends the first connected broadcast into the "from disconnected"
	 * branch.
	 */
	private int mNetType = -1;
	/**
	 * Holds the SSID when the previous network was Wi-Fi, or the mobile NetworkInfo extra info
	 * when it was mobile. It is compared ignoring case to detect a change of name.
	 */
	private String mNetName;

	private NetworkMonitorReceiver mNetworkReceiver;

	private Handler mHandler;

	// message sent to the service listener when not on wifi
	
		public static final int START_SET_HINT_DIALOG = 100;
	 
	/**
	 * Reports the current status at once, so a listener set while off Wi-Fi gets the hint without
	 * waiting for a connectivity broadcast. The nested synchronized(this) in
	 * sendNetworkStatusToListener is fine because Java monitors are reentrant.
	 */
	public void setServiceListener(Handler handler){
		synchronized(this){
			mHandler = handler;
			sendNetworkStatusToListener();
		}
	}
	
	/**
	 * Posts only when isWifiNet is false. Nothing is posted when Wi-Fi comes back, so the listener
	 * must judge that from the absence of messages. Called from setServiceListener and after every
	 * network broadcast.
	 */
	private void sendNetworkStatusToListener() {
		synchronized(this){
			if (mHandler != null) {
				if (isWifiNet()) {
					// Do nothing.
				}else{
					mHandler.obtainMessage(START_SET_HINT_DIALOG, 1, 0).sendToTarget();
				}
			}
		}
	}

	public static boolean isServiceRunning(){
		return mIsServiceRunning;
	}
	
	/**
	 * Returns false instead of throwing when the engine does not exist yet.
	 */
	public boolean isTaskFilesExist(int nTaskId) {
		return ( (mDownloadEngine != null) ? mDownloadEngine.isTaskFileExist(nTaskId) : false); 
	}
	
	/**
	 * Must run after onCreate has created mDownloadEngine. Only the first call after creation, or
	 * after a stop, starts the engine and returns true. Later calls return false and ignore
	 * handler and maxCount.
	 */
	public boolean startDownloadEngine(Handler handler, int maxCount) {
		
		Util.log(TAG, "startDownloadEngine");
		synchronized(this){
			boolean bRet = false;
			if (mInit == false) {
				mInit = true;
				
				Util.log(TAG, "startDownloadEngine: startEngine");
				mDownloadEngine.startEngine(handler, maxCount);
				
				bRet = true;
			}
			return bRet;
		}
	}
	
	/**
	 * Mirrors startDownloadEngine: it stops only a started engine, then clears mInit so a later
	 * start works again.
	 */
	public void stopDownloadEngine(Handler handler, int timeout) {
		
		Util.log(TAG, "stopDownloadEngine");
		synchronized(this){
			if (mInit == true) {
				Util.log(TAG, "stopDownloadEngine: stopEngine");
				mDownloadEngine.stopEngine(handler, timeout);
				mInit = false;
			}
		}
	}
	
	public boolean isLanTaskExist(String strCid) { //  查找是否存在任务
		return mDownloadEngine.isLanTaskExistance(strCid);
	}
	
	/** 
	 * 以网页地址为参数，向引擎发送创建迅看任务的消息，并返回是否创建成功 
	 * 
	 * @param url 网页路径
	 * @param handler 引擎返回的消息，由handler接馈
	 * @return 是否创建成功
	 */
	public boolean createKankanTask(String url, Handler handler) {
		Util.log(TAG, "createKankanTask<" + url + ", " + handler + ">");
		
		return mDownloadEngine.createKankanTask(url, handler);
	}
	
	/**
	 * Overload that takes an existing task id instead of a page URL; results still come back
	 * through the given handler.
	 */
	public boolean createKankanTask(int taskid, Handler handler) {
		Util.log(TAG, "createKankanTask<" + taskid + ", " + handler + ">");
		
		return mDownloadEngine.createKankanTask(taskid, handler);
	}
	
	public boolean deleteKankanTask(int taskid, Handler handler) {
		Util.log(TAG, "deleteKankanTask<" + taskid + ", " + handler + ">");
		
		return mDownloadEngine.deleteKankanTask(taskid, handler);		
	}
	
	/**
	 * These forwarders dereference mDownloadEngine without a null check, so they rely on onCreate
	 * having run, unlike startTimer and the search methods below.
	 */
	public void startSpeedTimer() {
		
		mDownloadEngine.startSpeedTimer();
		
	}
	
	public void stopSpeedTimer() {
		
		mDownloadEngine.stopSpeedTimer();
		
	}
	
	public void setKankanPath(String path) {
		
		mDownloadEngine.setKankanPath(path);
		
	}
	
	public String getKankanPath() {
		
		return mDownloadEngine.getKankanPath();
		
	}
	
	public void setListener(Handler handler){
		
		mDownloadEngine.setListener(handler);
	}
	
	public void memberLogin(String userName, String password) {
		
		mDownloadEngine.kankanMemberLogin(userName, password);
		
	}
	public void memberLogout() {
		
		mDownloadEngine.kankanMemberLogout();
		
	}
	
	public boolean createDownloadTask(String url,String fileName,String cid, String size, int type) {

		return mDownloadEngine.createDownloadTask(url, fileName,cid, size, type);
		
	}
	
	public boolean pauseDownloadTask(int taskid) {
		
		return mDownloadEngine.pauseDownloadTask(taskid);
		
	}
	
	public boolean resumeDownloadTask(int taskid) {
		
		return mDownloadEngine.resumeDownloadTask(taskid);
		
	}
	
	/**
	 * Always passes 1 as the engine's second argument; callers cannot choose another value.
	 */
	public boolean deleteDownloadTask(int taskid) {
		
		return mDownloadEngine.deleteDownloadTask(taskid, 1);
		
	}
	
	/**
	 * Returns nothing; this only asks the engine, and no task info comes back through this method.
	 */
	public void getDownloadTaskInfo(int taskid) {
		
		mDownloadEngine.getDownloadTaskInfo(taskid);
		
	}
	
	public int getTaskState(int taskid){
		
		return mDownloadEngine.getTaskState(taskid);
	}

	public void setDownloadPath(String path) {

		mDownloadEngine.setDownloadPath(path);
		
	}
	
	public String getDownloadPath() {

		return mDownloadEngine.getDownloadPath();
		
	}

	public String getDonwloadTaskUrl(int index){
		return mDownloadEngine.getDonwloadTaskUrl(index);		
	}
	
	public String getFilecidbyPath(String url){
		return mDownloadEngine.getfilecidbyPath(url);
	}

	
	public String getPeerId(){
		return mDownloadEngine.getPeerId();
	}
	
	/**
	 * startTimer and stopTimer quietly do nothing when the engine is absent.
	 */
	public void startTimer() { 
	    if (null != mDownloadEngine) 
	    { 
	      mDownloadEngine.startUpdateTaskTimer(); 
	    } 
	} 

	public void stopTimer() { 

	    if (null != mDownloadEngine) 
	    { 
	      mDownloadEngine.stopUpdateTaskTimer(); 
	    } 
	}
	 
	public void deleteWifiUploadingFile(ArrayList<String> list ,String route){
		mDownloadEngine.deleteWifiUploadingFile(list, route);
	}

	/**
	 * The resource path is the engine home path with "resource/" appended and no separator added,
	 * so the home path must end in a slash: "/data/app/" gives "/data/app/resource/". A null home
	 * becomes the text "null" through String.valueOf.
	 */
	public void startHttpServer(WifiTransportActivity wtfv) {	    
		String homePath=mDownloadEngine.getHomePath();
		
		String resPath = new StringBuilder(String.valueOf(homePath)).append("resource/").toString();
		
		Util.log(TAG, "startHttpServer resPath : " + resPath + " , downloadPath : " + mWifiPath + " (mWifiEngine!=null) : " + (mWifiEngine != null) );
		
		if (null != mWifiEngine) {
			mWifiEngine.start(wtfv, homePath, resPath,mWifiPath);
    } 
	}
	
	public void stopHttpServer() {
		if (null != mWifiEngine) {
			mWifiEngine.stop();
		}
	}
	
	/**
	 * Returns null when there is no Wi-Fi engine.
	 */
	public String getNetAddr () {
		
		String netAddr = null;
		if (null != mWifiEngine) {
			netAddr = mWifiEngine.getNetAddr();
		} 
		
		return netAddr;
	}
	
	public void startSearchServer(long ip) {
		if (null != mDownloadEngine) {
			Util.log(TAG, "spicific search--->startSearchServer:ip" + ip);
			mDownloadEngine.startSearchServer(ip);
		}
	}
	
	 
	public void stopSearchServer() {
		if (null != mDownloadEngine) {
			mDownloadEngine.stopSearchServer();
		}
	}
	
	public void restartSearchServer() {
		if (null != mDownloadEngine) {
			mDownloadEngine.restartSearchServer();
		 }
	}
	
	public void httpGetFile(String url, String localPath,
			String fileName, int action) {
		if (null != mDownloadEngine) {
			mDownloadEngine.httpGetFile(url, localPath, fileName, action);
		}
	}
	
	
	/**
	 * The report_* methods forward their arguments unchanged and in order to the engine's report
	 * senders.
	 */
	public void report_mode_switch(int play_mode, int movie_id, int episode_id, int video_type ){
		mDownloadEngine.sendmsg_report_mode_switch(play_mode, movie_id, episode_id, video_type);
	}
	
	public void report_wifi_transfer(int method, String file_path, int error){
		mDownloadEngine.sendmsg_report_wifi_transfer(method, file_path, error);		
	}
	
	public void report_play_duration(int play_mode, int movie_id, int episode_id, int vido_type, int is_history, int play_duration){
		mDownloadEngine.sendmsg_report_play_duration(play_mode, movie_id, episode_id, vido_type, is_history, play_duration);	
	}
	
	public void report_downloaded_app(String url, String appName, String fileName, int status) {
		Util.log(TAG, "start to report downloaded app info.....");
		mDownloadEngine.report_downloaded_app(url, appName, fileName, status);
	}
	
    /**
     * Order matters: the engines are created before the receivers are registered, because receiver
     * callbacks call sdCardOperated and the engine.
     */
    @Override
	public void onCreate() {
    	
		Util.log(TAG, "onCreate");
		
		super.onCreate();
		
		mIsServiceRunning = true;
		
		mDownloadEngine = new DownloadEngine(this);
		
		mWifiEngine = new WifiEngine(this);

		// sd card status
		mReceiver = new SDcardMonitorReceiver();
		IntentFilter infilter = new IntentFilter();
		infilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		infilter.addAction(Intent.ACTION_MEDIA_EJECT);
		infilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		infilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		infilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		infilter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
		infilter.addAction(Intent.ACTION_MEDIA_SHARED);
		// Media broadcasts carry a file: URI, and an IntentFilter with actions but no data scheme
		// would not match them.
		infilter.addDataScheme("file");
		registerReceiver(mReceiver, infilter);
		
		// CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state
		// straight away and sets mNetType from its initial -1.
		startNetworkMonitor();
		
	}
	

	
	/**
	 * Creates a new receiver on each call, while stopNetworkMonitor unregisters only the most
	 * recent one.
	 */
	public void startNetworkMonitor() {
		mNetworkReceiver = new NetworkMonitorReceiver();
		
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION); 
		registerReceiver(mNetworkReceiver, intentFilter);
	}

	public void stopNetworkMonitor() {
		unregisterReceiver(mNetworkReceiver);
	}

    /**
     * TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission. A null id is replaced by
     * a fixed fallback string, so callers never get null.
     */
    public String getIMEI() {
        TelephonyManager tm =(TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
        String imei = tm.getDeviceId();
        if(imei == null){
        	imei = "000000000000000";
        }
        return imei;
    }
    
    /**
     * Joins SDK level, release, manufacturer and model with underscores, for example
     * "8_2.2_Maker_Model".
     */
    public String getSystemInfo() {
        String sysInfo;
        sysInfo = android.os.Build.VERSION.SDK; // SDK version
        sysInfo += "_";
        sysInfo += android.os.Build.VERSION.RELEASE; // system version
        sysInfo += "_";
        sysInfo += android.os.Build.MANUFACTURER;   // mobile   
        sysInfo += "_";
        sysInfo += android.os.Build.MODEL; // system model
        return sysInfo;
    }
    
    /**
     * Measured lazily; 0 means not measured yet.
     */
    private int screenWidth;
    private int screenHeight;
    
    /**
     * Fills both cached dimensions from the default display in one query.
     */
    private void getScreenSize() {
    	DisplayMetrics dm = new DisplayMetrics(); 
    	WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
    }
    
    /**
     * If the display reports 0, the check fails again and the display is queried on every call.
     */
    public int getScreenWidth() {
    	if (screenWidth == 0) {
    		getScreenSize();
    	}
    	
    	return screenWidth;
    }
    
    public int getScreenHeight() {
    	if (screenHeight == 0) {
    		getScreenSize();
    	}
    	
    	return screenHeight;
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		Util.log(TAG, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
		
	}



	/**
	 * The receivers are unregistered before the engine is released, so no broadcast reaches a
	 * released engine. killProcess sits in the finally block, so the process ends even if stopping
	 * the HTTP downloads throws. That also discards static state such as the download vector.
	 */
	@Override
	public void onDestroy() {
		
		Util.log(TAG, "onDestroy");
		super.onDestroy();
		unregisterReceiver(mReceiver);
		stopNetworkMonitor();
		
		mDownloadEngine.release();
		mIsServiceRunning = false; 
		
		try {
			//destroy the all http downloader
			destroyHttpDownload();
		} catch (Exception e) {
			Util.log(TAG, "Exception e" + e.getMessage() );
		} finally {
			try {
				//kill process
			   android.os.Process.killProcess(android.os.Process.myPid());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Every bind gets the same binder instance; the intent is only logged.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		
		Util.log(TAG, "onBind<Action: " + intent.getAction() + ">");
		return mBinder;
		
	}
	// SD card status change occur
	public class SDcardMonitorReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// intent.getAction() is dereferenced in every comparison, so a broadcast without an
			// action would throw here.
			Util.log(TAG, "SDcardMonitorReceiver onReceive intent.getAction() : " + intent.getAction());

			if(intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)){
				Util.showToast(context,"SD卡被拔出！", Toast.LENGTH_SHORT);
				Util.log(TAG, "sdCardOperated(false) android.intent.action.MEDIA_BAD_REMOVAL");
				sdCardOperated(false);

			}
			else if(intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)){
				Util.log(TAG, "android.intent.action.MEDIA_EJECT");
			}
			else if(intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)){
				Util.showToast(context,"SD卡已移除！", Toast.LENGTH_SHORT);
				Util.log(TAG, "sdCardOperated(false) android.intent.action.MEDIA_REMOVED");
				sdCardOperated(false);

			}
			else if(intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)){
				Util.showToast(context,"SD卡已插入！", Toast.LENGTH_SHORT);
				Util.log(TAG, "sdCardOperated(true) android.intent.action.MEDIA_MOUNTED");
				sdCardOperated(true);
			}
			else if(intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)){
				Util.showToast(context,"SD卡未安装！", Toast.LENGTH_SHORT);
				Util.log(TAG, "sdCardOperated(false) android.intent.action.MEDIA_UNMOUNTED");
				sdCardOperated(false);
			}
			else if(intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTABLE)){
				Util.showToast(context,"SD卡未安装！", Toast.LENGTH_SHORT);
				
				Util.log(TAG, "android.intent.action.MEDIA_UNMOUNTABLE");
			}
			else if(intent.getAction().equals(Intent.ACTION_MEDIA_SHARED)){
				Util.log(TAG, "android.intent.action.MEDIA_SHARED");
			}

		}
		
	}
	
	// sd card OK
	
	private void sdCardOperated(boolean isOK) {
		mDownloadEngine.sdCardOperated(isOK);
	}
	
	/**
	 * Handles connectivity changes by comparing the current state with mNetType and mNetName,
	 * showing at most one toast, updating both fields, then refreshing the listener hint.
	 */
	public class NetworkMonitorReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Util.log(TAG, "Get Network Action:" + intent.getAction());
			
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Util.log(TAG, "Target Action:" + intent.getAction());
				
				ConnectivityManager connManage = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobNetInfo = connManage.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		        NetworkInfo wifiNetInfo = connManage.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				
		        // If two network do not connected
				if ((mobNetInfo != null) && (!mobNetInfo.isConnected()) && (!wifiNetInfo.isConnected())) {
					Util.log(TAG, "Current network do not connected");
					
					// Reset so the next connection takes the "from disconnected" branch and always
					// shows a toast.
					mNetType = -1;
					
					Util.showToast(KankanService.this, "无网络连接", Toast.LENGTH_SHORT);
					
				// If wifi connected
				} else if ((wifiNetInfo != null) && wifiNetInfo.isConnected()) {
					Util.log(TAG, "Current network si wifi");
					
					// If network changed from disconnected to wifi
					if (-1 == mNetType) {
						WifiManager wifiManage = (WifiManager)getSystemService(WIFI_SERVICE);
						mNetName = wifiManage.getConnectionInfo().getSSID();
						
						Util.log(TAG, "pre has not net work");
						Util.log(TAG, "wifi name:" + mNetName);
						
						if (mNetName != null) {
							Util.showToast(KankanService.this, "当前网络为WLAN-" + mNetName, Toast.LENGTH_SHORT);
						} else {
							Util.showToast(KankanService.this, "当前网络为WLAN", Toast.LENGTH_SHORT);
						}
			        } else if (mNetType == ConnectivityManager.TYPE_MOBILE) {
			        	WifiManager wifiManage = (WifiManager)getSystemService(WIFI_SERVICE);
			        	mNetName = wifiManage.getConnectionInfo().getSSID();
			        	
			        	Util.log(TAG, "Pre network si mobile");
			        	Util.log(TAG, "Wifi ssid:" + mNetName);
			        	
						if (mNetName != null) {
			        		Util.showToast(KankanService.this, "当前网络为WLAN-" + mNetName, Toast.LENGTH_SHORT);
			        	} else {
			        		Util.showToast(KankanService.this, "当前网络为WLAN", Toast.LENGTH_SHORT);
			        	}
			        // If wifi changed	
			        } else if (mNetType == ConnectivityManager.TYPE_WIFI) {
			        	WifiManager wifiManage = (WifiManager)getSystemService(WIFI_SERVICE);
			        	String ssid = wifiManage.getConnectionInfo().getSSID();
			        	
			        	Util.log(TAG, "Pre network si wifi");
			        	Util.log(TAG, "pre ssid:" + mNetName + ", cur ssid:" + ssid);
			        	
			        	if (((mNetName == null) && (ssid != null)) || ((mNetName != null) && (ssid != null) && (!mNetName.equalsIgnoreCase(ssid)))) {
			        		Util.showToast(KankanService.this, "当前网络为WLAN-" + ssid, Toast.LENGTH_SHORT);
			        	} else if ((mNetName != null) && (ssid != null) && (mNetName.equalsIgnoreCase(ssid))) {
			        		// Do nothing
			        	} else {
			        		Util.showToast(KankanService.this, "当前网络为WLAN", Toast.LENGTH_SHORT);
			        	}
			        	
			        	// Stored even when null, so the next comparison starts from this SSID.
			        	mNetName = ssid;
			        }
					
					// Assigned after the inner branches so they compare against the previous type,
					// not the current one.
					mNetType = ConnectivityManager.TYPE_WIFI;
					
					Util.log(TAG, "Set network type to wifi:" + mNetType);
				// If mobile network connected	
				} else if ((mobNetInfo != null) && (mobNetInfo.isConnected())) {
					Util.log(TAG, "Current network si mobile");
					
					// If network changed from disconnected to mobile
					if (-1 == mNetType) {
						mNetName = mobNetInfo.getExtraInfo();
						
						Util.log(TAG, "pre has not net work");
						Util.log(TAG, "mobile name:" + mNetName);
						
						if (mNetName != null) {
							Util.showToast(KankanService.this, "当前网络为:" + mNetName, Toast.LENGTH_SHORT);
						} else {
							Util.showToast(KankanService.this, "当前网络为非WLAN", Toast.LENGTH_SHORT);
						}
					} else if (mNetType == ConnectivityManager.TYPE_MOBILE) {	
			        	String name = mobNetInfo.getExtraInfo();
			        	
			        	Util.log(TAG, "Pre network si mobile");
			        	Util.log(TAG, "pre name:" + mNetName + ", cur name:" + name);
			        	
			        	if (((mNetName == null) && (name != null)) || ((mNetName != null) && (name != null) && (!mNetName.equalsIgnoreCase(name)))) {
			        		Util.showToast(KankanService.this, "当前网络为:" + name, Toast.LENGTH_SHORT);
			        	} else if ((mNetName != null) && (name != null) && (mNetName.equalsIgnoreCase(name))) {
			        		// Do nothing
			        	} else {
			        		Util.showToast(KankanService.this, "当前网络为非WLAN", Toast.LENGTH_SHORT);
			        	}
			        	
			        	mNetName = name;
			        // If wifi changed		
			        } else if (mNetType == ConnectivityManager.TYPE_WIFI) {
			        	mNetName = mobNetInfo.getExtraInfo();
			        	
			        	Util.log(TAG, "Pre network si wifi");
						Util.log(TAG, "mobile name:" + mNetName);
						
						if (mNetName != null) {
							Util.showToast(KankanService.this, "当前网络为:" + mNetName, Toast.LENGTH_SHORT);
						} else {
							Util.showToast(KankanService.this, "当前网络为非WLAN", Toast.LENGTH_SHORT);
						}
			        }
					
					mNetType = ConnectivityManager.TYPE_MOBILE;
					
					Util.log(TAG, "Set network type to mobile:" + mNetType);
				}
			}
			
			// Network changed, update the dialog hint information
			sendNetworkStatusToListener();
			
		}
		
	}
	/**
	 * Counts "connecting" as Wi-Fi, unlike the receiver, which uses isConnected. So no hint is
	 * posted while Wi-Fi is still associating.
	 */
	private boolean isWifiNet() {
		ConnectivityManager connManage 
		= (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = connManage.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetInfo.isConnectedOrConnecting()) {
			return true;
		}else {
			return false;
		}
	}
	/**
	 * Wi-Fi takes precedence and gives false. The listed 3G types give false, while the listed 2G
	 * types and any unlisted type fall through to true. No connection at all gives false.
	 */
	@SuppressWarnings("unused")
	private boolean is2G() {
		
		ConnectivityManager connManage 
				= (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connManage.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connManage.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if (wifiNetInfo.isConnected()) {	// 优先使用wifi.
			return false;
		}else if (mobNetInfo.isConnected()) {
			TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return false ;// 3G
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return true; // 2G
			default:
				return true; // others.
			}
		}else {
			return false; // no connection
		}
		
	}

	/**
	 * Static and a Vector, so all instances share the list and single add and get calls are
	 * synchronized.
	 */
	private static Vector<CHttpFileDownload> m_vector_http_download_handle = new Vector<CHttpFileDownload>();
	
	/**
	 * The download thread is started first, then recorded so that destroyHttpDownload can stop it
	 * in onDestroy; the service is passed to it as well.
	 */
	public void httpFileDownload(String appName,String fileName, String url, Context context) {
		
		CHttpFileDownload httpFileDw = new CHttpFileDownload(appName, fileName, url, context ,this);
		httpFileDw.start();
		
		m_vector_http_download_handle.addElement(httpFileDw);
		
	}
	
	/**
	 * Calls StopDownload on each download recorded by httpFileDownload; onDestroy calls it just
	 * before killing the process.
	 */
	private void destroyHttpDownload(){
		CHttpFileDownload handle = null;
		for( int i=0; i< m_vector_http_download_handle.size(); i++){
			handle = m_vector_http_download_handle.get(i);
			handle.StopDownload();
			handle = null;
		}
	}
	
	/**
	 * Sends a fixed type and value with no payload; strCid appears only in the log.
	 */
	public void report_chick_file_play( String strCid){
		Util.log(TAG, " report_chick_file_play  cid : " + strCid ); 

		mDownloadEngine.Java_report(REPORT_USER_ACTION_TYPE_KANKAN,REPORT_USER_ACTION_VALUE_CHECK_FILE_TO_PLAY,null, 0);
	}
	
	/**
	 * Null data is logged and dropped. Otherwise the serialized payload and its length go out with
	 * value 1.
	 */
	public void reportClickEventStat(StatClickStatData data){
		if(null == data){
			Util.log(TAG, "data is NULL!");
			return;
		}
		byte[] dataStream = getByteStream(data);
		mDownloadEngine.Java_report(REPORT_USER_ACTION_TYPE_KANKAN, 1, dataStream, dataStream.length);
	}
    
	/**
	 * Layout: the converted int-array bytes come first, then a 352-byte block with the movie-info
	 * bytes at its start and zeros after. If the ints take 40 bytes, the result is 392 bytes and
	 * the string block occupies offsets 40 to 391. Null movie info gives an all-zero block.
	 */
	private byte[] getByteStream(StatClickStatData data){
		int[] dataIntArr = StatClickStatData.getIntArr(data);
		byte[] intStream = Util.convertIntArr2ByteArr(dataIntArr);
		String strData = data.getMovieInfo();
		if(strData == null) strData = new String();
		// fixed-size, zero-padded movie info block
		byte[] strStream = new byte[352];
		for(int i=0;i<strStream.length;i++){
			strStream[i]=0;
		}
		// String.getBytes() uses the platform default charset, so the bytes in the block depend on
		// the device's default encoding.
		Util.copyByte(strStream, strData.getBytes(), 0);
		byte[] dataStream = new byte[intStream.length+strStream.length];
		Util.copyByte(dataStream, intStream, 0);
		Util.copyByte(dataStream, strStream, intStream.length);
		return dataStream;
	}
}
