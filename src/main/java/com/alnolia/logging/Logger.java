package com.alnolia.logging;

import com.cyvolio.common.base.XLLog;

/**
 * 按类记录的日志: 消息中的"{}"依次换成参数。
 */
public class Logger {
	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz.getSimpleName());
	}

	private static String format(String message, Object... args) {
		StringBuilder sb = new StringBuilder();
		int from = 0, arg = 0;
		for (int at; (at = message.indexOf("{}", from)) >= 0 && arg < args.length; from = at + 2) {
			sb.append(message, from, at).append(args[arg++]);
		}
		return sb.append(message.substring(from)).toString();
	}

	public void debug(String message, Object... args) {
		XLLog.d(tag, format(message, args));
	}

	public void info(String message, Object... args) {
		XLLog.i(tag, format(message, args));
	}

	public void warn(String message, Object... args) {
		XLLog.w(tag, format(message, args));
	}
}
