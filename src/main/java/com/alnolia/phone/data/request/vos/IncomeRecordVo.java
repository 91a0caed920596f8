package com.alnolia.phone.data.request.vos;

/**
 * One entry of a user's income account: what it was, the yuan (negative when money left the account), its state
 * (0 pending, 1 credited) and when.
 */
public class IncomeRecordVo {
    private String title;
    private double amount;
    private int status;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public double getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }
}
