/*
 * Holds a user's id, nickname and head picture plus a follow flag; only followStatus has a setter,
 * so it can be flipped locally without rebinding.
 */
package com.alnolia.phone.data.request.vos;

/**
 * An uploader search result; followStatus 1 means followed.
 */
public class MvSearchResultTwo {

    private String nickName;
    private String headPic;
    private int id;
    private int followStatus;

    public int getId() {
        return id;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    /**
     * Changes only this object; nothing here sends the new state anywhere.
     */
    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }
}
