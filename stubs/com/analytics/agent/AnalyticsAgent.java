package com.analytics.agent;

import android.content.Context;

/**
 * Stand-in for the third-party analytics SDK's agent (com.analytics.agent is not served): page visits are
 * reported to nobody; the agent only notes which page is shown.
 */
public class AnalyticsAgent {
	private static Context currentPage;

	public static void onResume(Context context) {
		currentPage = context;
	}

	public static void onPause(Context context) {
		if (currentPage == context) {
			currentPage = null;
		}
	}
}
