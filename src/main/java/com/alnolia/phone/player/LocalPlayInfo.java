/*
 * Wraps a local file as a single playback part at quality 0. A missing or empty title falls back
 * to the file name, so "/x/clip.mp4" gives "clip.mp4".
 */
package com.alnolia.phone.player;

/**
 * 本地视频文件的播放内容: 文件路径和标题(没有标题时取文件名)。
 */
public class LocalPlayInfo extends PlayInfo {

    public LocalPlayInfo(String title, String path) {
        super(title != null && title.length() > 0 ? title : new java.io.File(path).getName(), 0, path);
    }
}
