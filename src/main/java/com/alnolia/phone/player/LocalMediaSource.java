/*
 * Turns the extras of a player-launching intent into a playlist. It reads parallel arrays of URLs,
 * titles, episode ids and types. Each URL becomes an OnlinePlayItem in online mode and a
 * LocalPlayItem otherwise. Film-level fields go into movieInfo, and the starting item is then set
 * from "index".
 */
package com.alnolia.phone.player;

import android.content.Intent;

import java.util.ArrayList;

/**
 * 由启动播放器的Intent得出的播放请求。extras: PLAY_MODE (0 在线, 1 本地文件), TITLE 和 URL (每项的标题和地址,
 * 一一对应), index (从哪一项开始), MOVIE_ID, movie_part_id (每项的分集id), movie_type (每项的影片类型), referer
 * (来源), source_type, movie_title, product_id, quality, is_vip, is_trial, download_supported。
 */
public class LocalMediaSource extends PlayRequest {
    /** 0 在线, 1 本地文件。 */
    public int playMode;
    /** 来源类型, 1为不显示弹幕的来源。 */
    public int sourceType;
    public final String referer;

    public LocalMediaSource(Intent intent) {
        // A missing PLAY_MODE reads as -1, which is not 0, so such intents build local items.
        playMode = intent.getIntExtra("PLAY_MODE", -1);
        sourceType = intent.getIntExtra("source_type", 0);
        referer = intent.getStringExtra("referer");
        String[] titles = intent.getStringArrayExtra("TITLE");
        String[] urls = intent.getStringArrayExtra("URL");
        ArrayList<Integer> partIds = intent.getIntegerArrayListExtra("movie_part_id");
        ArrayList<Integer> types = intent.getIntegerArrayListExtra("movie_type");
        int movieId = intent.getIntExtra("MOVIE_ID", 0);
        movieInfo.title = intent.getStringExtra("movie_title");
        movieInfo.productId = intent.getIntExtra("product_id", 0);
        movieInfo.label = intent.getStringExtra("label");
        int quality = intent.getIntExtra("quality", 2);
        boolean vip = intent.getBooleanExtra("is_vip", false);
        boolean trial = intent.getBooleanExtra("is_trial", false);
        // VIP films default to not downloadable when the extra is absent; non-VIP films default to
        // downloadable.
        boolean downloadSupported = intent.getBooleanExtra("download_supported", !vip);
        // The URL array alone sets the item count. A shorter or missing title, id or type list
        // yields null or 0 for the items it lacks.
        for (int i = 0; urls != null && i < urls.length; i++) {
            String title = titles != null && i < titles.length ? titles[i] : null;
            int partId = partIds != null && i < partIds.size() ? partIds.get(i) : 0;
            int type = types != null && i < types.size() ? types.get(i) : 0;
            // The film type is taken from the first item only.
            if (i == 0) {
                movieInfo.type = type;
            }
            if (playMode == 0) {
                // In the intent-driven path the index is the item's list position and the segment
                // number is always 0.
                Episode episode = new Episode(type, movieId, i, 0, title, movieInfo.productId);
                items.add(new OnlinePlayItem(i, episode, partId, movieId, movieInfo.title, urls[i], quality, vip, trial,
                        downloadSupported));
            } else {
                items.add(new LocalPlayItem(i, title, urls[i], partId));
            }
        }
        // When no film title is given, the first item's title is used.
        if (movieInfo.title == null && titles != null && titles.length > 0) {
            movieInfo.title = titles[0];
        }
        // setCurrent clamps the index, so an out-of-range "index" still lands on the first or last
        // item.
        setCurrent(intent.getIntExtra("index", 0));
    }
}
