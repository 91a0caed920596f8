package com.alnolia.config;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The installed build's version and the channel it was released to. The application sets channelId before init.
 */
public class VersionConfig {
	public static int channelId = 0;
	public static int versionCode = 0;
	public static String versionName = "";

	public static void init(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
			versionName = pi.versionName;
		} catch (Exception e) {
			versionCode = 0;
		}
	}
}
