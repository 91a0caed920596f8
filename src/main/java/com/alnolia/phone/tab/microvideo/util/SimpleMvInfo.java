/*
 * Serializable description of one micro video: movie id and name, row and set numbers, episode id
 * and index, and flags for manager, comment, share and series. It also holds the series' episode
 * list and the message type, id and data id used for comments. It is a plain holder, and toString
 * lists every field in one string.
 */
package com.alnolia.phone.tab.microvideo.util;

import com.alnolia.phone.data.group.VideoInfoMoveListBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单一微视频信息活动相关信息
 */
public class SimpleMvInfo implements Serializable{
    private int movieId;                 //电影id
    private String movieName;           //电影名字
    private int rowNum;
    private int setNum;
    /**
     * episodeID starts at -1 rather than 0, so an instance never given an episode reads -1; the
     * other ints start at 0.
     */
    private int episodeID=-1;
    private int episodeIndex;          //-2 时播放的第几集（从1起）
    private boolean isVideoManager;
    private boolean isOpenComment;         //是否开启评论
    private boolean isOpenShare;           //是否打开分享
    private boolean isSeries;              //是否剧集（圈子视频 videoType 2）
    /**
     * Because the class is Serializable, any elements in this list must be serializable too, or
     * writing an instance with a non-empty list throws NotSerializableException.
     */
    private ArrayList<VideoInfoMoveListBean.MoviesSetListBean> moviesSetList; //圈子中该剧的剧集
    private long messageId;     // mv对应的messageId,用于评论
    private long messageType;   //mv对应的messageType,用于评论
    private long messageDataId; //mv对应的messageDataId,用于评论

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getMessageType() {
        return messageType;
    }

    public void setMessageType(long messageType) {
        this.messageType = messageType;
    }

    public long getMessageDataId() {
        return messageDataId;
    }

    public void setMessageDataId(long messageDataId) {
        this.messageDataId = messageDataId;
    }

    public boolean isOpenComment() {
        return isOpenComment;
    }

    public void setOpenComment(boolean openComment) {
        isOpenComment = openComment;
    }

    public boolean isOpenShare() {
        return isOpenShare;
    }

    public void setOpenShare(boolean openShare) {
        isOpenShare = openShare;
    }

    public boolean isSeries() {
        return isSeries;
    }

    public void setSeries(boolean series) {
        isSeries = series;
    }

    /**
     * Returns the stored list itself, so callers that edit it change this instance.
     */
    public ArrayList<VideoInfoMoveListBean.MoviesSetListBean> getMoviesSetList() {
        return moviesSetList;
    }

    public void setMoviesSetList(ArrayList<VideoInfoMoveListBean.MoviesSetListBean> moviesSetList) {
        this.moviesSetList = moviesSetList;
    }

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public int getEpisodeID() {
        return episodeID;
    }

    public void setEpisodeID(int episodeID) {
        this.episodeID = episodeID;
    }

    public int getEpisodeIndex() {
        return episodeIndex;
    }

    public void setEpisodeIndex(int episodeIndex) {
        this.episodeIndex = episodeIndex;
    }

    public int getSetNum() {
        return setNum;
    }

    public void setSetNum(int setNum) {
        this.setNum = setNum;
    }

    public int getMovieId() {
        return movieId;
    }

    /**
     * movieId is an int here, unlike the long movie ids in the comment classes. A value copied
     * into MvCommentRequest widens without loss, but copying it back needs a narrowing cast.
     */
    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public boolean isVideoManager() {
        return isVideoManager;
    }

    public void setVideoManager(boolean videoManager) {
        isVideoManager = videoManager;
    }

    @Override
    public String toString() {
        // Concatenates every field. moviesSetList goes through ArrayList.toString, which calls
        // each element's toString, and a null list prints as null.
        return "SimpleMvInfo{" +
                "movieId=" + movieId +
                ", movieName='" + movieName + '\'' +
                ", rowNum=" + rowNum +
                ", setNum=" + setNum +
                ", episodeID=" + episodeID +
                ", episodeIndex=" + episodeIndex +
                ", isVideoManager=" + isVideoManager +
                ", isOpenComment=" + isOpenComment +
                ", isOpenShare=" + isOpenShare +
                ", isSeries=" + isSeries +
                ", moviesSetList=" + moviesSetList +
                ", messageId=" + messageId +
                ", messageType=" + messageType +
                ", messageDataId=" + messageDataId +
                '}';
    }
}
