package com.alnolia.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * App-wide settings read once at start: whether this is a debuggable build, and the release channel from the
 * manifest's UMENG_CHANNEL meta-data.
 */
public class AppConfig {
	public static boolean debuggable = false;
	public static String channel = "guanwang";

	public static void init(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		debuggable = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		try {
			ApplicationInfo meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					android.content.pm.PackageManager.GET_META_DATA);
			if (meta.metaData != null && meta.metaData.getString("UMENG_CHANNEL") != null) {
				channel = meta.metaData.getString("UMENG_CHANNEL");
			}
		} catch (Exception e) {
		}
	}
}
