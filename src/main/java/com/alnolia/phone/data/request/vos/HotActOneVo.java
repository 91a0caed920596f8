/*
 * Holds a hot activity. Only select can change, it starts false, and because the class is
 * Serializable, a serialized copy keeps the pick.
 */
package com.alnolia.phone.data.request.vos;

import java.io.Serializable;

/**
 * A hot activity; select marks the one picked in HotActOneActivity.
 */
public class HotActOneVo implements Serializable {

    private int id;
    private String activityName;
    private String activityImage;
    private String activityLink;
    private boolean select;

    public int getId() {
        return id;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityImage() {
        return activityImage;
    }

    public String getActivityLink() {
        return activityLink;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
