/*
 * Models a video list payload as a tree of Serializable beans. The top level describes one movie
 * entry and holds a list of MoviesSetListBean items for its sets, and each of those holds a list
 * of MoviesSetScreenListBean items with per-file details. Every class is a holder of private
 * fields with unchecked getters and setters, and the only logic is isVideoChild, which turns
 * videoType into a yes-or-no answer. The nested classes are static, so they can be created and
 * serialized without an outer instance. Lists are stored and handed out by reference, so callers
 * share them with the bean.
 */
package com.alnolia.phone.data.group;

import android.os.Parcel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Top-level entry. On a bean made with new, unset fields stay null or 0, and the set list stays
 * null rather than empty, so readers must check for null.
 */
public class VideoInfoMoveListBean implements Serializable {

    private String coverPic;
    private String microvisionUserHeadPic;
    private int microvisionUserId;
    private String microvisionUserName;
    private int moviesId;
    private String moviesName;
    private int moviesSetLatestNum;
    private int moviesTypeId;
    /**
     * Typed as ArrayList, which itself implements Serializable, unlike the List interface.
     */
    private ArrayList<MoviesSetListBean> moviesSetList;
    /**
     * Kept as text rather than a number; nothing here parses or checks it.
     */
    private String moviesUpdateStatus;
    /**
     * Unlike the inner set bean, this class offers no isVideoChild helper, so the top-level value
     * is only stored and returned.
     */
    private int videoType;

    public String getMoviesUpdateStatus() {
        return moviesUpdateStatus;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setMoviesUpdateStatus(String moviesUpdateStatus) {
        this.moviesUpdateStatus = moviesUpdateStatus;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getMicrovisionUserHeadPic() {
        return microvisionUserHeadPic;
    }

    public void setMicrovisionUserHeadPic(String microvisionUserHeadPic) {
        this.microvisionUserHeadPic = microvisionUserHeadPic;
    }

    public int getMicrovisionUserId() {
        return microvisionUserId;
    }

    public void setMicrovisionUserId(int microvisionUserId) {
        this.microvisionUserId = microvisionUserId;
    }

    public String getMicrovisionUserName() {
        return microvisionUserName;
    }

    public void setMicrovisionUserName(String microvisionUserName) {
        this.microvisionUserName = microvisionUserName;
    }

    public int getMoviesId() {
        return moviesId;
    }

    public void setMoviesId(int moviesId) {
        this.moviesId = moviesId;
    }

    public String getMoviesName() {
        return moviesName;
    }

    public void setMoviesName(String moviesName) {
        this.moviesName = moviesName;
    }

    public int getMoviesSetLatestNum() {
        return moviesSetLatestNum;
    }

    public void setMoviesSetLatestNum(int moviesSetLatestNum) {
        this.moviesSetLatestNum = moviesSetLatestNum;
    }

    public int getMoviesTypeId() {
        return moviesTypeId;
    }

    public void setMoviesTypeId(int moviesTypeId) {
        this.moviesTypeId = moviesTypeId;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through the result change this
     * bean; on a bean made with new it is null until setMoviesSetList runs.
     */
    public ArrayList<MoviesSetListBean> getMoviesSetList() {
        return moviesSetList;
    }

    /**
     * Keeps the caller's list by reference; passing null clears it.
     */
    public void setMoviesSetList(ArrayList<MoviesSetListBean> moviesSetList) {
        this.moviesSetList = moviesSetList;
    }

    /**
     * One set within the movie, with its author, counters and its list of screen files. Being
     * static, it needs no enclosing VideoInfoMoveListBean and can be serialized on its own.
     */
    public static class MoviesSetListBean implements Serializable{

        private String coverPic;
        private String des;

        private String screensHotUrl;
        private int duration;
        /**
         * Stored separately from duration, and neither setter updates the other, so a caller
         * changing one must change both to keep them in step.
         */
        private String formatDuration;
        private int kankanMovieId;
        private String kankanMovieName;
        private int microvisionUserExtId;
        /**
         * This field, recommendStatus and subscribeStatus are raw ints; the setters enforce no
         * range.
         */
        private int microvisionUserFollowStatus;
        private String microvisionUserHeadPic;
        private int microvisionUserId;
        private String microvisionUserName;
        private int moviesId;
        private String moviesName;
        private String moviesSetFirstFramePic;
        private int moviesSetId;
        private int moviesSetLatestNum;
        private int moviesTypeId;

        private int recommendStatus;
        private int setNum;
        private int subscribeStatus;
        private int videoType;
        /**
         * Null on a new bean. Code that reads it must handle both null and an empty list, since
         * nothing here turns one into the other.
         */
        private ArrayList<MoviesSetScreenListBean> moviesSetScreenList;
        /**
         * likeCount and likeStatus are independent: changing likeStatus does not move likeCount,
         * so a caller must adjust the count itself.
         */
        private int likeCount;
        private boolean likeStatus;
        /**
         * The explicit 0 applies only when a bean is made with new; Java deserialization restores
         * the stored value instead of running this initializer.
         */
        private int playCount = 0;
        private int commentCount = 0;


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

        public void setPlayCount(int playCount) {
            this.playCount = playCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }



        /**
         * Declared among the methods but serialized like every other instance field, and it starts
         * at 0.
         */
        private int shareCount;

        public int getShareCount() {
            return shareCount;
        }

        public void setShareCount(int shareCount) {
            this.shareCount = shareCount;
        }

        public String getScreensHotUrl() {
            return screensHotUrl;
        }

        public void setScreensHotUrl(String screensHotUrl) {
            this.screensHotUrl = screensHotUrl;
        }

        public String getCoverPic() {
            return coverPic;
        }

        public void setCoverPic(String coverPic) {
            this.coverPic = coverPic;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getFormatDuration() {
            return formatDuration;
        }

        public void setFormatDuration(String formatDuration) {
            this.formatDuration = formatDuration;
        }

        public int getKankanMovieId() {
            return kankanMovieId;
        }

        public void setKankanMovieId(int kankanMovieId) {
            this.kankanMovieId = kankanMovieId;
        }

        public String getKankanMovieName() {
            return kankanMovieName;
        }

        public void setKankanMovieName(String kankanMovieName) {
            this.kankanMovieName = kankanMovieName;
        }

        public int getMicrovisionUserExtId() {
            return microvisionUserExtId;
        }

        public void setMicrovisionUserExtId(int microvisionUserExtId) {
            this.microvisionUserExtId = microvisionUserExtId;
        }

        public int getMicrovisionUserFollowStatus() {
            return microvisionUserFollowStatus;
        }

        public void setMicrovisionUserFollowStatus(int microvisionUserFollowStatus) {
            this.microvisionUserFollowStatus = microvisionUserFollowStatus;
        }

        public String getMicrovisionUserHeadPic() {
            return microvisionUserHeadPic;
        }

        public void setMicrovisionUserHeadPic(String microvisionUserHeadPic) {
            this.microvisionUserHeadPic = microvisionUserHeadPic;
        }

        public int getMicrovisionUserId() {
            return microvisionUserId;
        }

        public void setMicrovisionUserId(int microvisionUserId) {
            this.microvisionUserId = microvisionUserId;
        }

        public String getMicrovisionUserName() {
            return microvisionUserName;
        }

        public void setMicrovisionUserName(String microvisionUserName) {
            this.microvisionUserName = microvisionUserName;
        }

        public int getMoviesId() {
            return moviesId;
        }

        public void setMoviesId(int moviesId) {
            this.moviesId = moviesId;
        }

        public String getMoviesName() {
            return moviesName;
        }

        public void setMoviesName(String moviesName) {
            this.moviesName = moviesName;
        }

        public String getMoviesSetFirstFramePic() {
            return moviesSetFirstFramePic;
        }

        public void setMoviesSetFirstFramePic(String moviesSetFirstFramePic) {
            this.moviesSetFirstFramePic = moviesSetFirstFramePic;
        }

        public int getMoviesSetId() {
            return moviesSetId;
        }

        public void setMoviesSetId(int moviesSetId) {
            this.moviesSetId = moviesSetId;
        }

        public int getMoviesSetLatestNum() {
            return moviesSetLatestNum;
        }

        public void setMoviesSetLatestNum(int moviesSetLatestNum) {
            this.moviesSetLatestNum = moviesSetLatestNum;
        }

        public int getMoviesTypeId() {
            return moviesTypeId;
        }

        public void setMoviesTypeId(int moviesTypeId) {
            this.moviesTypeId = moviesTypeId;
        }

        public int getRecommendStatus() {
            return recommendStatus;
        }

        public void setRecommendStatus(int recommendStatus) {
            this.recommendStatus = recommendStatus;
        }

        public int getSetNum() {
            return setNum;
        }

        public void setSetNum(int setNum) {
            this.setNum = setNum;
        }

        public int getSubscribeStatus() {
            return subscribeStatus;
        }

        public void setSubscribeStatus(int subscribeStatus) {
            this.subscribeStatus = subscribeStatus;
        }

        public int getVideoType() {
            return videoType;
        }

        /**
         * True only when videoType is exactly 2. For example, videoType 2 gives true, while 1, or
         * the default 0 of a bean whose type was never set, gives false; no other value is treated
         * specially.
         */
        public boolean isVideoChild() {
            return videoType == 2 ? true : false;
        }

        public void setVideoType(int videoType) {
            this.videoType = videoType;
        }

        /**
         * Returns the live list or null, with the same sharing by reference as the outer bean's
         * set list.
         */
        public ArrayList<MoviesSetScreenListBean> getMoviesSetScreenList() {
            return moviesSetScreenList;
        }

        /**
         * Stores the caller's list by reference, so later changes the caller makes to that list
         * show up here.
         */
        public void setMoviesSetScreenList(ArrayList<MoviesSetScreenListBean> moviesSetScreenList) {
            this.moviesSetScreenList = moviesSetScreenList;
        }

        /**
         * One screen file record of a set. Like its parents it is a Serializable holder, and the
         * constructor below also lets it be filled from a Parcel.
         */
        public static class MoviesSetScreenListBean implements Serializable{

            private int byteType;
            /**
             * ctime, mtime and pushTime are kept as raw strings; nothing here parses them or
             * checks their format.
             */
            private String ctime;
            private String des;
            /**
             * Held as an int, so the largest value it can represent is 2,147,483,647.
             */
            private int fileSize;
            private int gcidType;
            private int grantType;
            private int id;
            private int movieId;
            private int movieSetId;
            private String mp4Gcid;
            private String mtime;
            private int playLength;
            private int pushState;
            private String pushTime;
            private String vodurl;

            /**
             * Fills all fifteen fields from a Parcel in a fixed order, ints via readInt and
             * strings via readString. The Parcel must have been written in exactly this sequence
             * and with these types, or values land in the wrong fields. Because it is protected,
             * only code in this package and subclasses can call it.
             */
            protected MoviesSetScreenListBean(Parcel in) {
                byteType = in.readInt();
                ctime = in.readString();
                des = in.readString();
                fileSize = in.readInt();
                gcidType = in.readInt();
                grantType = in.readInt();
                id = in.readInt();
                movieId = in.readInt();
                movieSetId = in.readInt();
                mp4Gcid = in.readString();
                mtime = in.readString();
                playLength = in.readInt();
                pushState = in.readInt();
                pushTime = in.readString();
                vodurl = in.readString();
            }

            public int getByteType() {
                return byteType;
            }

            public void setByteType(int byteType) {
                this.byteType = byteType;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public String getDes() {
                return des;
            }

            public void setDes(String des) {
                this.des = des;
            }

            public int getFileSize() {
                return fileSize;
            }

            public void setFileSize(int fileSize) {
                this.fileSize = fileSize;
            }

            public int getGcidType() {
                return gcidType;
            }

            public void setGcidType(int gcidType) {
                this.gcidType = gcidType;
            }

            public int getGrantType() {
                return grantType;
            }

            public void setGrantType(int grantType) {
                this.grantType = grantType;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getMovieId() {
                return movieId;
            }

            public void setMovieId(int movieId) {
                this.movieId = movieId;
            }

            public int getMovieSetId() {
                return movieSetId;
            }

            public void setMovieSetId(int movieSetId) {
                this.movieSetId = movieSetId;
            }

            public String getMp4Gcid() {
                return mp4Gcid;
            }

            public void setMp4Gcid(String mp4Gcid) {
                this.mp4Gcid = mp4Gcid;
            }

            public String getMtime() {
                return mtime;
            }

            public void setMtime(String mtime) {
                this.mtime = mtime;
            }

            public int getPlayLength() {
                return playLength;
            }

            public void setPlayLength(int playLength) {
                this.playLength = playLength;
            }

            public int getPushState() {
                return pushState;
            }

            public void setPushState(int pushState) {
                this.pushState = pushState;
            }

            public String getPushTime() {
                return pushTime;
            }

            public void setPushTime(String pushTime) {
                this.pushTime = pushTime;
            }

            public String getVodurl() {
                return vodurl;
            }

            /**
             * Stores the string exactly as given, with no check that it is non-null or well
             * formed.
             */
            public void setVodurl(String vodurl) {
                this.vodurl = vodurl;
            }
        }
    }
}
