/*
 * The base class of a play request. It holds a film's MovieInfo, an ordered list of PlayItems and
 * a current index. Subclasses fill items, then call setCurrent. Navigation methods then move
 * current only to indices that exist.
 */
package com.alnolia.phone.player;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次播放请求: 影片信息和要播放的列表(各集或各个本地视频), 以及当前播放到哪一项。
 */
public abstract class PlayRequest {

    /** 影片信息: 类型(MovieType), 片名, 付费产品id(0为免费)和标签。 */
    public static class MovieInfo {
        public int type;
        public String title;
        public int productId;
        public String label;
    }

    protected final List<PlayItem> items = new ArrayList<PlayItem>();
    protected final MovieInfo movieInfo = new MovieInfo();
    private int current;

    public MovieInfo getMovieInfo() {
        return movieInfo;
    }

    public int getCount() {
        return items.size();
    }

    /** 有可播放的当前项。 */
    public boolean isReady() {
        return getCurrentItem() != null;
    }

    public PlayItem getCurrentItem() {
        return current >= 0 && current < items.size() ? items.get(current) : null;
    }

    public PlayItem getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** 改为播放第index项, 返回该项(没有时为null且不改变当前项)。 */
    public PlayItem moveToItem(int index) {
        // An out-of-range index returns null and leaves current unchanged.
        if (getItem(index) != null) {
            current = index;
        }
        return getItem(index);
    }

    protected void setCurrent(int index) {
        // Clamps into range. With 3 items, 5 becomes 2 and -2 becomes 0. With no items the result
        // is 0 and getCurrentItem returns null.
        current = Math.max(0, Math.min(index, items.size() - 1));
    }

    public boolean hasNext() {
        return current + 1 < items.size();
    }

    public PlayItem moveToNext() {
        return hasNext() ? moveToItem(current + 1) : null;
    }

    /** 每一项都已在本机(本地视频或下载完成)。 */
    public boolean isCached() {
        for (PlayItem item : items) {
            if (!item.isDownloaded()) {
                return false;
            }
        }
        // An empty list is never cached, even though the loop found no undownloaded item.
        return !items.isEmpty();
    }

    /** 当前项可以离线播放。 */
    public boolean isOffline() {
        PlayItem item = getCurrentItem();
        return item != null && (item instanceof LocalPlayItem || item.isDownloaded());
    }
}
