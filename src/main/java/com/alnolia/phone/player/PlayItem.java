/*
 * The base type for playlist items. Each item holds an ordered list of PlayInfo parts, a current
 * part index, a quality shared by all parts, and a cached resolved URL. Callers call refresh() to
 * turn the current part's path into a playable URL and then read getUrl(). Changing part or
 * quality, or calling reset(), drops that cached URL. Subclasses supply the id, length and
 * download behaviour.
 */
package com.alnolia.phone.player;

import com.alnolia.data.local.DownloadVideoInfo;
import com.alnolia.mediaserver.MediaServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 播放列表中的一项(在线影片的一集或一个本地视频): 标题, 分段, 各清晰度的地址, 选中的清晰度。
 * 地址在播放前由refresh()解析: 媒体服务器上的远程地址和本地的.xv文件经本地代理播放。
 */
public abstract class PlayItem {
    protected final int index;
    protected final String title;
    private final List<PlayInfo> parts = new ArrayList<PlayInfo>();
    private int partIndex;
    private int quality;
    /**
     * A cached result of refresh(). When it is null, getUrl falls back to the current part's raw
     * path.
     */
    private String resolvedUrl;

    protected PlayItem(int index, String title, int quality) {
        this.index = index;
        this.title = title;
        this.quality = quality;
    }

    /** 加入一段(各段按顺序播放)。 */
    protected void addPart(PlayInfo part) {
        // Each added part takes the item's quality, which overrides the quality it was built with.
        part.setQuality(quality);
        parts.add(part);
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    /** 当前段的播放内容。 */
    public PlayInfo getPlayInfo() {
        // partIndex starts at 0 and only grows through moveToNextPart, so it stays in range once
        // parts exist.
        return parts.isEmpty() ? null : parts.get(partIndex);
    }

    /** 当前段的地址: refresh()解析过的地址, 否则为原地址。 */
    public String getUrl() {
        if (resolvedUrl != null) {
            return resolvedUrl;
        }
        PlayInfo info = getPlayInfo();
        return info == null ? null : info.getPath();
    }

    /** 第part段的原地址, 没有该段时为null。 */
    public String getPlayUrl(int part) {
        return part >= 0 && part < parts.size() ? parts.get(part).getPath() : null;
    }

    public boolean hasNextPart() {
        return partIndex + 1 < parts.size();
    }

    public void moveToNextPart() {
        if (hasNextPart()) {
            partIndex++;
            // The cached URL belonged to the previous part; until refresh() runs, getUrl returns
            // the new part's raw path.
            resolvedUrl = null;
        }
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
        for (PlayInfo part : parts) {
            part.setQuality(quality);
        }
        // The old resolved URL was built for the previous quality, so it is cleared for refresh()
        // to recompute.
        resolvedUrl = null;
    }

    /** 当前段提供的清晰度。 */
    public Set<Integer> getQualities() {
        PlayInfo info = getPlayInfo();
        // keySet is a live view of the part's TreeMap, in ascending order.
        return info == null ? null : info.getPaths().keySet();
    }

    public Set<Integer> getDefinitions() {
        return getQualities();
    }

    /** 重新播放前清掉上次解析的地址(refresh()再解析)。 */
    public void reset() {
        resolvedUrl = null;
    }

    /**
     * 重新解析当前段的地址: 媒体服务器上的远程地址和.xv文件经本地代理播放(代理未启动时用原地址), 不存在的本地文件没有地址。
     */
    public void refresh() {
        PlayInfo info = getPlayInfo();
        String path = info == null ? null : info.getPath();
        // Starts from the raw path. Remote paths that no branch proxies, and proxy calls that
        // return null, keep this value.
        resolvedUrl = path;
        if (path == null) {
            return;
        }
        String proxied = null;
        // Paths on the media server host are played through the local media server's proxy URL.
        if (path.contains("pubnet.media.example")) {
            proxied = MediaServer.getInstance().getProxyUrl(path);
        } else if (path.startsWith("/")) {
            File file = new File(path);
            if (!file.exists()) {
                // A missing local file leaves an empty string, not null, so getUrl returns that
                // empty string instead of the raw path.
                resolvedUrl = "";
                return;
            }
            // Only existing .xv files, matched case-insensitively, are proxied. Other local files
            // play from their path.
            if (path.toLowerCase(Locale.US).endsWith(".xv")) {
                proxied = MediaServer.getInstance().getProxyUrl(file);
            }
        }
        if (proxied != null) {
            resolvedUrl = proxied;
        }
    }

    public boolean isVip() {
        return false;
    }

    public boolean isTrial() {
        return false;
    }

    public abstract int getVideoId();

    /** 集数(从1开始), 本地视频为0。 */
    public abstract int getEpisodeId();

    /** 视频长度(字节), 不知道时为0。 */
    public abstract long getLength();

    public abstract boolean isDownloadAllowed();

    public abstract String getDownloadUrl();

    public abstract DownloadVideoInfo getDownloadVideoInfo();

    /** 已下载完成, 可离线播放。 */
    public abstract boolean isDownloaded();

    /** 控制栏隐藏时是否显示浮动面板。 */
    public abstract boolean supportsFloatingPanel();
}
