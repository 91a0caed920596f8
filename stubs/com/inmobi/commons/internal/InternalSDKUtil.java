package com.inmobi.commons.internal;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for InMobi's SDK helper (the ad SDK is not served): the callers only take a Context
 * from it, the application's.
 */
public class InternalSDKUtil {

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
