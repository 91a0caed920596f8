/*
 * One episode of an online film with a single-URL part. Download status is looked up live from the
 * native proxy's task list by matching the download URL, which is the part's path at the item's
 * quality. The item also builds the DownloadVideoInfo and the display name used when the episode
 * is queued for download.
 */
package com.alnolia.phone.player;

import com.alnolia.data.MovieType;
import com.alnolia.data.local.DownloadTaskInfo;
import com.alnolia.data.local.DownloadVideoInfo;
import com.alnolia.nativeproxy.NativeProxyManager;

/**
 * 在线影片的一集。
 */
public class OnlinePlayItem extends PlayItem {
    private final Episode episode;
    private final int episodeId;
    private final int movieId;
    private final String movieTitle;
    private final boolean vip;
    private final boolean trial;
    private final boolean downloadSupported;

    public OnlinePlayItem(int index, Episode episode, int episodeId, int movieId, String movieTitle, String url, int quality,
            boolean vip, boolean trial, boolean downloadSupported) {
        super(index, episode.getTitle(), quality);
        this.episode = episode;
        this.episodeId = episodeId;
        this.movieId = movieId;
        this.movieTitle = movieTitle;
        this.vip = vip;
        this.trial = trial;
        this.downloadSupported = downloadSupported;
        addPart(new PlayInfo(episode.getTitle(), quality, url));
    }

    public Episode getEpisode() {
        return episode;
    }

    public int getMovieId() {
        return movieId;
    }

    @Override
    public boolean isVip() {
        return vip;
    }

    @Override
    public boolean isTrial() {
        return trial;
    }

    @Override
    public int getVideoId() {
        // Comes from the Episode; LocalMediaSource passes the same movie id here as movieId.
        return episode.getVideoId();
    }

    /** 这一集(分段)的id。 */
    @Override
    public int getEpisodeId() {
        return episodeId;
    }

    @Override
    public long getLength() {
        // 0 means the length is unknown, as the base class documents.
        return 0;
    }

    /** 影片允许下载(如非会员片)。 */
    public boolean isDownloadSupported() {
        return downloadSupported;
    }

    /** 这一集的地址可以下载。 */
    @Override
    public boolean isDownloadAllowed() {
        // Only http(s) addresses count, so a local path starting with "/" is not downloadable.
        return getDownloadUrl() != null && getDownloadUrl().startsWith("http");
    }

    @Override
    public String getDownloadUrl() {
        // This is the first part's path at the current quality, so a change of quality changes the
        // URL used for task lookups.
        return getPlayUrl(0);
    }

    /** 下载列表里这一集的任务, 没有时为null。 */
    public DownloadTaskInfo getTaskInfo() {
        // Returns null before the P2P proxy is ready. Each call queries the proxy again, so
        // isDownloaded and hasDownloadTask always reflect the live task state.
        return NativeProxyManager.isP2PReady() && getDownloadUrl() != null
                ? NativeProxyManager.getInstance().getTaskInfoByUrl(getDownloadUrl()) : null;
    }

    public boolean hasDownloadTask() {
        return getTaskInfo() != null;
    }

    /** 下载任务已完成(state 3)。 */
    @Override
    public boolean isDownloaded() {
        DownloadTaskInfo task = getTaskInfo();
        return task != null && task.state == 3;
    }

    /** 下载文件名: 片名, 集标题与片名不同时加上集标题(如"山海长歌 第3集")。 */
    public String getDisplayName() {
        // With movieTitle "A" and episode title "Ep 3" the result is "A Ep 3". An empty movie
        // title, or one equal to the episode title, gives just the episode title.
        if (movieTitle == null || movieTitle.length() == 0 || movieTitle.equals(getTitle())) {
            return getTitle();
        }
        return movieTitle + " " + getTitle();
    }

    @Override
    public DownloadVideoInfo getDownloadVideoInfo() {
        return new DownloadVideoInfo(getDownloadUrl(), movieId, getEpisodeId(), getIndex(), getDisplayName(), episode.getType());
    }

    @Override
    public boolean supportsFloatingPanel() {
        // Only long-video film types get the floating panel.
        return MovieType.isLongVideo(episode.getType());
    }
}
