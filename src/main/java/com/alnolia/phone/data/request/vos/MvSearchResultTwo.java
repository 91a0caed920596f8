package com.alnolia.phone.data.request.vos;

/**
 * An uploader search result; followStatus 1 means followed.
 */
public class MvSearchResultTwo {

    private int id;
    private int followStatus;

    public int getId() {
        return id;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }
}
