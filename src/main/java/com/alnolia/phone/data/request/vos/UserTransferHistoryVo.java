/*
 * One past transfer: the amount, the package counts, when it was made, and the same four share
 * fields as RedPackageInfo.
 */
package com.alnolia.phone.data.request.vos;

public class UserTransferHistoryVo {
    private int amount;
    private int total;
    private int received;
    /**
     * Kept as the text of the reply; parse it before comparing or sorting by time.
     */
    private String createTime;
    private String title;
    private String subtitle;
    private String link;
    private String shareImgLink;

    /** Yuan moved into red packages. */
    public int getAmount() {
        return amount;
    }

    /** Red packages made, and how many of them were taken. */
    public int getTotal() {
        return total;
    }

    public int getReceived() {
        return received;
    }

    public String getCreateTime() {
        return createTime;
    }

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
