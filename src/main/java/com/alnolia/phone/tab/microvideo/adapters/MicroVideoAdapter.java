/*
 * Shows one MvEpisodeLayout page per SimpleMvInfo in a caller-owned list, with each page wired to
 * the hosting MicroVideoFragment.
 */
package com.alnolia.phone.tab.microvideo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alnolia.phone.tab.microvideo.MicroVideoFragment;
import com.alnolia.phone.tab.microvideo.util.SimpleMvInfo;
import com.alnolia.phone.tab.microvideo.widget.MvEpisodeLayout;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 微视列表：每页一部微剧（MvEpisodeLayout），宿主为列表所在的 MicroVideoFragment
 */
public class MicroVideoAdapter extends RecyclerView.Adapter<MicroVideoAdapter.Holder> {

    private final MicroVideoFragment fragment;
    /**
     * This is the caller's own list object; nothing here copies or changes it.
     */
    private final ArrayList<SimpleMvInfo> mvList;

    public MicroVideoAdapter(MicroVideoFragment fragment, ArrayList<SimpleMvInfo> mvList) {
        this.fragment = fragment;
        this.mvList = mvList;
    }

    /**
     * 列表由调用方整体给出后刷新
     */
    public void initData() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The host fragment is attached once per created page. Recycled pages keep it and only get
        // new data on bind.
        MvEpisodeLayout layout = (MvEpisodeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_micro_video, parent, false);
        layout.setMfv(fragment);
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((MvEpisodeLayout) holder.itemView).setSimpleMvInfo(mvList.get(position));
    }

    @Override
    public int getItemCount() {
        return mvList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(MvEpisodeLayout itemView) {
            super(itemView);
        }
    }
}
