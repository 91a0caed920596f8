package com.alnolia.phone.data.request.vos;

/**
 * Share parameters of a micro video (Parsers.getMvShareInfo): the title and text of the shared card, its link and
 * its picture.
 */
public class MvShareVo {
    private String title;
    private String des;
    private String url;
    private String img;

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }
}
