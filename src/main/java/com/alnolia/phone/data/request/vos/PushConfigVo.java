/*
 * Holds one push-settings record: an id and five switches stored as ints. id and system are
 * read-only; follow, like, at and comment each have a setter, so one switch can be changed per
 * call.
 */
package com.alnolia.phone.data.request.vos;

/**
 * Push switches; 1 means on.
 */
public class PushConfigVo {

    private int id;
    private int system;
    private int follow;
    private int like;
    private int at;
    private int comment;

    public int getId() {
        return id;
    }

    public int getSystem() {
        return system;
    }

    public int getFollow() {
        return follow;
    }

    /**
     * The setters store any int; nothing here limits the value to 1 or to any particular off
     * value.
     */
    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }
}
