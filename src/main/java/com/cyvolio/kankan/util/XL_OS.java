/*
 * Returns the running device's Android API level, read from Build.VERSION.SDK_INT.
 */
package com.cyvolio.kankan.util;

import android.os.Build;

/**
 * 系统版本信息
 */
public class XL_OS {

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}
}
