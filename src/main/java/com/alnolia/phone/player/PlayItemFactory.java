/*
 * Builds a full LocalMediaSource from the intent but keeps only its clamped current item. A null
 * intent, or an intent with no URLs, gives null.
 */
package com.alnolia.phone.player;

import android.content.Intent;

/**
 * 由启动独立播放器的Intent得出要播放的一项(extras 与 LocalMediaSource 相同, 取index指定的那一项)。
 */
public class PlayItemFactory {

    /** 没有可播放的项时为null。 */
    public static PlayItem create(Intent intent) {
        return intent == null ? null : new LocalMediaSource(intent).getCurrentItem();
    }
}
