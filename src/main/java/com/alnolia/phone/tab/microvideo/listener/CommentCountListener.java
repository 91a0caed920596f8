package com.alnolia.phone.tab.microvideo.listener;

/**
 * 评论数变化回调：added 为 true 表示新增一条，false 表示删除一条
 */
public interface CommentCountListener {
    void onCommentCountChanged(boolean added);
}
