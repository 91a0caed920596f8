/*
 * Read-only text and links for a red package share: title, subtitle, a link and a share image
 * link; UserTransferTaskVo nests one of these.
 */
package com.alnolia.phone.data.request.vos;

public class RedPackageInfo {

    private String title;
    private String subtitle;
    private String link;
    private String shareImgLink;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLink() {
        return link;
    }

    public String getShareImgLink() {
        return shareImgLink;
    }
}
