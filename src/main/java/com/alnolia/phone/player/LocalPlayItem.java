/*
 * A playlist item for a local video file, holding exactly one LocalPlayInfo part. It counts as
 * already downloaded, offers no download and has no episode id.
 */
package com.alnolia.phone.player;

import com.alnolia.data.local.DownloadVideoInfo;

import java.io.File;

/**
 * 一个本地视频文件。
 */
public class LocalPlayItem extends PlayItem {
    private final int videoId;

    public LocalPlayItem(int index, String title, String path, int videoId) {
        super(index, title, 0);
        this.videoId = videoId;
        addPart(new LocalPlayInfo(title, path));
    }

    public LocalPlayInfo getLocalInfo() {
        return (LocalPlayInfo) getPlayInfo();
    }

    @Override
    public String getTitle() {
        // Uses the part's title, which falls back to the file name, instead of the raw constructor
        // title.
        return getLocalInfo().getTitle();
    }

    @Override
    public int getVideoId() {
        return videoId;
    }

    @Override
    public int getEpisodeId() {
        return 0;
    }

    @Override
    public long getLength() {
        // Reads the file size on every call; File.length() gives 0 for a missing file.
        return new File(getLocalInfo().getPath()).length();
    }

    @Override
    public boolean isDownloadAllowed() {
        return false;
    }

    @Override
    public String getDownloadUrl() {
        return null;
    }

    @Override
    public DownloadVideoInfo getDownloadVideoInfo() {
        return null;
    }

    @Override
    public boolean isDownloaded() {
        // Always true, so a request made up only of local items counts as cached in
        // PlayRequest.isCached().
        return true;
    }

    @Override
    public boolean supportsFloatingPanel() {
        return false;
    }
}
