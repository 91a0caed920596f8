/*
 * Holds one page of video entries as a list of moviesListData items plus a listProperty string,
 * with no logic beyond getters and setters. The list starts as an empty ArrayList, so
 * getMoviesList returns a non-null list until setMoviesList(null) is called. Each item carries the
 * same kind of video, quanZi, user and count fields as GroupSearchVideoBean. Unlike that class,
 * several counts and ids start at "0" or "" instead of null, and screenshot width and height are
 * ints. Items also carry userId, commentId and a base-comment flag that GroupSearchVideoBean
 * lacks.
 */
package com.alnolia.phone.data.group;

import java.util.ArrayList;

public class GroupVideoBean {
    /**
     * Created empty here so a fresh bean can be iterated or appended to at once; setMoviesList
     * replaces this instance rather than copying into it.
     */
    private ArrayList<moviesListData> moviesList = new ArrayList<>();
    /**
     * Free text with no default; it is null until setListProperty is called.
     */
    private String listProperty;

    public String getListProperty() {
        return listProperty;
    }

    public void setListProperty(String listProperty) {
        this.listProperty = listProperty;
    }
    /**
     * Returns the live list, so items added through it land in this bean.
     */
    public ArrayList<moviesListData> getMoviesList() {
        return moviesList;
    }

    /**
     * Stores the given reference. Null is accepted and undoes the empty-list default, after which
     * getMoviesList returns null.
     */
    public void setMoviesList(ArrayList<moviesListData> moviesList) {
        this.moviesList = moviesList;
    }

    /**
     * One video entry. It is a static nested type, so it can be created without an outer instance,
     * as new GroupVideoBean.moviesListData().
     */
    public static class moviesListData{
        private String userId; //用户id
        /**
         * The field is named isBaseComment, but its accessors are isBaseComment() and
         * setBaseComment(), so the bean property they expose is baseComment. Mapping by field name
         * and mapping by accessor name therefore see different keys.
         */
        private boolean isBaseComment;//是否为基础评论
        private String bestCommentStatus;//是否有精彩评论
        /**
         * Null until set, unlike moviesList on the outer class, so check it before iterating.
         */
        private ArrayList<MoviesSetIdAndNumberListBean> moviesSetIdAndNumberList;//子视频对象数组
        /**
         * Counts with a "0" default, so an item never filled shows "0" instead of null. A setter
         * given null still overwrites the default, so a getter can return null after all.
         */
        private String commentCount = "0";
        private String playCount = "0";
        private boolean likeStatus;
        private String bestComment;
        private String commentId;
        private String formatDuration;
        private String quanZiId;
        private String quanZiName;
        private String microvisionUserName;
        /**
         * Ints here, defaulting to 0, where GroupSearchVideoBean keeps them as Strings. A 0 width
         * or height means the value was never set or arrived as 0, so code that divides by either
         * must guard against it.
         */
        private int screensHotUrlWidth;
        private int screensHotUrlHeight;
        private String duration;
        private String microvisionUserHeadPic;
        /**
         * These ids and names start as the empty string, not null, so a fresh item gives "" from
         * getMoviesId, getMicrovisionUserId, getMoviesName, getMoviesSetId and getMoviesSetDes.
         */
        private String moviesId = "";
        private String quanZiHeadImg;
        private String microvisionUserId = "";
        private String moviesName = "";
        private String moviesSetFirstFramePic;
        private String videoType;
        private String moviesSetLatestNum;
        /**
         * Another "0" default, like baseCommentLikeCount, likeCount and childMoveNumber below.
         */
        private String quanZiFollowTotal = "0";
        private String moviesSetNum;
        private String moviesSetId = "";
        private String moviesSetDes = "";
        private String moviesSetCtimeStr;
        private String baseCommentLikeCount = "0";//收到点赞总数
        private String microvisionUserFollowStatus;
        private String moviesUpdateStatus;
        private String moviesSetCtime;
        private String likeCount = "0";
        /**
         * childMoveNumber defaults to "0" and is stored apart from moviesSetIdAndNumberList.
         * Setting one never changes the other, so the count and the list size can differ.
         */
        private String childMoveNumber = "0";
        private String screensHotUrl;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Reads the isBaseComment field, which is false until setBaseComment(true).
         */
        public boolean isBaseComment() {
            return isBaseComment;
        }

        /**
         * Writes isBaseComment without a this. prefix, which works because the parameter is named
         * baseComment and does not shadow the field.
         */
        public void setBaseComment(boolean baseComment) {
            isBaseComment = baseComment;
        }

        public int getScreensHotUrlHeight() {
            return screensHotUrlHeight;
        }

        public void setScreensHotUrlHeight(int screensHotUrlHeight) {
            this.screensHotUrlHeight = screensHotUrlHeight;
        }

        public int getScreensHotUrlWidth() {
            return screensHotUrlWidth;
        }

        public void setScreensHotUrlWidth(int screensHotUrlWidth) {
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
         * Returns the stored list reference, which may be null.
         */
        public ArrayList<MoviesSetIdAndNumberListBean> getMoviesSetIdAndNumberList() {
            return moviesSetIdAndNumberList;
        }

        public void setMoviesSetIdAndNumberList(ArrayList<MoviesSetIdAndNumberListBean> moviesSetIdAndNumberList) {
            this.moviesSetIdAndNumberList = moviesSetIdAndNumberList;
        }

        public String getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(String likeCount) {
            // Replaces the "0" default outright; null is stored too.
            this.likeCount = likeCount;
        }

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

        /**
         * Accepts null, after which getMoviesId no longer returns the "" default.
         */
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
         * The entry type for this item's list, with three int fields defaulting to 0. It has the
         * same fields as GroupSearchVideoBean.MoviesSetIdAndNumberListBean but is a different
         * class, so a list of one cannot be assigned to the other; each entry must be copied field
         * by field.
         */
        public static class MoviesSetIdAndNumberListBean{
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
             * Any int is stored as is, with no range check.
             */
            public void setNumber(int number) {
                this.number = number;
            }
        }
    }
}
