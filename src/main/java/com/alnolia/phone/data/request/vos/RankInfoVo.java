/*
 * One ranking row: a user's name and head picture, total income as a double, and two counts,
 * sub-users and vouchers, all read-only.
 */
package com.alnolia.phone.data.request.vos;

public class RankInfoVo {

    private String userName;
    private String headPicUrl;
    private double totleIncome;
    private int subUserCount;
    private int voncherCount;

    public String getUserName() {
        return userName;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public double getTotleIncome() {
        return totleIncome;
    }

    public int getSubUserCount() {
        return subUserCount;
    }

    public int getVoncherCount() {
        return voncherCount;
    }
}
