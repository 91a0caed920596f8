/*
 * Shows one numbered button per episode in a horizontal list. Each button carries its position as
 * tag and sends its clicks to the host context. setSelectedPosition only stores the index, and the
 * next rebind applies it through setSelected.
 */
package com.alnolia.phone.tab.thirdvideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.PolymerizeDetail;
import com.xiangchao.kankan.R;

import java.util.List;

/**
 * 选集（横向）：按集号排列，正在播放的一集高亮。点击交给宿主（context 即 View.OnClickListener），tag 为位置
 */
public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.Holder> {
    private final Context context;
    private final List<PolymerizeDetail.VosBean> list;
    /**
     * Defaults to 0, so the first episode is highlighted until the host sets another.
     */
    private int selected;

    public EpisodeAdapter(Context context, List<PolymerizeDetail.VosBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 标记正在播放的一集，随后的刷新显示出来
     */
    public void setSelectedPosition(int position) {
        selected = position;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_third_video_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Labels come from the position, not from the episode data: position 0 shows "1".
        holder.button.setText(String.valueOf(position + 1));
        // Set to true or false on every bind, so a recycled button never keeps an old highlight.
        holder.button.setSelected(position == selected);
        holder.button.setTag(position);
        holder.button.setOnClickListener((View.OnClickListener) context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView button;

        Holder(View itemView) {
            super(itemView);
            button = (TextView) itemView.findViewById(R.id.tv_episode_btn);
        }
    }
}
