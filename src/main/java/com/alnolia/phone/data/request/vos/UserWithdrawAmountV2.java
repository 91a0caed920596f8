/*
 * Pairs a BigDecimal amount, null until set, with an int isQuick value; both accessors store and
 * return values unchecked.
 */
package com.alnolia.phone.data.request.vos;

import java.math.BigDecimal;

public class UserWithdrawAmountV2 {

    private BigDecimal amount;
    private int isQuick;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getIsQuick() {
        return isQuick;
    }

    public void setIsQuick(int isQuick) {
        this.isQuick = isQuick;
    }
}
