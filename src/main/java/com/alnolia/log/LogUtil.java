/*
 * Passes a message to XLLog.d under the fixed tag "LogUtil".
 */
package com.alnolia.log;

import com.cyvolio.common.base.XLLog;

public class LogUtil {
	public static void debug(String msg) {
		XLLog.d("LogUtil", msg);
	}
}
