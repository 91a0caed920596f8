/*
 * Picks which playback activity an Intent opens and checks whether the device can play video at
 * all. A lazily built singleton logs device details, and the chosen player type is kept in a
 * static field shared by all callers. Type 1 routes to PlayActivity, and any other value routes to
 * FlvPlayActivity. isAble2Play accepts only CPUs reporting "armv7". It switches to type 1 on API
 * level 14 and up, or when no installed package is named com.adobe.flashplayer.
 */
package com.cyvolio.kankan.player.assistant;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.cyvolio.kankan.FlvPlayActivity;
import com.cyvolio.kankan.PlayActivity;
import com.cyvolio.kankan.util.Util;

import java.util.List;
import java.util.Vector;

public class PlayerAdapter {
	public static final String TAG = "PlayerAdapter";
	private static PlayerAdapter mObj = null;
	/**
	 * Static and shared by all callers; it holds -1 until the first instance is built, which turns
	 * -1 into 0.
	 */
	private static int mType = -1;
	private final static String SUPPORTED_CPU_TYPE = "armv7";
	
	/**
	 * getAppPackageName fills only the package name; the name and version are passed as null.
	 */
	private class CAppInfo {
		public String mAppName;
		public String mAppPackageName;
		public String mAppVersion;

		public CAppInfo(String strAppPackageName, String strAppName, String strAppVersion) {
			super();
			this.mAppPackageName = strAppPackageName;
			this.mAppName = strAppName;
			this.mAppVersion = strAppVersion;
		}

	}
	
	/**
	 * Filled by getAppPackageName and emptied by checkIsFlashPlugin, so the two must run in that
	 * order, as isFlashInstalled does.
	 */
	private static Vector<CAppInfo> mAppVector;
	
	public static final int FLASHPLUGIN_CHECK_OK = 0;
	
	public static final int FLASHPLUGIN_CHECK_NOT_INSTALL = 1;
	
	public static final int FLASHPLUGIN_CHECK_VERSION_LOW = 2;
		
	/**
	 * Holds the result of the last check. Only OK and NOT_INSTALL are ever assigned here.
	 */
	public int mnFlashPlugin = FLASHPLUGIN_CHECK_OK; //是否有Flash plugin插件
	
	private void findSuitablePlayer() {
		Util.printLog("Model: " + Build.MODEL);
		Util.printLog("PRODUCT:" + Build.PRODUCT);
		Util.printLog("MANUFACTURER:" + Build.MANUFACTURER);
		Util.printLog("SDK:" + Build.VERSION.SDK);
		Util.printLog("RELEASE:" + Build.VERSION.RELEASE);
		
		// Default player is flv player.
		if (-1 == mType) {
			mType = 0;
		}
		Util.log(TAG, "Player type is :" + mType);
		Util.printLog("Player type is :" + mType);
	}
	
	private PlayerAdapter() {
		findSuitablePlayer();
	}
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static PlayerAdapter getInstance() {
		if (null == mObj) {
			mObj = new PlayerAdapter();
		}
		return mObj;
	}
	
	/**
	 * Passing false only sets the target class on the Intent, leaving the caller to start it.
	 */
	public void startActivity(Intent i, Context context, boolean isNeededStarted) {
		switch (mType) {
			case 0:
				i.setClass(context, FlvPlayActivity.class);
				break;
				
			case 1:
				i.setClass(context, PlayActivity.class);
				break;
				
			default:
				i.setClass(context, FlvPlayActivity.class);
				break;
		}
		
		if (isNeededStarted) {
			context.startActivity(i);
		}
	}
	
	public int getCurPlayerType() {
		return mType;
	}
	
	public void setPlayerType(int nType) {
		mType = nType;
	}
	
	private static final int ANDROID_LEVEL_4_0 = 14;
	
	/**
	 * 看看可不可以播放？
	 */
	public boolean isAble2Play(Context context) {
		// The result is false only for a non-armv7 CPU; the Flash check changes mType, never the
		// return value.
		boolean bRet = true;
		
		//1. Check CPU version
		if (false == isCPUTypeArmV7()) {
			bRet = false;
			Util.showToast(context, "很抱歉，看看暂不支持该机型的视频播放!", Toast.LENGTH_LONG);
		} else {
			//2. Check Flash plugin
			if (Build.VERSION.SDK_INT >= ANDROID_LEVEL_4_0 || !isFlashInstalled(context)) {
				mType = 1;
			}
		}
		
		return bRet;
	}
	
	public boolean isFlashInstalled(Context context) { 
		getAppPackageName(context);
		mnFlashPlugin = checkIsFlashPlugin(null);
		if (FLASHPLUGIN_CHECK_OK == mnFlashPlugin) { //已安装
			return true;
		}
		return false;
	}
	
	public static boolean isCPUTypeArmV7() {
		boolean rst = false;
	
		String cpuInfo = Util.getCpuInfo();
		Util.log(TAG, "cpu info:" + cpuInfo);
		
		if (null != cpuInfo) {
			// Matching is a case-insensitive substring test, so "ARMv7 Processor" passes; null CPU
			// info gives false.
			if (cpuInfo.toLowerCase().contains(SUPPORTED_CPU_TYPE)) {
				rst = true;
			}
		}
		
		return rst;
	}
	
	private int checkIsFlashPlugin(String strVersion)
	{
		int nRet = FLASHPLUGIN_CHECK_NOT_INSTALL;

		// strVersion is only logged.
		Util.log(TAG, " strVersion : " + strVersion);

		try {
			final String FLASHPLUGIN_COTTED_PACKAGENAME = "com.adobe.flashplayer";

			int nSize = mAppVector.size();
			// The whole list is scanned, and any single match yields OK.
			for (int i = 0; i < nSize; i++) {
				CAppInfo appInfo = mAppVector.get(i);
				if (null == appInfo) {
					continue;
				}

				String strTemp = appInfo.mAppPackageName;
				if (FLASHPLUGIN_COTTED_PACKAGENAME.equals(strTemp)) {
					nRet = FLASHPLUGIN_CHECK_OK;
				}
			}
		} catch (Exception e) {
		} finally {
			// The list is emptied even if the scan throws, and the exception is swallowed, so nRet
			// keeps whatever was found before it.
			mAppVector.clear();
		}

		return nRet;
	}
	
	// 使用PackageManager查询系统机子上所有的应用程序信息
	private void getAppPackageName(Context context) {
		mAppVector = new Vector<CAppInfo>();

		PackageManager manager = context.getPackageManager();
		List<PackageInfo> packs = manager.getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if (null == p) {
				continue;
			}

			// Packages without a versionName are never added, so they cannot count as installed.
			if (null == p.versionName) {
				continue;
			}

			CAppInfo appInfo = new CAppInfo(p.packageName, null, null);
			mAppVector.addElement(appInfo);
		}
	}
}
