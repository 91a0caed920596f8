package com.alnolia.phone.data;

import com.alnolia.phone.data.request.vos.UploadVideoInfo;

/**
 * One upload task of UploadManager: what is released (info) and how far the upload got (the cover's server path,
 * the drama and video ids given by uploadMicroBefore). Kept as JSON under "kk_upload_data" while it is unfinished,
 * so it can be retried or resumed.
 */
public class UploadMvInfo {

    private UploadVideoInfo info;
    private String coverUrl;
    private int microId;
    private int dramaId;

    public UploadMvInfo(UploadVideoInfo info) {
        this.info = info;
    }

    public UploadVideoInfo getInfo() {
        return info;
    }

    /** The video file to upload, null when the record carries none. */
    public String getLocalFilePath() {
        return info == null ? null : info.getVideoPath();
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getMicroId() {
        return microId;
    }

    public void setMicroId(int microId) {
        this.microId = microId;
    }

    public int getDramaId() {
        return dramaId;
    }

    public void setDramaId(int dramaId) {
        this.dramaId = dramaId;
    }
}
