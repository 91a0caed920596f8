/*
 * A lazily created singleton with no state of its own: getQuality reads the saved choice from
 * AppPrefs on every call.
 */
package com.alnolia.phone.util;

import android.content.Context;

/**
 * 用户选定的播放清晰度(KankanVideoQuality的值), 0为未选定。播放器切换清晰度时由AppPrefs.setVideoQuality记下。
 */
public class QualityManager {
    private static QualityManager instance;

    /**
     * Synchronized, so that two first calls can't each create an instance.
     */
    public static synchronized QualityManager getInstance(Context context) {
        if (instance == null) {
            instance = new QualityManager();
        }
        return instance;
    }

    public int getQuality() {
        return AppPrefs.getInstance().getVideoQuality();
    }
}
