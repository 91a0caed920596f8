/*
 * Forwards ad statistics requests from the app to AdStatisticsReporter through started-service
 * Intents. The static helpers put a request's data into Intent extras and call startService;
 * onStartCommand reads those extras back on a new background thread. onStartCommand checks the
 * extras in a fixed order: the finish-report flag first, then the Valretix flag, then the
 * advertisement and request type pair. The extra-name fields are the only contract between the two
 * sides, so a key that is renamed on one side alone silently drops those reports.
 */
package com.alnolia.phone.advertisement.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alnolia.log.LogUtil;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.advertisement.Advertisement;

/**
 * 处理与广告统计有关的服务
 */
public class AdStatisticsService extends Service {

    /** 广告信息 */
    static public String advertisementExtra = "advertisement";

    /** 广告请求类型 */
    static public String requestTypeExtra = "request_type";

    /** 广告条目索引 */
    static public String adItemIdExtra = "ad_item_id";

    /** 强制统计上报 */
    static public String finishReportExtra = "finish_report";

    static public String downFlashAdExtra = "down_flash_ad";

    /** 广告是否来自米迹 */
    static public String adIsValretixExtra = "ad_is_valretix";

    /** 米迹传过来的url */
    static public String adStatisticsUrlExtra = "ad_statistics_url";

    /**
     * Sends one ad event to the service. The service reads advertisement and requestType back with
     * getSerializableExtra, and Item is the index into advertisement.items of the entry that gets
     * reported.
     */
    public static void reportAdEvent(Context context, AdEventType.RequestType requestType,
            Advertisement advertisement, int Item) {
        Intent intent = new Intent(context, AdStatisticsService.class);
        intent.putExtra(advertisementExtra, advertisement);
        intent.putExtra(requestTypeExtra, requestType);
        intent.putExtra(adItemIdExtra, Item);
        context.startService(intent);
    }
    
    /** 上报米迹传过来的url即可 */
    public static void reportValretixUrl (Context context, String urlKind) {
        // Setting the Valretix flag sends this intent to reportValretix before any advertisement
        // extras are checked, so only the URL string is needed here.
        Intent intent = new Intent(context, AdStatisticsService.class);
        intent.putExtra(adStatisticsUrlExtra, urlKind);
        intent.putExtra(adIsValretixExtra, true);
        context.startService(intent);
    }

    /** Starts the service with the application. */
    public static void start() {
        // Uses the application context, so it works without an activity. The intent has no extras,
        // so onStartCommand's worker thread takes no branch and the call only creates the service.
        PhoneKankanApplication.appContext.startService(new Intent(PhoneKankanApplication.appContext, AdStatisticsService.class));
    }

    /** Stops the service when the application ends. */
    public static void stop() {
        // Uses the same application context and component as start(), so it matches the running
        // service regardless of which context started it.
        PhoneKankanApplication.appContext.stopService(new Intent(PhoneKankanApplication.appContext, AdStatisticsService.class));
    }

    /**
     * 强制所有待上报的广告数据进行上报
     */
    public static void reportFinish(Context context) {
        // The finish flag is checked first in onStartCommand, so an intent carrying it never
        // reaches the other branches.
        Intent intent = new Intent(context, AdStatisticsService.class);
        intent.putExtra(finishReportExtra, true);
        context.startService(intent);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug("ad statistics service oncreate");
    }

    /**
     * Each start request gets its own thread, so the reporter's work runs off the main thread and
     * several starts can report at the same time.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        LogUtil.debug("ad statistics service onStartCommand");
        Thread reportThread = new Thread() {
            @Override
            public void run() {
                if (intent != null) {
                    // The return after reportFinish ends this request, so any other extras on the
                    // same intent are ignored.
                    boolean finishReport = intent.getBooleanExtra(finishReportExtra, false);
                    if (finishReport) {
                        AdStatisticsReporter.reportFinish();
                        return;
                    }
                    //米迹策略
                    boolean adFromValretix = intent.getBooleanExtra(adIsValretixExtra, false);
                    if (adFromValretix) {
                        AdStatisticsReporter.reportValretix(intent.getStringExtra(adStatisticsUrlExtra));
                        return;
                    }
                    // Both keys must be present; an intent carrying only one of them, or no extras
                    // (as from start()), falls through and nothing is reported.
                    if (intent.getSerializableExtra(advertisementExtra) != null
                            && intent.getSerializableExtra(requestTypeExtra) != null) {
                        Advertisement advertisement = (Advertisement) intent
                                .getSerializableExtra(advertisementExtra);
                        AdEventType.RequestType requestType = (AdEventType.RequestType) intent
                                .getSerializableExtra(requestTypeExtra);
                        // A missing index defaults to 0, the first item.
                        int adItemId = intent.getIntExtra(adItemIdExtra, 0);
                        Advertisement.Item[] items = advertisement.items;
                        // An ad with no items is skipped rather than reported.
                        if (items != null && items.length > 0) {
                            AdStatisticsReporter.report(getApplicationContext(), requestType,
                                    items[adItemId]);
                        }
                    }
                   
                }
            }
        };
        reportThread.start();
        // START_NOT_STICKY keeps the system from recreating the service after it is killed unless
        // start intents are still pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtil.debug("ad statistics service onDestroy");
        super.onDestroy();
    }
}
