/*
 * Read-only record of an activity id, name and banner image; with no setters, its values come only
 * from the bound reply.
 */
package com.alnolia.phone.data.request.vos;

public class MvSearchResultThree {

    private String activityName;
    private String activityBanner;
    private int id;

    public int getId() {
        return id;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityBanner() {
        return activityBanner;
    }
}
