/*
 * Wraps a list of entries, each an LsBean with an id, a jumpID, a template name, a display name
 * and a cover. Only LsBean is Serializable, so single entries can be put into an Intent or Bundle
 * while the wrapper cannot.
 */
package com.alnolia.phone.data.request.vos;

import java.io.Serializable;
import java.util.List;

/**
 * A template of aggregated third-party titles; ls holds its entries.
 */
public class Polymerization {

    /**
     * No initializer, so ls is null rather than empty when the reply has no entries; check for
     * null before iterating.
     */
    private List<LsBean> ls;

    public List<LsBean> getLs() {
        return ls;
    }

    public static class LsBean implements Serializable {
        private int id;
        private int jumpID;
        private String tEnName;
        private String name;
        private String cover;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getJumpID() {
            return jumpID;
        }

        public void setJumpID(int jumpID) {
            this.jumpID = jumpID;
        }

        public String getTEnName() {
            return tEnName;
        }

        public void setTEnName(String tEnName) {
            this.tEnName = tEnName;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }
    }
}
