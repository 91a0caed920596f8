/*
 * Reads the default display's metrics through the application context's WindowManager and returns
 * the width or height in pixels.
 */
package com.alnolia.phone.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alnolia.phone.app.PhoneKankanApplication;

/** * 常用方法集合 */
public class ScreenUtil {
	/** 获取设备屏幕宽度，单位px，各分辩率真实像素 */
	public static int getScreenWidth() {
		WindowManager wm = (WindowManager) PhoneKankanApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		// getMetrics reports the size available to the app in the current orientation, so width
		// and height swap when the screen rotates.
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	/** 获取设备屏幕高度，单位px，各分辩率真实像素 */
	public static int getScreenHeight() {
		WindowManager wm = (WindowManager) PhoneKankanApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}
}
