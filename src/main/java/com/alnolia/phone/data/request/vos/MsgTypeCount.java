/*
 * Holds four read-only counters, one per message tab; there are no setters or constructor, so each
 * field stays 0 unless a reply is bound into it reflectively.
 */
package com.alnolia.phone.data.request.vos;

/**
 * Unread message counts per tab.
 */
public class MsgTypeCount {

    private int follow;
    private int like;
    private int commentAndAt;
    private int system;

    public int getFollow() {
        return follow;
    }

    public int getLike() {
        return like;
    }

    public int getCommentAndAt() {
        return commentAndAt;
    }

    public int getSystem() {
        return system;
    }
}
