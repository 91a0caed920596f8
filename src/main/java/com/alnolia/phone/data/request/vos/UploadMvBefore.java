package com.alnolia.phone.data.request.vos;

/**
 * What uploadMicroBefore made ready for an upload: the drama (microId) and its new video (dramaId).
 */
public class UploadMvBefore {
    private int microId;
    private int dramaId;

    public int getMicroId() {
        return microId;
    }

    public int getDramaId() {
        return dramaId;
    }
}
