/*
 * Lists a series' episodes with a cover, the episode number, a description, play, like and comment
 * counts, and the duration. A tapped row's position goes to an optional listener. The list is
 * owned by the caller and can be swapped with setData.
 */
package com.alnolia.phone.tab.microvideo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.phone.data.group.VideoInfoMoveListBean;
import com.alnolia.phone.util.UIUtil;
import com.bumptech.glide.Glide;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * The episodes of a series; a tap reports the episode's position.
 */
public class VideoChildAdapter extends RecyclerView.Adapter<VideoChildAdapter.Holder> {

    public interface VideoChildItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private ArrayList<VideoInfoMoveListBean.MoviesSetListBean> list;
    private VideoChildItemClickListener listener;

    public VideoChildAdapter(Context context, ArrayList<VideoInfoMoveListBean.MoviesSetListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(ArrayList<VideoInfoMoveListBean.MoviesSetListBean> list) {
        // Only the reference is replaced and no notify is issued, so the caller triggers a redraw
        // after swapping.
        this.list = list;
    }

    public void setOnItemClickListener(VideoChildItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_video_child, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        VideoInfoMoveListBean.MoviesSetListBean bean = list.get(position);
        // Episode number 5 renders as "第5集".
        holder.number.setText("第" + bean.getSetNum() + "集");
        holder.des.setText(bean.getDes());
        // The play count goes through UIUtil.getCountW; like and comment counts are shown as
        // given.
        holder.info.setText(UIUtil.getCountW(bean.getPlayCount()) + "次播放  " + bean.getLikeCount() + "赞  "
                + bean.getCommentCount() + "评论");
        holder.duration.setText(bean.getFormatDuration());
        Glide.with(context).load(bean.getScreensHotUrl()).placeholder(R.drawable.img_group_info_banner).into(holder.cover);
        // The position captured at bind time is reported. With no listener set, the tap is
        // ignored.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView number;
        final TextView des;
        final TextView info;
        final TextView duration;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.img_cover);
            number = itemView.findViewById(R.id.tv_number);
            des = itemView.findViewById(R.id.tv_des);
            info = itemView.findViewById(R.id.tv_info);
            duration = itemView.findViewById(R.id.tv_duration);
        }
    }
}
