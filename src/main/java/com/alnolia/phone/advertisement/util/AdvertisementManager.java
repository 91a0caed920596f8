package com.alnolia.phone.advertisement.util;

import android.content.Context;

import com.alnolia.phone.data.advertisement.Advertisement;

/**
 * The ads kept on the device for playing without asking the ad service (offline ads). Ads are a plain stand-in:
 * none is ever downloaded, so there is no ad to give.
 */
public class AdvertisementManager {
    private static AdvertisementManager instance;

    public static synchronized AdvertisementManager getInstance() {
        if (instance == null) {
            instance = new AdvertisementManager();
        }
        return instance;
    }

    /** A kept ad to play, or null. */
    public Advertisement getAdvertisement(Context context) {
        return null;
    }
}
