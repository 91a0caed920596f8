package com.alnolia.phone.data.request.vos;

/**
 * A user in a follow list: id, nickname, avatar and signature.
 */
public class FollowInfoVo {
    private long userId;
    private String nickName;
    private String headPicUrl;
    private String signature;

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public String getSignature() {
        return signature;
    }
}
