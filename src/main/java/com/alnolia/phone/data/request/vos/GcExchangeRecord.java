package com.alnolia.phone.data.request.vos;

/**
 * One change of a user's gold coins: what it was for, the coins (negative when spent) and when.
 */
public class GcExchangeRecord {
    private String title;
    private int gold;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public int getGold() {
        return gold;
    }

    public String getCreateTime() {
        return createTime;
    }
}
