/*
 * Mutable holder for gold-coin configuration values: award amounts, a ratio, withdraw minimums and
 * two on/off style fields. Every accessor simply stores or returns its field with no validation,
 * so nothing here enforces that first awards, per-view awards and maximums stay in any order
 * relative to each other. Ints default to 0 and the one String field to null until set.
 */
package com.alnolia.phone.data.request.vos;

public class GoldCoinsConfigVo {

    private int awardMaxAmount;
    private int bindAward;
    private int bindFirstAward;
    private int goldRatio;
    /**
     * isHaveGold and isOpen are ints, not booleans, and the class puts no limit on their values,
     * so callers must agree on what each int means.
     */
    private int isHaveGold;
    private int isOpen;
    private int viewVideoAward;
    private int viewVideoFirstAward;
    private int viewVideoMaxAward;
    /**
     * The getter and setter for this field are named getWithdrawMixAmount/setWithdrawMixAmount to
     * match it, so a name-based mapper must see the field under this exact spelling.
     */
    private int withdrawMixAmount;
    /**
     * Unlike every other amount here this minimum is a String, so it is stored as given and any
     * numeric use needs parsing by the caller.
     */
    private String withdrawQuickMinAmount;

    public int getWithdrawMixAmount() {
        return withdrawMixAmount;
    }

    public void setWithdrawMixAmount(int withdrawMixAmount) {
        this.withdrawMixAmount = withdrawMixAmount;
    }

    public int getIsHaveGold() {
        return isHaveGold;
    }

    public void setIsHaveGold(int isHaveGold) {
        this.isHaveGold = isHaveGold;
    }

    public String getWithdrawQuickMinAmount() {
        return withdrawQuickMinAmount;
    }

    public void setWithdrawQuickMinAmount(String withdrawQuickMinAmount) {
        this.withdrawQuickMinAmount = withdrawQuickMinAmount;
    }

    public int getAwardMaxAmount() {
        return awardMaxAmount;
    }

    public void setAwardMaxAmount(int awardMaxAmount) {
        this.awardMaxAmount = awardMaxAmount;
    }

    public int getBindAward() {
        return bindAward;
    }

    public void setBindAward(int bindAward) {
        this.bindAward = bindAward;
    }

    public int getBindFirstAward() {
        return bindFirstAward;
    }

    public void setBindFirstAward(int bindFirstAward) {
        this.bindFirstAward = bindFirstAward;
    }

    public int getGoldRatio() {
        return goldRatio;
    }

    public void setGoldRatio(int goldRatio) {
        this.goldRatio = goldRatio;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getViewVideoAward() {
        return viewVideoAward;
    }

    public void setViewVideoAward(int viewVideoAward) {
        this.viewVideoAward = viewVideoAward;
    }

    public int getViewVideoFirstAward() {
        return viewVideoFirstAward;
    }

    public void setViewVideoFirstAward(int viewVideoFirstAward) {
        this.viewVideoFirstAward = viewVideoFirstAward;
    }

    public int getViewVideoMaxAward() {
        return viewVideoMaxAward;
    }

    public void setViewVideoMaxAward(int viewVideoMaxAward) {
        this.viewVideoMaxAward = viewVideoMaxAward;
    }
}
