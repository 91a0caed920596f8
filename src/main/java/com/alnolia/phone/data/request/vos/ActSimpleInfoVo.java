package com.alnolia.phone.data.request.vos;

/**
 * An activity as the "data" of the activity video list reply; its videos sit in data.microvisionSetList.
 */
public class ActSimpleInfoVo {

    private int id;
    private String activityName;
    private String activityIntro;
    private String activityBanner;
    private String activityBannerClickUrl;

    public int getId() {
        return id;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityIntro() {
        return activityIntro;
    }

    public String getActivityBanner() {
        return activityBanner;
    }

    public String getActivityBannerClickUrl() {
        return activityBannerClickUrl;
    }
}
