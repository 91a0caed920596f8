package com.alnolia.phone.data.request.vos;

/**
 * A subset of a drama being edited; a state below 3 means its upload has not finished.
 */
public class MvEditItemVo {

    private int dramaId;
    private int movieId;
    private int setId;
    private String movieSetDes;
    private int state;
    private int auditStatus;
    private int progress;

    public int getDramaId() {
        return dramaId;
    }

    public int getMovieId() {
        return movieId;
    }

    public int getSetId() {
        return setId;
    }

    public String getMovieSetDes() {
        return movieSetDes;
    }

    public int getState() {
        return state;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public int getProgress() {
        return progress;
    }
}
