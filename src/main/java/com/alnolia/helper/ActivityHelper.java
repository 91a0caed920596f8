package com.alnolia.helper;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Remembers the screen size of the last activity that called init.
 */
public class ActivityHelper {
	private static int screenWidth = 0;
	private static int screenHeight = 0;

	public static void init(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}
}
