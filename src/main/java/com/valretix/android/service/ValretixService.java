/*
 * Background Android service that receives request intents from ServicePlugin and routes each one
 * by its action extra. Targets are analytics, downloads, payment and game-log recording, push, and
 * feature config. onCreate installs a crash handler, initializes shared settings and plugins,
 * starts the worker thread and analytics, and registers package-install and connectivity
 * receivers. It then starts download and push handling, and onDestroy stops and unregisters these.
 * VERSION is read by ServicePlugin to decide whether a running copy from another package is kept
 * or replaced.
 */
package com.valretix.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.valretix.android.ad.AdBlockConfigManager;
import com.valretix.android.ad.AdEnvironment;
import com.valretix.android.service.analysis.AnalysisManager;
import com.valretix.android.service.download.DownloadController;
import com.valretix.android.service.event.ServiceWorkerThread;
import com.valretix.android.service.push.PushManager;
import com.valretix.lib.config.LibConfig;
import com.valretix.lib.plugin.PluginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心服务
 */
public class ValretixService extends Service {

	private static final String TAG = "ValretixService";
	private BroadcastReceiver pkgChangedReceiver;
	private BroadcastReceiver networkReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "ValretixService onCreate-------");
		// Installed first so that failures during init and the later setup reach the crash
		// handler. It becomes the default handler for every thread in the process.
		Thread.setDefaultUncaughtExceptionHandler(new ServiceCrashHandler(this));
		init();
		// 事件广播监听
		activeReceivers();
		// 后台下载
		activeDownload(this);
		// push服务相关
		activePush(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		// A null intent, or one without an action such as the plain start from
		// ServicePlugin.onInitialize, gets nothing beyond the base class behaviour.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		String action = intent.getStringExtra("action");
		if (action == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		if (ServiceSettings.debug) {
			Log.d(TAG, "action:" + action);
		}
		if (action.equals("updateGameLog")) {
			// 记录游戏启动日志
			String packageName = intent.getStringExtra("package_name");
			String gameName = intent.getStringExtra("game_name");
			String channelId = intent.getStringExtra("channel_id");
			String appkey = intent.getStringExtra("appkey");
			ServiceCore.updateGameLog(packageName, gameName, appkey, channelId);
		} else if (action.equals("action_analysis")) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				int type = extras.getInt("type");
				String json = extras.getString("extras");
				// Passes null because init() has already called getInstance(this) before any
				// command arrives.
				AnalysisManager.getInstance(null).report(type, json);
			}
		} else if (action.equals("action_analysis_list")) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				int type = extras.getInt("type");
				String json = extras.getString("array");
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(json);
					AnalysisManager.getInstance(null).reportList(type, jsonArray);
				} catch (JSONException e) {
					if (ServiceSettings.debug)
						e.printStackTrace();
				}
			}
		} else if (action.equals("action_analysis_external")) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				int type = extras.getInt("type");
				String targetPkg = extras.getString("targetPkg");
				String productVersion = extras.getString("product_v");
				AnalysisManager.getInstance(null).reportExternal(type, targetPkg, productVersion);
			}
		} else if (action.equals("action_download")) {
			if (intent.getExtras() != null) {
				// 下载服务
				DownloadController client = DownloadController
						.getInstance(this);
				// Uses defaults when the extras are absent: type 1 and statistics type -1. A null
				// name is derived from the URL.
				int type = intent.getIntExtra("download_type", 1);
				String name = intent.getStringExtra("download_name");
				String url = intent.getStringExtra("download_url");
				int statisticsType = intent.getIntExtra(
						"download_statistics_type", -1);
				String pkg = intent.getStringExtra("download_package");
				String md5 = intent.getStringExtra("download_md5");
				String extras = intent.getStringExtra("download_extras");
				if (name == null) {
					name = AdBlockConfigManager.UrlHelper.getFileName(url);
				}
				client.download(name, url, pkg, statisticsType, type, md5, extras);
			}

		} else if (action.equals("record_payment")) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String pkg = extras.getString("payment_pkg");
				String money = extras.getString("payment_money");
				ServiceCore.recordPayment(pkg, money);
			}
		} else if (action.equals("push")) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				int subType = extras.getInt("subtype");
				String bid = extras.getString("bid");
				String ck = extras.getString("consumerkey");
				String channel = extras.getString("channel");
				String gpkg = extras.getString("gpkg");
				// 执行push动作
				PushManager.getInstance(this).push(subType, bid, gpkg,
						channel, ck);
			}
		} else if (action.equals("update_fun_config")) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				try {
					// Accepts two formats. The first is a fun_config JSON string whose three
					// booleans are all required; a missing one throws, and the update is skipped.
					// The second is separate allow_voice and allow_pause extras, with quitting
					// then forbidden.
					boolean newFunConfig = extras.containsKey("fun_config");
					ServiceCore.FunConfig config = new ServiceCore.FunConfig();
					if (newFunConfig) {
						JSONObject object = new JSONObject(extras.getString("fun_config"));
						config.allowVoice = object.getBoolean("allow_voice");
						config.allowPause = object.getBoolean("allow_pause");
						config.allowQuit = object.getBoolean("allow_quit");
					} else {
						config.allowVoice = extras.getBoolean("allow_voice");
						config.allowPause = extras.getBoolean("allow_pause");
						config.allowQuit = false;
					}
					// The same config object goes to both ServiceCore and the download controller,
					// so both see identical flags.
					ServiceCore.setFunConfig(config);
					DownloadController.getInstance(this).setFunConfig(config);
				} catch (Exception e) {
					Log.e(TAG, "update_fun_config failed", e);
				}
			}
		}

		// Every branch ends here, so the restart mode is whatever Service.onStartCommand returns.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * LibConfig.init must run before its debug flag is copied, and plugins must be loaded before
	 * the lookup. The plugin registered as service is cast to ServicePlugin and receives the app
	 * key from ad_preferences, which is null if unset.
	 */
	private void init() {
		AdEnvironment.set(ServiceSettings.environment);
		ServiceCore.init(this);
		LibConfig.init(this);
		String appKey = getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getString("appkey", null);
		ServiceSettings.debug = LibConfig.debug;
		PluginManager pluginManager = PluginManager.getInstance(this);
		pluginManager.loadPlugins();
		ServicePlugin plugin = (ServicePlugin) pluginManager.getPlugin("service");
		plugin.setAppKey(appKey);
		new ServiceWorkerThread().start();
		AnalysisManager.getInstance(this).start();
	}

	private void activeReceivers() {
		// 注册监听应用安装
		activePkgChangedReceiver();
		// 注册网络监听
		registerNetworkReceiver();
	}

	private void activePkgChangedReceiver() {
		if (pkgChangedReceiver == null) {
			pkgChangedReceiver = new PackageAddedReceiver(this);
		}
		IntentFilter intentFilter = new IntentFilter();
		// The package data scheme is needed so that PACKAGE_ADDED broadcasts, which carry a
		// package: URI, match the filter.
		intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		intentFilter.addDataScheme("package");
		registerReceiver(this.pkgChangedReceiver, intentFilter);
	}

	private void registerNetworkReceiver() {
		// Receivers are created only once but re-registered on each call. onDestroy unregisters
		// only the receivers that were created.
		if (this.networkReceiver == null) {
			this.networkReceiver = new NetworkChangeReceiver(this);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(this.networkReceiver, intentFilter);
	}

	public void activePush(Context context) {
		PushManager.getInstance(context).start();
	}

	public void activeDownload(Context context) {
		DownloadController.getInstance(context)
				.start();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
		// Teardown order: downloads stop and ServiceCore is released before the receivers are
		// unregistered and analytics stops.
		DownloadController.getInstance(this).stop();
		ServiceCore.release();
		if (this.pkgChangedReceiver != null) {
			unregisterReceiver(this.pkgChangedReceiver);
		}
		if (this.networkReceiver != null) {
			unregisterReceiver(this.networkReceiver);
		}
		AnalysisManager.getInstance(this).stop();
	}

	/**
	 * ServicePlugin.generateServiceIntent compares this with the version parsed from a running
	 * copy's label. A lower label causes that copy to be stopped.
	 */
	public static final int VERSION = 8;
}
