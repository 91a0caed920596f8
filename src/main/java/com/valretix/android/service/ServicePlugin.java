/*
 * Client-side entry point that packs requests (analytics reports, downloads, payment records, game
 * logs, push and feature config) into a Bundle tagged with an action string. Each request is
 * delivered by starting the background service. generateServiceIntent decides which installed copy
 * of the service receives it: a running copy in another package with an equal or higher version is
 * reused, while an older one is stopped and this app's own copy is started. onInitialize must run
 * before any request method, because startService uses the context it stores.
 */
package com.valretix.android.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import com.valretix.lib.internal.ResourceManager;
import com.valretix.lib.plugin.BasePlugin;
import com.valretix.lib.util.AppUtils;

import java.util.List;

import org.json.JSONArray;

public class ServicePlugin extends BasePlugin {
	/**
	 * Set only in onInitialize and null before that, and startService dereferences it.
	 */
	private Context context;

	private ResourceManager resourceManager;

	private static ServicePlugin instance;
	private static final String TAG = "ServicePlugin";
	/**
	 * These action values must match the strings that ValretixService.onStartCommand compares
	 * against.
	 */
	private static String actionAnalysis = "action_analysis";
	private static String actionAnalysisExternal = "action_analysis_external";
	private static String actionAnalysisList = "action_analysis_list";
	private static String actionDownload = "action_download";
	private static String actionRecordPayment = "record_payment";
	private static String actionUpdateGameLog = "updateGameLog";
	private static String actionUpdateFunConfig = "update_fun_config";
	private static String actionPush = "push";

	private String appKey;

	private ServicePlugin() {
	}

	public static synchronized ServicePlugin getInstance() {
		if (instance == null) {
			instance = new ServicePlugin();
		}
		return instance;
	}

	/**
	 * Order matters here: resources load before the first service start. That first start carries
	 * no action and only makes sure the service is running.
	 */
	@Override
	protected void onInitialize(Context context) {
		this.context = context;

		// 初始化资源管理器
		initResource(context);

		// 开启服务
		startService(null);
	}

	/**
	 * Creates the resource manager only once, but adds the service's zh_CN string resources and
	 * reloads them on every call.
	 */
	public void initResource(Context context) {
		if (this.resourceManager == null) {
			this.resourceManager = new ResourceManager(context);
		}
		this.resourceManager.addResources("valretix/service", "string-zh_CN",
				new String[] { "values.xml" });
		this.resourceManager.load();
	}

	public Drawable getDrawable(String resKey) {
		return this.resourceManager.getDrawable(resKey);
	}

	public String getString(String resKey) {
		return this.resourceManager.getString(resKey);
	}

	public void adAnalysis(int type, String extras) {
		Bundle bundle = new Bundle();
		bundle.putString("action", actionAnalysis);
		bundle.putInt("type", type);
		bundle.putString("extras", extras);
		startService(bundle);
	}

	/**
	 * Only types of 10 and above are sent; for a lower type nothing happens.
	 */
	public void adAnalysis(int type, String pkg, String product_v) {
		if (type >= 10) {
			Bundle bundle = new Bundle();
			bundle.putString("action", actionAnalysisExternal);
			bundle.putInt("type", type);
			bundle.putString("targetPkg", pkg);
			bundle.putString("product_v", product_v);
			startService(bundle);
		}
	}

	/**
	 * The array travels as its JSON text, and the service rebuilds it into a JSONArray.
	 */
	public void adAnalysis(int type, JSONArray array) {
		Bundle bundle = new Bundle();
		bundle.putString("action", actionAnalysisList);
		bundle.putInt("type", type);
		bundle.putString("array", array.toString());
		startService(bundle);
	}

	public void startService(Bundle bundle) {
		Intent intent = generateServiceIntent(context, bundle);
		if (intent != null) {
			context.startService(intent);
		} else {
			Log.e(TAG, "service start failed");
		}
	}

	/**
	 * Looks through up to 1000 running services for one whose class name equals ValretixService.
	 * It then reads that package's manifest entry for the service and parses its label, with the
	 * prefix version: removed, as an integer. Example: label version:6 gives 6, which is below
	 * VERSION 8, so that copy is stopped and the intent targets this app's package. Label
	 * version:9 sends the intent to the other package instead. With no running copy the version
	 * stays -1 and this app's own service is used.
	 */
	public static Intent generateServiceIntent(Context context, Bundle bundle) {
		// 生成service intent
		String serviceClassName = ValretixService.class.getName();
		PackageManager packageManager = context.getPackageManager();
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = manager
				.getRunningServices(1000);
		ActivityManager.RunningServiceInfo targetServiceInfo = null;
		int targetServiceVersion = -1;
		if (serviceList != null && serviceList.size() > 0) {
			try {
				logic: {
					boolean found = false;
					for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
						if (serviceInfo.service.getClassName().equals(
								serviceClassName)) {
							PackageInfo packageInfo = packageManager
									.getPackageInfo(serviceInfo.service
											.getPackageName(),
											PackageManager.GET_SERVICES);
							for (ServiceInfo si : packageInfo.services) {
								if (si.name.equals(serviceClassName)) {
									targetServiceInfo = serviceInfo;
									targetServiceVersion = Integer.parseInt(si
											.loadLabel(packageManager)
											.toString()
											.replace("version:", ""));
									found = true;
									break;
								}
							}
						}
						// Leaves the outer scan as soon as a match is recorded, so the first
						// matching running service decides the target.
						if (found) {
							break logic;
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				if (ServiceSettings.debug)
					e.printStackTrace();
			}
		}
		Intent intent = new Intent();
		if (targetServiceVersion == -1) {
			intent.setComponent(new ComponentName(context.getPackageName(),
					serviceClassName));
		} else {
			if (targetServiceVersion < ValretixService.VERSION) {
				// 停止旧版本的服务
				Intent deprecatedIntent = new Intent();
				deprecatedIntent.setComponent(targetServiceInfo.service);
				context.stopService(deprecatedIntent);
				intent.setComponent(new ComponentName(context.getPackageName(),
						serviceClassName));
			} else {
				intent.setComponent(new ComponentName(
						targetServiceInfo.service.getPackageName(),
						serviceClassName));
			}
		}

		// package_name always carries the calling app's package, and any request bundle is merged
		// on top of it.
		intent.putExtra("package_name", context.getPackageName());
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}

	/**
	 * statisticsType defaults to 0 in this overload.
	 */
	public void download(String pkg, String url, String name, int type,
			String md5, String extras) {
		download(pkg, url, name, type, md5, 0, extras);
	}

	public void download(String pkg, String url, String name, int type,
			String md5, int statisticsType, String extras) {
		// An app that is already installed is launched instead of being downloaded again;
		// otherwise the request goes to the service.
		Context context = getApplicationContext();
		if (AppUtils.isAppInstalled(context, pkg)) {
			AppUtils.launchApp(pkg, context);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("action", actionDownload);
			bundle.putString("download_package", pkg);
			bundle.putString("download_name", name);
			bundle.putString("download_url", url);
			bundle.putInt("download_type", type);
			bundle.putString("download_md5", md5);
			bundle.putString("download_extras", extras);
			bundle.putInt("download_statistics_type", statisticsType);
			startService(bundle);
		}
	}

	public void recordPayment(String pkg, String money) {
		Bundle bundle = new Bundle();
		bundle.putString("action", actionRecordPayment);
		bundle.putString("payment_money", money);
		bundle.putString("payment_pkg", pkg);
		startService(bundle);
	}

	/**
	 * Starts the service with no action, and onStartCommand returns without dispatching anything.
	 */
	public void startService() {
		startService(null);
	}

	public void updateGameLog(String packageName, String gameName,
			String appkey, String channelId) {
		Bundle bundle = new Bundle();
		bundle.putString("action", actionUpdateGameLog);
		bundle.putString("package_name", packageName);
		bundle.putString("game_name", gameName);
		bundle.putString("appkey", appkey);
		bundle.putString("channel_id", channelId);
		startService(bundle);
	}

	/**
	 * 更新功能点配置
	 */
	public void updateFunconfig(String jsonStr) {
		Bundle bundle = new Bundle();
		bundle.putString("action", actionUpdateFunConfig);
		bundle.putString("fun_config", jsonStr);
		startService(bundle);
	}

	public String getAppKey() {
		return this.appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void push(int subType, String bid, String gpkg, String channel,
			String consumerKey) {
		Bundle bundle = new Bundle();
		bundle.putString("action", actionPush);
		bundle.putInt("subtype", subType);
		bundle.putString("bid", bid);
		bundle.putString("consumerkey", consumerKey);
		bundle.putString("channel", channel);
		bundle.putString("gpkg", gpkg);
		startService(bundle);
	}

	public String getVersion() {
		return "1.4.0";
	}

	/**
	 * Reads channel_id from the private valretix_sp preferences of the application context.
	 * Returns null when nothing has been stored.
	 */
	public String getChannelId() {
		SharedPreferences sp = this.getApplicationContext()
				.getSharedPreferences("valretix_sp", Context.MODE_PRIVATE);
		String channelId = sp.getString("channel_id", null);
		return channelId;
	}
}
