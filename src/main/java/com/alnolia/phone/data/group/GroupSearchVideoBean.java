/*
 * Holds one video search result as plain values: its quanZi, microvision user, movies set and
 * counts, with no logic beyond getters and setters. Nearly every field is a String, including
 * counts, sizes and ids. No field has a default, so a caller that needs a number must parse it and
 * handle null. The one boolean, likeStatus, starts false, and the list of set entries starts null.
 * Fields are not linked: setting duration leaves formatDuration alone, and setting moviesSetCtime
 * leaves moviesSetCtimeStr alone, so whoever fills the bean must keep such pairs in step.
 */
package com.alnolia.phone.data.group;

import java.util.ArrayList;

public class GroupSearchVideoBean {
    /**
     * A String, not a boolean, so any check on it is a text comparison done by the caller; it is
     * null until set.
     */
    private String bestCommentStatus;
    private String childMoveNumber;
    private String formatDuration;
    private String quanZiId;
    private String quanZiName;
    private String microvisionUserName;
    private String screensHotUrl;
    /**
     * Screenshot width and height are Strings here, while GroupVideoBean.moviesListData keeps the
     * same two values as int. Moving data between the two types needs a parse, for example "720"
     * to 720, and a plan for null or non-numeric text.
     */
    private String screensHotUrlWidth;
    private String screensHotUrlHeight;
    private String duration;
    private String microvisionUserHeadPic;
    /**
     * moviesId is a String here but an int in GroupVideoSubsBean.Data, so comparing ids across the
     * two types needs a conversion, for example "42" against 42.
     */
    private String moviesId;
    private String quanZiHeadImg;
    private String microvisionUserId;
    private String moviesName;
    private String moviesSetFirstFramePic;
    private String videoType;
    private String moviesSetLatestNum;
    private String quanZiFollowTotal;
    private String moviesSetNum;
    private String moviesSetId;
    private String moviesSetDes;
    private String bestComment;
    private String moviesSetCtimeStr;
    private String commentCount;//评论数
    private String baseCommentLikeCount;//收到点赞总数
    private String microvisionUserFollowStatus;
    private String moviesUpdateStatus;
    private String moviesSetCtime;
    /**
     * The only primitive field of the outer class: it is false until setLikeStatus(true) and has
     * no null state, unlike the String counts beside it.
     */
    private boolean likeStatus;
    /**
     * likeCount and playCount are text with no default, so both getters of a fresh bean return
     * null rather than "0"; GroupVideoBean.moviesListData starts the same two at "0".
     */
    private String likeCount;
    private String playCount;
    /**
     * Null until setMoviesSetIdAndNumberList is called, so callers that iterate it must check for
     * null first.
     */
    private ArrayList<MoviesSetIdAndNumberListBean> moviesSetIdAndNumberList;

    public String getScreensHotUrlHeight() {
        return screensHotUrlHeight;
    }

    public void setScreensHotUrlHeight(String screensHotUrlHeight) {
        this.screensHotUrlHeight = screensHotUrlHeight;
    }

    public String getScreensHotUrlWidth() {
        return screensHotUrlWidth;
    }

    public void setScreensHotUrlWidth(String screensHotUrlWidth) {
        this.screensHotUrlWidth = screensHotUrlWidth;
    }

    public String getBestCommentStatus() {
        return bestCommentStatus;
    }

    public void setBestCommentStatus(String bestCommentStatus) {
        this.bestCommentStatus = bestCommentStatus;
    }

    public String getChildMoveNumber() {
        return childMoveNumber;
    }

    public void setChildMoveNumber(String childMoveNumber) {
        this.childMoveNumber = childMoveNumber;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result also
     * changes this bean's list.
     */
    public ArrayList<MoviesSetIdAndNumberListBean> getMoviesSetIdAndNumberList() {
        return moviesSetIdAndNumberList;
    }

    /**
     * Keeps the caller's list as given, so later changes the caller makes to that list show up
     * here; passing null clears it.
     */
    public void setMoviesSetIdAndNumberList(ArrayList<MoviesSetIdAndNumberListBean> moviesSetIdAndNumberList) {
        this.moviesSetIdAndNumberList = moviesSetIdAndNumberList;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * The boolean getter is named with "is", so code reading this flag calls isLikeStatus, not
     * getLikeStatus.
     */
    public boolean isLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(boolean likeStatus) {
        this.likeStatus = likeStatus;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getBaseCommentLikeCount() {
        return baseCommentLikeCount;
    }

    public void setBaseCommentLikeCount(String baseCommentLikeCount) {
        this.baseCommentLikeCount = baseCommentLikeCount;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFormatDuration() {
        return formatDuration;
    }

    public void setFormatDuration(String formatDuration) {
        this.formatDuration = formatDuration;
    }

    public String getMicrovisionUserFollowStatus() {
        return microvisionUserFollowStatus;
    }

    public void setMicrovisionUserFollowStatus(String microvisionUserFollowStatus) {
        this.microvisionUserFollowStatus = microvisionUserFollowStatus;
    }

    public String getMicrovisionUserHeadPic() {
        return microvisionUserHeadPic;
    }

    public void setMicrovisionUserHeadPic(String microvisionUserHeadPic) {
        this.microvisionUserHeadPic = microvisionUserHeadPic;
    }

    public String getMicrovisionUserId() {
        return microvisionUserId;
    }

    public void setMicrovisionUserId(String microvisionUserId) {
        this.microvisionUserId = microvisionUserId;
    }

    public String getMicrovisionUserName() {
        return microvisionUserName;
    }

    public void setMicrovisionUserName(String microvisionUserName) {
        this.microvisionUserName = microvisionUserName;
    }

    public String getMoviesId() {
        return moviesId;
    }

    public void setMoviesId(String moviesId) {
        this.moviesId = moviesId;
    }

    public String getMoviesName() {
        return moviesName;
    }

    public void setMoviesName(String moviesName) {
        this.moviesName = moviesName;
    }

    public String getMoviesSetCtime() {
        return moviesSetCtime;
    }

    public void setMoviesSetCtime(String moviesSetCtime) {
        this.moviesSetCtime = moviesSetCtime;
    }

    public String getMoviesSetCtimeStr() {
        return moviesSetCtimeStr;
    }

    public void setMoviesSetCtimeStr(String moviesSetCtimeStr) {
        this.moviesSetCtimeStr = moviesSetCtimeStr;
    }

    public String getMoviesSetDes() {
        return moviesSetDes;
    }

    public void setMoviesSetDes(String moviesSetDes) {
        this.moviesSetDes = moviesSetDes;
    }

    public String getMoviesSetFirstFramePic() {
        return moviesSetFirstFramePic;
    }

    public void setMoviesSetFirstFramePic(String moviesSetFirstFramePic) {
        this.moviesSetFirstFramePic = moviesSetFirstFramePic;
    }

    public String getMoviesSetId() {
        return moviesSetId;
    }

    public void setMoviesSetId(String moviesSetId) {
        this.moviesSetId = moviesSetId;
    }

    public String getMoviesSetLatestNum() {
        return moviesSetLatestNum;
    }

    public void setMoviesSetLatestNum(String moviesSetLatestNum) {
        this.moviesSetLatestNum = moviesSetLatestNum;
    }

    public String getMoviesSetNum() {
        return moviesSetNum;
    }

    public void setMoviesSetNum(String moviesSetNum) {
        this.moviesSetNum = moviesSetNum;
    }

    public String getMoviesUpdateStatus() {
        return moviesUpdateStatus;
    }

    public void setMoviesUpdateStatus(String moviesUpdateStatus) {
        this.moviesUpdateStatus = moviesUpdateStatus;
    }

    public String getQuanZiFollowTotal() {
        return quanZiFollowTotal;
    }

    public void setQuanZiFollowTotal(String quanZiFollowTotal) {
        this.quanZiFollowTotal = quanZiFollowTotal;
    }

    public String getQuanZiHeadImg() {
        return quanZiHeadImg;
    }

    public void setQuanZiHeadImg(String quanZiHeadImg) {
        this.quanZiHeadImg = quanZiHeadImg;
    }

    public String getQuanZiId() {
        return quanZiId;
    }

    public void setQuanZiId(String quanZiId) {
        this.quanZiId = quanZiId;
    }

    public String getQuanZiName() {
        return quanZiName;
    }

    public void setQuanZiName(String quanZiName) {
        this.quanZiName = quanZiName;
    }

    public String getScreensHotUrl() {
        return screensHotUrl;
    }

    public void setScreensHotUrl(String screensHotUrl) {
        this.screensHotUrl = screensHotUrl;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getBestComment() {
        return bestComment;
    }

    public void setBestComment(String bestComment) {
        this.bestComment = bestComment;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    /**
     * An entry of the set list, with three int fields that default to 0, so an entry never filled
     * reads as moviesId 0, moviesSetId 0, number 0 rather than null. It is a separate type from
     * the same-named classes nested in GroupVideoBean and GroupVideoSubsBean, so values cannot be
     * passed between them without copying each field.
     */
    public static class MoviesSetIdAndNumberListBean {
        private int moviesId;
        private int moviesSetId;
        private int number;

        public int getMoviesId() {
            return moviesId;
        }

        public void setMoviesId(int moviesId) {
            this.moviesId = moviesId;
        }

        public int getMoviesSetId() {
            return moviesSetId;
        }

        public void setMoviesSetId(int moviesSetId) {
            this.moviesSetId = moviesSetId;
        }

        public int getNumber() {
            return number;
        }

        /**
         * Any int is stored as given, including 0 or negatives; nothing here checks its range.
         */
        public void setNumber(int number) {
            this.number = number;
        }
    }
}
