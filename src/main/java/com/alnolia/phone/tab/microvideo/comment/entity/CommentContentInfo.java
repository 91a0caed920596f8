/*
 * Holds the identifiers that place one comment or reply: its own id, its top-level parent, the
 * group number and the first reply of that group, and the movie or movie set it belongs to. It
 * also holds a reply name string. All members are plain accessors with no validation, and ids that
 * are never set stay 0.
 */
package com.alnolia.phone.tab.microvideo.comment.entity;

/**
 * 评论内容model
 */

public class CommentContentInfo {
    /**
     * 该条评论id
     */
    private long replyCommentId;
    /**
     * 该回复的一级评论id
     */
    private long commentParentId;
    /**
     * 一级评论分组no
     */
    private long groupNo;
    /**
     * 回复组内第一条回复
     */
    private long groupFirstId;

    /**
     * 回复或评论该记录对应的movie_id,电影
     */
    private long movieId;
    /**
     * 回复或评论该记录对应的movie_set_id ,电视、综艺
     */
    private long movieSetId;

    private String replyName;
    /**
     * 评论级别，默认为1
     */
    private int grade = 1;


    public CommentContentInfo() {
    }

    /**
     * grade can only be given here because there is no setter, so the no-argument constructor
     * keeps the default of 1.
     */
    public CommentContentInfo(int grade) {
        this.grade = grade;
    }

    /**
     * movieId and movieSetId are set independently; nothing here forces exactly one of them to be
     * non-zero.
     */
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


    public int getGrade() {
        return grade;
    }

    public long getCommentParentId() {
        return commentParentId;
    }

    public void setCommentParentId(long commentParentId) {
        this.commentParentId = commentParentId;
    }


    public long getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(long replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public long getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(long groupNo) {
        this.groupNo = groupNo;
    }

    public long getGroupFirstId() {
        return groupFirstId;
    }

    public void setGroupFirstId(long groupFirstId) {
        this.groupFirstId = groupFirstId;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }
}
