package com.alnolia.phone.advertisement.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Requests the pre-roll ad of a video (video and episode, channel, label, whether it plays from the cache, its
 * length). Ads are a plain stand-in: the ad service gives no ad, so the callback hears the start and then no ad
 * (null), on the main thread.
 */
public class AdPlayStatistics {
    private static AdPlayStatistics instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AdPlayStatistics getInstance() {
        if (instance == null) {
            instance = new AdPlayStatistics();
        }
        return instance;
    }

    public void loadAdvertisement(int videoId, int episodeId, String channel, String label, boolean cached, long length,
            final AdvertisementLoader.LoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStarted();
                callback.onCompleted(null);
            }
        });
    }
}
