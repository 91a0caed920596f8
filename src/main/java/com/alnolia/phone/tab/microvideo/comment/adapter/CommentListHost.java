/*
 * Lets a dialog or listener add a comment to, read, and remove rows from the list owner without
 * knowing the adapter's concrete type.
 */
package com.alnolia.phone.tab.microvideo.comment.adapter;

import com.alnolia.phone.data.request.vos.CommentO;

import java.util.ArrayList;

/**
 * 持有评论列表的适配器：新增、删除后刷新
 */
public interface CommentListHost {
    void addComment(CommentO comment);

    ArrayList<CommentO> getComments();

    void notifyItemRemoved(int position);
}
