/*
 * Sets the app up in two guarded stages and tears everything down in onTerminate. onCreate only
 * records startTime and installs a front-activity tracker. firstInit starts logging, Testin, push,
 * the database and a background thread that compares stored and current versions. secondInit loads
 * configs and the WeChat API, and outside the "remote" and "mobgiservice" processes also starts
 * media, users, downloads, DLNA, receivers and the rest. Results are shared through public static
 * fields. onTerminate releases services, finishes registered activities and kills the process.
 */
package com.alnolia.phone.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alnolia.common.Constant;
import com.danikula.videocache.HttpProxyCacheServer;
import com.alnolia.config.AppConfig;
import com.alnolia.config.VersionConfig;
import com.alnolia.data.local.KankanDatabaseHelper;
import com.alnolia.energysaving.EnergySavingService;
import com.alnolia.media.Media;
import com.alnolia.media.MediaStastic;
import com.alnolia.phone.advertisement.util.AdStatisticsService;
import com.alnolia.phone.download.SDCardReceiver;
import com.alnolia.phone.image.PhoneVodImageLoader;
import com.alnolia.phone.task.TaskExecutor;
import com.alnolia.phone.util.SDCardMonitor;
import com.alnolia.phone.util.ObjectSpUtil;
import com.alnolia.phone.util.AppPrefs;
import com.alnolia.phone.util.AppUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.dlna.DlnaController;
import com.alnolia.nativeproxy.NativeProxyManager;
import com.alnolia.phone.download.DownloadCenter;
import com.alnolia.phone.feature.FeatureFlags;
import com.alnolia.phone.version.AppVersion;
import com.alnolia.phone.jpush.JPushHelper;
import com.alnolia.phone.login.regisgter.RegisterManager;
import com.alnolia.phone.network.NetworkTipHelper;
import com.alnolia.phone.user.UserManager;

import java.util.Iterator;
import java.util.List;

/**
 * 
 * 整个app管理类
 */
public class PhoneKankanApplication extends Application {
	public static Context appContext;
	public static int versionCode;
	public static String versionName;
	/**
	 * A path starting at /Android/data/<package>/, with no storage root in front.
	 */
	public static String downloadDir;
	public static String apkPath;
	public static BUILD_VERSION buildVersion = BUILD_VERSION.FORMAL;

	public static boolean firstInited = false;
	public static PhoneKankanApplication instance = null;
	public static String networkOperator = Constant.DEFAULT_STR; // 网络运营商
	public static String networkOperatorName = Constant.DEFAULT_STR; // 运营商名称
	public static String manufacturer = Build.MANUFACTURER; // 厂商
	public static String model = Build.MODEL; // 型号
	public static long lastLaunchTime=0;
	/** When the application was created (ms); the player logs its times from here. */
	public static long startTime=0;
	public static long lastExitTime=0;
	public static boolean initFinished=false;

	/**
	 * The thread that ran firstInit.
	 */
	public static Thread mainThread=null;
	public static boolean energySavingEnabled = false;
	public static IWXAPI wxApi;

	/**
	 * Created in the constructor, so it posts to the thread that built the Application, which on
	 * Android is the main thread.
	 */
	private Handler mainHandler;

	public void postToMainThread(Runnable r) {
		mainHandler.post(r);
	}

	@Override
	public void onLowMemory() {
		// Frees image memory before the framework's own low-memory handling.
		PhoneVodImageLoader.getInstance().clearMemoryCache();
		super.onLowMemory();
	}

	/** 过滤器声明定义 */
	private BroadcastReceiver receiver;
	/** 第二级初始化完成 */
	public boolean secondInited = false;
	/** App可用状态 */
	public boolean appReady = false;

	private BroadcastReceiver sdCardReceiver;

	/**
	 * secondInit copies this into VersionConfig.channelId before VersionConfig.init reads its
	 * config.
	 */
	protected int getChannelId() {
		return 10;
	}

	private int firstIndex = 1;
	private int secondIndex = 2;

	public PhoneKankanApplication() {
		super();
		mainHandler = new Handler();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startTime = System.currentTimeMillis();
        Log.d("PhoneKankanApplication", "onCreate");
		// From here on, every resumed activity becomes the one getCurrentActivity returns.
		registerActivityLifecycleCallbacks(new FrontActivityTracker());
	}

	/**
	 * Replaced on each resume and never cleared on pause or destroy, so it may name an activity
	 * that is no longer in front until that activity is collected.
	 */
	private static java.lang.ref.WeakReference<android.app.Activity> frontActivity;

	/** The activity in front (the last one resumed), null before any. */
	public android.app.Activity getCurrentActivity() {
		return frontActivity == null ? null : frontActivity.get();
	}

	private static class FrontActivityTracker implements ActivityLifecycleCallbacks {
		public void onActivityResumed(android.app.Activity activity) {
			frontActivity = new java.lang.ref.WeakReference<>(activity);
		}

		public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) {
		}

		public void onActivityStarted(android.app.Activity activity) {
		}

		public void onActivityPaused(android.app.Activity activity) {
		}

		public void onActivityStopped(android.app.Activity activity) {
		}

		public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle state) {
		}

		public void onActivityDestroyed(android.app.Activity activity) {
		}
	}

	/** 视频边播边缓存的代理 */
	public static HttpProxyCacheServer videoCacheProxy = new HttpProxyCacheServer();

	/** 首次与二次初始化都已完成（由启动页以外的入口调用 initialize） */
	public static boolean initialized = false;

	/**
	 * Both stages return early when already done, so repeated calls are harmless; initialized is
	 * set even when secondInit stopped early in a side process.
	 */
	public void initialize() {
		firstInit();
		secondInit();
		initialized = true;
	}

	/**
	 * Returns JSON with "mac" and "device_id". device_id falls back to the MAC, then to
	 * ANDROID_ID, when empty; any exception, such as a refused permission, gives null.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			String device_id = tm.getDeviceId();
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 第一次初始化
	 */
	public void firstInit() {
        Log.d("PhoneKankanApplication", "firstInit start");
		// The static guard holds across instances; firstInited is set before the remaining steps,
		// so a step that throws is not retried by a later call.
		if (firstInited) {
			XLLog.d("PhoneKankanApplication", "firstInit c2");
			return;
		}
        Log.d("PhoneKankanApplication", "firstInit c3");
		instance = this;
		appContext = getApplicationContext();
		downloadDir = "/Android/data/" + getPackageName() + "/files/downloads/";
		firstInited = true;
		mainThread=Thread.currentThread();
		long begin_time = System.currentTimeMillis();

		buildVersion = BUILD_VERSION.FORMAL;
		XLLog.setDebugModeAndLevel(false, 0);
		XLLog.setDebugModeAndLevel(false, 0);
		// 最早打印一条log，以便logger 线程初始化
		XLLog.d("PhoneKankanApplication", "the first line log need put in UIThread for init logger handler ");

		 //采集崩溃信息等手机状态信息
		String channel = null;
		// When the manifest has no meta-data, the resulting exception is logged here and the
		// channel stays null, so Testin gets "guanwang".
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (Exception exception) {
			XLLog.e("PhoneKankanApplication", "META_DATA NOT FOUND ," + exception.getMessage());
		}
		if (!TextUtils.isEmpty(channel)) {
			TestinAgent.init(this, "YOUR_TESTIN_APP_KEY", channel);
		} else {
			TestinAgent.init(this, "YOUR_TESTIN_APP_KEY", "guanwang");
		}

		// Only DEBUG and TEST builds install CrashHandler for both the default thread and Testin.
		if (buildVersion != BUILD_VERSION.FORMAL) {
			// 程序崩溃后保存错误日志
			CrashHandler crashHandler = new CrashHandler(this);
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
			TestinAgent.setTestinUncaughtExceptionHandler(crashHandler);
			TestinAgent.setLocalDebug(true);// 打开调试输出
		}

		// 初始化ImageLoader图片加载框架
		PhoneVodImageLoader.getInstance();
		JPushHelper.init(appContext);
		ObjectSpUtil.setAppContext(appContext);
		// 初始化数据库
		KankanDatabaseHelper.init(getApplicationContext());
		AdStatisticsService.start();
		// Version sync runs off the calling thread, and its duration in ms is reported to
		// MobclickAgent as appOncreateInitTime.
		new Thread("AppFirstInitThread") {
			@Override
			public void run() {
				long t = System.currentTimeMillis();
				syncUserState();
				int useTime = (int) (System.currentTimeMillis() - t);
				XLLog.d("PhoneKankanApplication", "PhoneKankanApplication AppFirstInitThread 耗时:" + useTime);
				MobclickAgent.onEventValue(appContext, "appOncreateInitTime", null, useTime);
			}
		}.start();
		// Logs "null" when getDeviceInfo fails.
		XLLog.d("PhoneKankanApplication", "设备信息:" + getDeviceInfo(appContext));
		MobclickAgent.setDebugMode(false);
		int times = (int) (System.currentTimeMillis() - begin_time);
		XLLog.d("PhoneKankanApplication", "PhoneKankanApplication ," + this + ",firstInit 耗时2:" + times);
		MobclickAgent.onEventValue(this, "appOncreateTime", null, times);

        Log.d("PhoneKankanApplication", "firstInit end");
	}

	public void secondInit() {
		XLLog.d("PhoneKankanApplication", "secondInit start");
		// This guard is an instance field, unlike firstInited.
		if (secondInited) {
			XLLog.d("PhoneKankanApplication", "init(),IS_SECOND_INITED");
			return;
		}
		secondInited = true;
		XLLog.d("PhoneKankanApplication", " secondInit c1");
		VersionConfig.channelId = getChannelId();

		VersionConfig.init(getApplicationContext());
		AppConfig.init(getApplicationContext());
		XLLog.d("PhoneKankanApplication", " secondInit c2");
		long time = System.currentTimeMillis();
		wxApi = WXAPIFactory.createWXAPI(appContext, null);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		XLLog.d("PhoneKankanApplication", " secondInit c3");
		// Side processes whose names end in "remote" or "mobgiservice", e.g. "pkg:remote", stop
		// after WeChat registration and skip all services below and the appOnInitTime report.
		String process = getCurrentProcessName();
		if ((process.endsWith("remote")) || (process.endsWith("mobgiservice"))) {
			return;
		}
		// On NameNotFoundException, versionCode, versionName and apkPath keep their defaults of 0
		// and null.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			if (pi != null) {
				versionCode = pi.versionCode;
				versionName = pi.versionName;
				apkPath = pi.applicationInfo.sourceDir;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		XLLog.d("PhoneKankanApplication", " secondInit c4");

		// Media starts only on a fast CPU; Errors from it are logged, but exceptions are not
		// caught here.
		if (AppUtils.detectFastCpu()) {
			try {
				Media.init(this);
			} catch (Error e) {
				if (e != null) {
					XLLog.e("PhoneKankanApplication", e.toString());
				}
			}
		}
		XLLog.d("PhoneKankanApplication", " secondInit c4_1");
		// 检测是否平板
		AppUtils.initTabletFlag();
		XLLog.d("PhoneKankanApplication", " secondInit c4_2");
		UserManager.init();
		XLLog.d("PhoneKankanApplication", " secondInit c4_3");
		NativeProxyManager.init(this);
		XLLog.d("PhoneKankanApplication", " secondInit c4_4");
		DownloadCenter.init(this);
		XLLog.d("PhoneKankanApplication", " secondInit c4_5");

		SDCardMonitor.start(this);

		XLLog.d("PhoneKankanApplication", " secondInit c5");
		startEnergySaving();

		XLLog.d("PhoneKankanApplication", " secondInit c6");

		NetworkTipHelper.init();
		TaskExecutor.init();

		XLLog.d("PhoneKankanApplication", " secondInit c7");

		RegisterManager.init(this);

		XLLog.d("PhoneKankanApplication", " secondInit c8");
		DlnaController.init();

		XLLog.d("PhoneKankanApplication", " secondInit c9");
		/** 统计 */
		try {
			// An Error building the statistics object leaves mediaStatistic null.
			mediaStatistic = new MediaStastic(this);
		} catch (Error e) {
			if (e != null) {
				XLLog.e("PhoneKankanApplication", e.getMessage());
			}
		}

		// 侦听获取SDCard
		sdCardReceiver = new SDCardReceiver();
		IntentFilter sdcardfilter = new IntentFilter();
		sdcardfilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		sdcardfilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media mount and eject broadcasts carry file: URIs, so without this scheme the filter
		// would not match them.
		sdcardfilter.addDataScheme("file");
		registerReceiver(sdCardReceiver, sdcardfilter);
		XLLog.d("PhoneKankanApplication", " secondInit c10");

		FeatureFlags.init();
		XLLog.d("PhoneKankanApplication", " secondInit c11");
		initNetworkOperator();
		XLLog.d("PhoneKankanApplication", " secondInit c12");
		AppPrefs.getInstance().setMarkChannelVip(false);
		XLLog.d("PhoneKankanApplication", " secondInit c13");

		// Measured from just before WeChat setup, so the config loading above is not counted.
		long time2 = System.currentTimeMillis();
        int longValue = (int) (time2 - time);
        MobclickAgent.onEventValue(this, "appOnInitTime", null, longValue);

		XLLog.d("PhoneKankanApplication", " secondInit end");
	}

	@Override
	public void onTerminate() {
		XLLog.d("PhoneKankanApplication", "onTerminate start");
		AdStatisticsService.stop();
		AppPrefs.getInstance().clearLocalFragmentCurrentIndex();
		try {
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
			receiver = null;
			if (sdCardReceiver != null) {
				unregisterReceiver(sdCardReceiver);
			}
			sdCardReceiver = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		DownloadCenter.getInstance().release();

		JPushHelper.release(this);

		DlnaController.release();

		UserManager.release();
		RegisterManager.release();

		TaskExecutor.release();
		NetworkTipHelper.release();
		NativeProxyManager.unInit();
		stopEnergySaving();
		// Activities are finished before the process is killed so none is left to be restored.
		ActivityStack.getInstance().finishAll();
		MobclickAgent.onKillProcess(this);
		XLLog.d("PhoneKankanApplication", "onTerminate end");
		KankanDatabaseHelper.fini();
		// The process ends here, so the lines after killProcess are not expected to run.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		super.onTerminate();
	}

	private void initNetworkOperator() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		networkOperator = telephonyManager.getNetworkOperator(); // 运营商
		networkOperatorName = telephonyManager.getNetworkOperatorName();
	}

	/**
	 * Starts with the package name and scans running processes for this pid; if the list is null
	 * or has no match, the package name is returned.
	 */
	public String getCurrentProcessName() {
		int pid = android.os.Process.myPid();
		String processName = getPackageName();
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
		if (list != null) {
			Iterator<ActivityManager.RunningAppProcessInfo> i = list.iterator();
			while (i.hasNext()) {
				ActivityManager.RunningAppProcessInfo info = i.next();
				processName = (pid == info.pid) ? info.processName : processName;
			}
		}
		return processName;
	}

	private MediaStastic mediaStatistic;

	public enum BUILD_VERSION {
		DEBUG, TEST, FORMAL
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
	
	/**
	 * Compares the stored and current version ignoring case. A null stored value or a change (e.g.
	 * "5.1" stored, "5.2" now) sets firstOpen and the update-dialog state to true; otherwise
	 * firstOpen is false. The current version is then saved so the next launch matches.
	 */
	private void syncUserState() {
		String preKankanVersion = AppPrefs.getInstance().getKankanVersion();
		String nowKankanVersion = AppVersion.getVersion();
		// 版本号不一致时视为首次打开
		if (preKankanVersion == null || !preKankanVersion.equalsIgnoreCase(nowKankanVersion)) {
			AppPrefs.getInstance().setFirstOpen(true);
			AppPrefs.getInstance().setUpdateDialogDisplayState(true);
		} else {
			AppPrefs.getInstance().setFirstOpen(false);
		}
		AppPrefs.getInstance().saveKankanVersion();
	}


	/**
	 * Runs only when energySavingEnabled is set and the SDK is at most 22; stopEnergySaving checks
	 * the same two conditions.
	 */
	private void startEnergySaving() {
		if (!energySavingEnabled)
			return;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Intent i = new Intent(getApplicationContext(), EnergySavingService.class);
			startService(i);
		}

	}

	private void stopEnergySaving() {
		if (!energySavingEnabled)
			return;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Intent i = new Intent(getApplicationContext(), EnergySavingService.class);
			stopService(i);
		}
	}
}
