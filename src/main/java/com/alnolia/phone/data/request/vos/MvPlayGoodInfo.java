/*
 * Read-only goods card: name, picture, price, click count, platform code, a list of user pictures
 * and a link, all filled only by binding a reply.
 */
package com.alnolia.phone.data.request.vos;

import java.util.ArrayList;

/**
 * Goods attached to an episode.
 */
public class MvPlayGoodInfo {

    private String name;
    private String productPic;
    private double price;
    private int clickCount;
    private int platformType;
    /**
     * No initializer, so this is null rather than empty when the reply lacks it.
     */
    private ArrayList<String> userPicLst;
    private String url;

    public String getName() {
        return name;
    }

    public String getProductPic() {
        return productPic;
    }

    public double getPrice() {
        return price;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getPlatformType() {
        return platformType;
    }

    public ArrayList<String> getUserPicLst() {
        return userPicLst;
    }

    public String getUrl() {
        return url;
    }
}
