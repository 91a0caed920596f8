/*
 * Stateless helpers for converting dp to pixels, reading a view's on-screen position and toggling
 * the window's full-screen flag.
 */
package com.cyvolio.kankan.player.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * 播放器界面的尺寸和位置工具。
 */
public class ViewUtils {

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
		// 0.5 gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 视图左上角在屏幕上的横坐标。 */
	public static int getScreenX(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[0];
	}

	public static int getScreenY(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Index 1 of the two-element array filled by getLocationOnScreen holds the top edge.
		return location[1];
	}

	/** 进入或退出全屏(隐藏状态栏)。 */
	public static void setFullScreen(Activity activity, boolean fullScreen) {
		// A null activity is ignored.
		if (activity == null) {
			return;
		}
		if (fullScreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
