package com.alnolia.phone.data.request.vos;

/**
 * Share parameters of a micro video (Parsers.getMvShareInfo): the title and text of the shared card, its link and
 * its picture; productId and setId name the shared video when the reply gives them.
 */
public class MvShareVo {
    private String title;
    private String des;
    private String url;
    private String img;
    private int productId;
    private int setId;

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

    public int getProductId() {
        return productId;
    }

    public int getSetId() {
        return setId;
    }
}
