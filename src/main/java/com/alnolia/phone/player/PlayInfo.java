/*
 * Holds one part's title and a map from quality level to URL. It resolves the URL for the selected
 * quality. The owning PlayItem sets the quality through setQuality.
 */
package com.alnolia.phone.player;

import java.util.Map;
import java.util.TreeMap;

/**
 * 一个播放项当前要播放的内容: 标题和各清晰度的地址, 按选中的清晰度给出地址。
 */
public class PlayInfo {
    private final String title;
    /**
     * A TreeMap, so iteration runs in ascending quality order, which getPath depends on.
     */
    private final Map<Integer, String> paths = new TreeMap<Integer, String>();
    private int quality;

    public PlayInfo(String title, int quality, String path) {
        this.title = title;
        this.quality = quality;
        paths.put(quality, path);
    }

    public String getTitle() {
        return title;
    }

    /** 选中清晰度的地址; 该清晰度没有地址时取最接近的较低清晰度, 再没有则取最低的。 */
    public String getPath() {
        String path = null;
        for (Map.Entry<Integer, String> e : paths.entrySet()) {
            // The first entry is always taken, and any later entry at or below the quality
            // replaces it. With paths {1, 3}, quality 2 gives 1, quality 5 gives 3, and quality 0
            // gives 1, the lowest.
            if (path == null || e.getKey() <= quality) {
                path = e.getValue();
            }
        }
        return path;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    Map<Integer, String> getPaths() {
        return paths;
    }
}
