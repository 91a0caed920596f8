/*
 * Carries one episode's description, activity and goods links, engagement counters and play
 * addresses. Only the like count, like status and comment count have setters, so those three are
 * the only values the client can change after binding.
 */
package com.alnolia.phone.data.request.vos;

import com.alnolia.phone.data.group.VideoInfoMoveListBean;

import java.util.ArrayList;

/**
 * An episode of a micro drama; moviesSetScreenList holds its play addresses.
 */
public class MvEpisodeInfo {

    private int setId;
    private String des;
    private String activityId;
    private String activityName;
    private int goodsId;
    private int likeCount;
    /**
     * setLikeStatus does not touch likeCount, and setLikeCount does not touch likeStatus, so a
     * caller that toggles a like must update both to keep them in step.
     */
    private boolean likeStatus;
    private int playCount;
    private int shareCount;
    private int commentCount;
    /**
     * The element type is nested in VideoInfoMoveListBean, so the play addresses share that bean's
     * shape; the field has no initializer and stays null unless the binder sets it.
     */
    private ArrayList<VideoInfoMoveListBean.MoviesSetListBean.MoviesSetScreenListBean> moviesSetScreenList;

    public int getSetId() {
        return setId;
    }

    public String getDes() {
        return des;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(boolean likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public ArrayList<VideoInfoMoveListBean.MoviesSetListBean.MoviesSetScreenListBean> getMoviesSetScreenList() {
        return moviesSetScreenList;
    }
}
