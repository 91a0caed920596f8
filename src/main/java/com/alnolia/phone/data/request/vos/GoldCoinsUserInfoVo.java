/*
 * Mutable holder for one user's gold-coin account state: id and userId, balance and gold totals,
 * invite codes, several int flags and a registration time string. Each getter returns its field
 * and each setter stores its argument unchanged, so no relation between balance, todayGold and
 * getGoldTotal is kept here. Ints start at 0 and registTime at null.
 */
package com.alnolia.phone.data.request.vos;

public class GoldCoinsUserInfoVo {

    private int balance;
    /**
     * Both invite codes are plain ints, so a code of 0 is indistinguishable from an unset one.
     */
    private int beInvitedCode;
    private int getGoldTotal;
    private int id;
    private int invitedCode;
    private int isCanGold;
    /**
     * The is* fields are ints rather than booleans and accept any int value; their meaning is
     * fixed only by the code that fills them.
     */
    private int isDoExchange;
    private int isInvitedFirst;
    private int isVideoFirst;
    /**
     * Kept as a raw String with no parsing or format check.
     */
    private String registTime;
    private int todayGold;
    private int userId;

    public int getIsDoExchange() {
        return isDoExchange;
    }

    public void setIsDoExchange(int isDoExchange) {
        this.isDoExchange = isDoExchange;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getInvitedCode() {
        return invitedCode;
    }

    public void setInvitedCode(int invitedCode) {
        this.invitedCode = invitedCode;
    }

    public int getBeInvitedCode() {
        return beInvitedCode;
    }

    public void setBeInvitedCode(int beInvitedCode) {
        this.beInvitedCode = beInvitedCode;
    }

    public int getIsInvitedFirst() {
        return isInvitedFirst;
    }

    public void setIsInvitedFirst(int isInvitedFirst) {
        this.isInvitedFirst = isInvitedFirst;
    }

    public String getRegistTime() {
        return registTime;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
    }

    public int getGetGoldTotal() {
        return getGoldTotal;
    }

    public void setGetGoldTotal(int getGoldTotal) {
        this.getGoldTotal = getGoldTotal;
    }

    public int getIsCanGold() {
        return isCanGold;
    }

    public void setIsCanGold(int isCanGold) {
        this.isCanGold = isCanGold;
    }

    public int getIsVideoFirst() {
        return isVideoFirst;
    }

    public void setIsVideoFirst(int isVideoFirst) {
        this.isVideoFirst = isVideoFirst;
    }

    public int getTodayGold() {
        return todayGold;
    }

    public void setTodayGold(int todayGold) {
        this.todayGold = todayGold;
    }
}
