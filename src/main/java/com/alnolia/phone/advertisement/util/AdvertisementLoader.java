package com.alnolia.phone.advertisement.util;

import com.alnolia.phone.data.advertisement.Advertisement;

/**
 * Loading of a video's pre-roll ad.
 */
public class AdvertisementLoader {

    /** Told when the request starts and what it found (null when there is no ad). */
    public interface LoadCallback {
        void onStarted();

        void onCompleted(Advertisement advertisement);
    }
}
