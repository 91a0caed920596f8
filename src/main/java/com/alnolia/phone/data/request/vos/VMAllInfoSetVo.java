/*
 * Outer drama record with a read-only id, name, image and audit status, plus a list of
 * VmSubSetInfo episodes. Progress, and the episode state, have setters, so they can be updated in
 * place without rebinding.
 */
package com.alnolia.phone.data.request.vos;

import java.util.ArrayList;

/**
 * One of the user's uploaded dramas with its episodes (movieSetList).
 */
public class VMAllInfoSetVo {

    private int movieId;
    private String name;
    private String image;
    private int auditStatus;
    private int progress;
    private ArrayList<VmSubSetInfo> movieSetList;

    public int getMovieId() {
        return movieId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public ArrayList<VmSubSetInfo> getMovieSetList() {
        return movieSetList;
    }

    /**
     * Has the same fields as MvEditItemVo except movieId, which the parent record holds.
     */
    public static class VmSubSetInfo {
        private int setId;
        private int dramaId;
        private String movieSetDes;
        private int state;
        private int auditStatus;
        private int progress;

        public int getSetId() {
            return setId;
        }

        public int getDramaId() {
            return dramaId;
        }

        public String getMovieSetDes() {
            return movieSetDes;
        }

        public int getState() {
            return state;
        }

        /**
         * setState and setProgress change only this entry; the parent's auditStatus and progress
         * are not recomputed.
         */
        public void setState(int state) {
            this.state = state;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}
