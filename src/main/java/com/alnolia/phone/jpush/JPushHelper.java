package com.alnolia.phone.jpush;

import android.app.Activity;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts and stops push for the app and reports each screen's resume and pause to it.
 */
public class JPushHelper {
    public static void init(Context context) {
        JPushInterface.init(context);
    }

    public static void release(Context context) {
        JPushInterface.stopPush(context);
    }

    public static void onResume(Activity activity) {
        JPushInterface.onResume(activity);
    }

    public static void onPause(Activity activity) {
        JPushInterface.onPause(activity);
    }
}
