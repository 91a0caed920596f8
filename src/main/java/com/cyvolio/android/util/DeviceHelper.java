/*
 * Caches the screen size in static fields; a width of 0 means not yet read, so getScreenWidth
 * loads it from the first activity passed.
 */
package com.cyvolio.android.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 设备屏幕信息
 */
public class DeviceHelper {
	private static int screenWidth;
	private static int screenHeight;

	/** 读取并记下当前屏幕的宽高(像素) */
	public static void loadScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/** 屏幕宽度(像素), 尚未读取时先读取 */
	public static int getScreenWidth(Activity activity) {
		if (screenWidth == 0) {
			loadScreenInfo(activity);
		}
		return screenWidth;
	}
}
