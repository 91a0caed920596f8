/*
 * Totals across the medals: how many there are, a sort value, and the bonus earned so far against
 * the most that can be earned, both as doubles.
 */
package com.alnolia.phone.data.request.vos;

public class MyMedalVo {

    private int totleMedalCount;
    private int sort;
    private double totleBonus;
    private double totleMaxBonus;

    public int getTotleMedalCount() {
        return totleMedalCount;
    }

    public int getSort() {
        return sort;
    }

    public double getTotleBonus() {
        return totleBonus;
    }

    public double getTotleMaxBonus() {
        return totleMaxBonus;
    }
}
