package com.alnolia.phone.data.request.vos;

/**
 * One withdraw request: the amount (yuan), its state (0 under review, 1 paid, 2 refused), when it was made and the
 * server's remark (the reason of a refusal).
 */
public class GetMoneyStatusVo {
    private double amount;
    private int status;
    private String createTime;
    private String remark;

    public double getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRemark() {
        return remark;
    }
}
