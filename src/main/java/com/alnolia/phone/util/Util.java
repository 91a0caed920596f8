package com.alnolia.phone.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Network state and keyboard shortcuts for screens.
 */
public class Util {

    /** Whether the active connection is a mobile (cellular) one. */
    public static boolean isMobileNetwork(Context context) {
        return AppUtils.isMobileConnected(context);
    }

    /** Whether any network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkConnected(context);
    }

    /** Closes the soft keyboard of the activity's focused view, if any. */
    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ViewUtil.hideSoftKeyboard(focus);
        }
    }
}
