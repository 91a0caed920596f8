/*
 * Holds one withdraw total as a double, 0.0 until set, with plain accessors.
 */
package com.alnolia.phone.data.request.vos;

public class TotalWithdraw {

    private double totalWithdraw;

    public double getTotalWithdraw() {
        return totalWithdraw;
    }

    public void setTotalWithdraw(double totalWithdraw) {
        this.totalWithdraw = totalWithdraw;
    }
}
