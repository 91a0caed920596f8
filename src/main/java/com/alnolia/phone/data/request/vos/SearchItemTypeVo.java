package com.alnolia.phone.data.request.vos;

/**
 * An item of the search result list. localItemType is set on the client, not read from the reply: 1 a long video,
 * 2 the micro video group, 3 a short video.
 */
public class SearchItemTypeVo {

    private transient int localItemType;

    public int getLocalItemType() {
        return localItemType;
    }

    public void setLocalItemType(int localItemType) {
        this.localItemType = localItemType;
    }
}
