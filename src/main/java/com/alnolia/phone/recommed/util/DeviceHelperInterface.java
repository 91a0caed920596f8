/*
 * Starts downloads of apps recommended on web pages through the system DownloadManager. It guesses
 * an APK file name from the URL, saves the file to the public Downloads folder, and shows a
 * notification while it runs and when it completes. A toast tells the user the download has
 * started.
 */
package com.alnolia.phone.recommed.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.cyvolio.kankan.R;

/**
 * 网页中推荐应用的下载: 交给系统下载管理器, 完成后在通知栏提示
 */
public class DeviceHelperInterface {
    private static final String APK_MIME = "application/vnd.android.package-archive";
    private final Activity activity;

    public DeviceHelperInterface(Activity activity) {
        this.activity = activity;
    }

    public void downApp(String url) {
        // The APK MIME type makes guessFileName choose an APK extension when the URL does not show
        // one.
        String fileName = URLUtil.guessFileName(url, null, APK_MIME);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // Keeps the notification visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(activity, activity.getString(R.string.ad_app_download_start, fileName), Toast.LENGTH_SHORT).show();
    }
}
