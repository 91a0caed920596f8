package com.alnolia.phone.data.request.vos;

import java.util.List;

/**
 * The micro videos found by the search, shown as one group in the result list.
 */
public class SearchNewMicroVideo extends SearchItemTypeVo {

    private List<MicroVosBean> microVos;

    public List<MicroVosBean> getMicroVos() {
        return microVos;
    }

    public void setMicroVos(List<MicroVosBean> microVos) {
        this.microVos = microVos;
    }

    public static class MicroVosBean {
        private String name;
        private String cover;

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }
    }
}
