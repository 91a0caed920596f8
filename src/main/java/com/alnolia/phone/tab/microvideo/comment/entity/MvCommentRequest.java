/*
 * Bundles a comment count, movie and movie-set ids, message type, data id and id, and a jump type
 * into one Parcelable. writeToParcel and the Parcel constructor together define the wire format,
 * and CREATOR lets the platform rebuild an instance from a Parcel.
 */
package com.alnolia.phone.tab.microvideo.comment.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评论接口所需要的参数
 *
 */
public class MvCommentRequest implements Parcelable {


    /**
     * Leaves every field at 0 for callers that fill the values through setters.
     */
    public MvCommentRequest() {

    }

    private int commentCount;
    private long movieId;
    private long movieSetId;
    private long messageType;
    private long messageDataId;
    private long messageId;
    /**
     * 跳转类型
     */
    private int jumpType;

    /**
     * Fields are read in exactly the order writeToParcel writes them (an int, five longs, then an
     * int). Adding or reordering a field on one side without the other shifts every later value.
     */
    protected MvCommentRequest(Parcel in) {
        commentCount = in.readInt();
        movieId = in.readLong();
        movieSetId = in.readLong();
        messageType = in.readLong();
        messageDataId = in.readLong();
        messageId = in.readLong();
        jumpType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeInt(commentCount);
        out.writeLong(movieId);
        out.writeLong(movieSetId);
        out.writeLong(messageType);
        out.writeLong(messageDataId);
        out.writeLong(messageId);
        out.writeInt(jumpType);
    }

    /**
     * 0 means the parcelled content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Parcelable requires this public static CREATOR. newArray only allocates an array of nulls of
     * the requested size.
     */
    public static final Parcelable.Creator<MvCommentRequest> CREATOR = new Parcelable.Creator<MvCommentRequest>() {
        @Override
        public MvCommentRequest createFromParcel(Parcel source) {
            return new MvCommentRequest(source);
        }

        @Override
        public MvCommentRequest[] newArray(int size) {
            return new MvCommentRequest[size];
        }
    };

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public long getMovieId() {
        return movieId;
    }

    public void setMovieId(long movieId) {
        this.movieId = movieId;
    }

    public long getMovieSetId() {
        return movieSetId;
    }

    public void setMovieSetId(long movieSetId) {
        this.movieSetId = movieSetId;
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

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }
}
