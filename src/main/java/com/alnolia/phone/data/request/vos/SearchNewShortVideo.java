package com.alnolia.phone.data.request.vos;

/**
 * A short video found by the search (pageVideo.list): a clip on a third-party site, played from its link.
 */
public class SearchNewShortVideo extends SearchItemTypeVo {

    private String title;
    private String cover;
    private String siteName;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getLink() {
        return link;
    }
}
