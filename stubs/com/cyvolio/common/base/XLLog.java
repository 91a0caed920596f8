package com.cyvolio.common.base;

import android.util.Log;

/**
 * Stand-in for the maker's logging class (com.cyvolio.common is not served): writes to android.util.Log.
 * With debug mode off only warnings and errors are written; with it on, every message at or above the level.
 */
public class XLLog {

	public enum LogLevel {
		LOG_LEVEL_VERBOSE, LOG_LEVEL_DEBUG, LOG_LEVEL_INFO, LOG_LEVEL_WARN, LOG_LEVEL_ERROR
	}

	private static boolean debugMode = false;
	private static LogLevel level = LogLevel.LOG_LEVEL_VERBOSE;

	public static void setDebugModeAndLevel(boolean debug, int logLevel) {
		debugMode = debug;
		LogLevel[] levels = LogLevel.values();
		level = levels[Math.max(0, Math.min(logLevel, levels.length - 1))];
	}

	public static LogLevel getLogLevel() {
		return level;
	}

	private static void write(LogLevel msgLevel, String tag, String msg) {
		if (msgLevel.ordinal() < LogLevel.LOG_LEVEL_WARN.ordinal() && (!debugMode || msgLevel.ordinal() < level.ordinal())) {
			return;
		}
		Log.println(Log.VERBOSE + msgLevel.ordinal(), String.valueOf(tag), String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		write(LogLevel.LOG_LEVEL_VERBOSE, tag, msg);
	}

	public static void d(String tag, String msg) {
		write(LogLevel.LOG_LEVEL_DEBUG, tag, msg);
	}

	public static void i(String tag, String msg) {
		write(LogLevel.LOG_LEVEL_INFO, tag, msg);
	}

	public static void w(String tag, String msg) {
		write(LogLevel.LOG_LEVEL_WARN, tag, msg);
	}

	public static void e(String tag, String msg) {
		write(LogLevel.LOG_LEVEL_ERROR, tag, msg);
	}
}
