/*
 * Two read-only account balances held as doubles: tzBalance and withdrawBalance.
 */
package com.alnolia.phone.data.request.vos;

public class UserAccountVo {

    private double tzBalance;
    private double withdrawBalance;

    public double getTzBalance() {
        return tzBalance;
    }

    public double getWithdrawBalance() {
        return withdrawBalance;
    }
}
