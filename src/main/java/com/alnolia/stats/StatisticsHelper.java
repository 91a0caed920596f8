/*
 * Pairs page-time calls to the analytics agent: onResume remembers the activity so that onPause
 * can pass it on, and onPause without a prior resume does nothing.
 */
package com.alnolia.stats;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 页面使用时长统计(友盟): 页面显示时onResume, 离开时onPause。
 */
public class StatisticsHelper {
	private static Activity current;

	public static void onResume(Activity activity) {
		current = activity;
		MobclickAgent.onResume(activity);
	}

	public static void onPause() {
		if (current != null) {
			MobclickAgent.onPause(current);
			current = null;
		}
	}
}
