package com.alnolia.phone.data.request.vos;

import java.io.Serializable;

/**
 * A hot activity; select marks the one picked in HotActOneActivity.
 */
public class HotActOneVo implements Serializable {

    private String activityName;
    private String activityLink;
    private boolean select;

    public String getActivityName() {
        return activityName;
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
