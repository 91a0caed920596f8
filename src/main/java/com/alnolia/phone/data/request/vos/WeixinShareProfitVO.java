/*
 * Text and links of a WeChat share card: title, subtitle, the shared link and its image. It has
 * getters only, and nothing here sets them.
 */
package com.alnolia.phone.data.request.vos;

public class WeixinShareProfitVO {

    private String title;
    private String subTitle;
    private String shareUrl;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
