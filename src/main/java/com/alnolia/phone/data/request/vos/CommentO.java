/*
 * Holds one comment as the server sends it. Only isLike and likeCount have setters, so liking or
 * unliking changes just these two fields in place.
 */
package com.alnolia.phone.data.request.vos;

/**
 * A comment or reply; isLike is 1 when the user has liked it.
 */
public class CommentO {

    private int commentId;
    private int isLike;
    private int likeCount;
    private int userId;
    private String nickName;
    private String headPic;
    private String content;
    private String ctime;

    public int getCommentId() {
        return commentId;
    }

    public int getIsLike() {
        return isLike;
    }

    /**
     * Leaves likeCount alone; keeping the flag and the count consistent is up to the caller.
     */
    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }
}
