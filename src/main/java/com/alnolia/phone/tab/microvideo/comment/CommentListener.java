/*
 * Callbacks through which comment rows ask their host to check login, like a comment, open a
 * profile, open the input dialog or the long-press menu, and change the shown comment count.
 */
package com.alnolia.phone.tab.microvideo.comment;

import android.support.v7.widget.RecyclerView;

import com.alnolia.phone.data.request.vos.CommentO;
import com.alnolia.phone.tab.microvideo.comment.adapter.CommentListHost;
import com.alnolia.phone.tab.microvideo.comment.entity.CommentContentInfo;

/**
 * 评论列表条目的操作，由评论弹窗（CommentDialogFragment）处理
 */
public interface CommentListener {
    /** 未登录时打开登录页并返回 false */
    boolean checkLogin();

    /** 点赞成功后更新该条 */
    void onLikeClicked(RecyclerView.Adapter host, CommentO comment, int position);

    void openUserInfo(int userId);

    /** 打开输入框：发表评论或回复 info 所指的评论 */
    void showInputDialog(CommentListHost host, CommentContentInfo info);

    /** 长按评论：删除（自己的）或举报，以及复制 */
    void showCommentMenu(CommentListHost host, int userId, int commentId, String content);

    void updateCommentCount(boolean add);
}
