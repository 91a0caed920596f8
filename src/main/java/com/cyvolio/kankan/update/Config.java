/*
 * Reads the installed version name for this package from PackageManager; a failed lookup prints
 * the trace and yields an empty string.
 */
package com.cyvolio.kankan.update;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 升级相关的配置：当前安装的版本
 */
public class Config {

	/** 当前版本名(versionName)，取不到时返回空串 */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
