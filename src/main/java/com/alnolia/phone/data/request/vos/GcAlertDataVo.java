package com.alnolia.phone.data.request.vos;

import java.util.ArrayList;

/**
 * Plain getter/setter holder for an invite-related alert: a head-picture string, two int amounts
 * and a list of relationship strings with a separate count.
 */
public class GcAlertDataVo {

    private String inviteUserLocalHeadPic;
    private int invitedFirstGoldNum;
    /**
     * The getter returns and the setter stores this same list reference, so changes made through
     * either side are shared; it is null until set, and relationshipsNum is a separate int that is
     * never synced with the list's size.
     */
    private ArrayList<String> relationships;
    private int relationshipsNum;
    private int videoRewardNum;

    public int getInvitedFirstGoldNum() {
        return invitedFirstGoldNum;
    }

    public void setInvitedFirstGoldNum(int invitedFirstGoldNum) {
        this.invitedFirstGoldNum = invitedFirstGoldNum;
    }

    public String getInviteUserLocalHeadPic() {
        return inviteUserLocalHeadPic;
    }

    public void setInviteUserLocalHeadPic(String inviteUserLocalHeadPic) {
        this.inviteUserLocalHeadPic = inviteUserLocalHeadPic;
    }

    public int getVideoRewardNum() {
        return videoRewardNum;
    }

    public void setVideoRewardNum(int videoRewardNum) {
        this.videoRewardNum = videoRewardNum;
    }

    public int getRelationshipsNum() {
        return relationshipsNum;
    }

    public void setRelationshipsNum(int relationshipsNum) {
        this.relationshipsNum = relationshipsNum;
    }

    public ArrayList<String> getRelationships() {
        return relationships;
    }

    public void setRelationships(ArrayList<String> relationships) {
        this.relationships = relationships;
    }
}
