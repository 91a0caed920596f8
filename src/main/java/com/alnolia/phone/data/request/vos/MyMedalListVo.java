package com.alnolia.phone.data.request.vos;

/**
 * One of the user's medals and the rebate it earned: name, picture, the bonus so far and the most it can earn.
 */
public class MyMedalListVo {
    private String medalName;
    private String medalImg;
    private double bonus;
    private double maxBonus;

    public String getMedalName() {
        return medalName;
    }

    public String getMedalImg() {
        return medalImg;
    }

    public double getBonus() {
        return bonus;
    }

    public double getMaxBonus() {
        return maxBonus;
    }
}
