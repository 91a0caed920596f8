/*
 * Clears the app's download notification whenever a broadcast arrives, whatever its action. It
 * cancels by the same tag and id the activity uses when posting.
 */
package com.cyvolio.kankan;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvolio.kankan.util.Util;

public class KankanReceiver extends BroadcastReceiver {
    private static final String TAG = "KankanReceiver";

    public static final String ACTION = "com.cyvolio.kankan.NOTIFY_DOWNLOAD_UPDATE";
    public static final String NOTIFY_TAG = "kankan_receiver";
    public static final int NOTIFY_ID = 810;

    @Override
    public void onReceive(Context context, Intent intent) {
        Util.log(TAG, "Action:" + intent.getAction());
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling a tag and id with nothing posted does nothing.
        notificationManager.cancel(NOTIFY_TAG, NOTIFY_ID);
    }

}
