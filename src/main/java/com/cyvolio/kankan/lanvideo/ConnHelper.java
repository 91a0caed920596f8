/*
 * Keeps at most one modal progress dialog for connection waits in a static field, and converts
 * dotted IPv4 text to a number.
 */
package com.cyvolio.kankan.lanvideo;

import android.app.ProgressDialog;
import android.content.Context;

/** 连接过程中的等待提示框,以及IP地址的转换 */
public class ConnHelper {
	private static ProgressDialog mConnTip;

	public static void showConnTip(Context context, String msg) {
		showConnTip(context, msg, false);
	}

	/** 同一时刻只显示一个提示框,cancelable为true时可以用返回键取消 */
	public static void showConnTip(Context context, String msg, boolean cancelable) {
		closeConnTip();
		try {
			// If showing throws, the field stays null, so a later closeConnTip has nothing to
			// dismiss.
			mConnTip = ProgressDialog.show(context, null, msg, true, cancelable);
		} catch (Exception e) {
			e.printStackTrace();
			mConnTip = null;
		}
	}

	public static void closeConnTip() {
		if (mConnTip != null) {
			try {
				mConnTip.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mConnTip = null;
		}
	}

	/** "192.168.1.5" 转为 0xC0A80105,格式不对时返回 0 */
	public static long ipToLong(String ip) {
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) {
			return 0;
		}
		long value = 0;
		try {
			for (String part : parts) {
				int n = Integer.parseInt(part);
				if (n < 0 || n > 255) {
					return 0;
				}
				// Each octet shifts in from the right: 192, 168, 1, 5 gives 0xC0A80105 =
				// 3232235781, and the long keeps that value positive.
				value = (value << 8) | n;
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return value;
	}
}
