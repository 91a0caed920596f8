package com.testin.agent;

import android.content.Context;

/**
 * Stand-in for the Testin crash-reporting SDK (not served): keeps the key, channel and handler it is given and
 * reports nothing.
 */
public class TestinAgent {
	private static TestinUncaughtExceptionHandler handler;

	public static void init(Context context, String appKey, String channel) {
	}

	public static void setTestinUncaughtExceptionHandler(TestinUncaughtExceptionHandler h) {
		handler = h;
	}

	public static void setLocalDebug(boolean debug) {
	}
}
