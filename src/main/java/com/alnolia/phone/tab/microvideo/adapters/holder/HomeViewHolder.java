/*
 * Caches the views of one video card so binding code reads public fields instead of searching the
 * view tree on every bind.
 */
package com.alnolia.phone.tab.microvideo.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiangchao.kankan.R;

/**
 * One video of a circle list (item_group_video).
 */
public class HomeViewHolder extends RecyclerView.ViewHolder {
    public final ImageView userHead;
    public final TextView userName;
    public final TextView groupName;
    public final TextView title;
    public final ImageView cover;
    public final TextView duration;
    public final TextView series;
    public final TextView bestComment;
    public final TextView play;
    public final TextView like;
    public final TextView comment;
    public final TextView share;

    /**
     * Each lookup runs once per created holder. The layout needs all twelve ids, because
     * GroupVideoAdapter uses every field.
     */
    public HomeViewHolder(View itemView) {
        super(itemView);
        userHead = itemView.findViewById(R.id.img_user_head);
        userName = itemView.findViewById(R.id.tv_user_name);
        groupName = itemView.findViewById(R.id.tv_group_name);
        title = itemView.findViewById(R.id.tv_title);
        cover = itemView.findViewById(R.id.img_cover);
        duration = itemView.findViewById(R.id.tv_duration);
        series = itemView.findViewById(R.id.tv_series);
        bestComment = itemView.findViewById(R.id.tv_best_comment);
        play = itemView.findViewById(R.id.tv_play);
        like = itemView.findViewById(R.id.tv_like);
        comment = itemView.findViewById(R.id.tv_comment);
        share = itemView.findViewById(R.id.tv_share);
    }
}
