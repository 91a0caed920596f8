/*
 * Shows numbered episode buttons for a micro-video and hands taps to the IMvEpisodeView, which
 * also says which episode is current. The count comes only from setEpisodeCount, so the strip is
 * empty until that is called.
 */
package com.alnolia.phone.tab.microvideo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.tab.microvideo.contract.IMvEpisodeView;
import com.xiangchao.kankan.R;

/**
 * 选集条：集数 1..n，当前集选中，点击切换
 */
public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.Holder> {

    private final IMvEpisodeView view;
    private int episodeCount;

    public EpisodeAdapter(IMvEpisodeView view) {
        this.view = view;
    }

    public void setEpisodeCount(int count) {
        episodeCount = count;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mv_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        TextView text = (TextView) holder.itemView;
        // Items are numbered from 1, so position 0 shows "1".
        text.setText(String.valueOf(position + 1));
        // The current episode is read from the view at bind time, so the highlight changes only
        // when the items are rebound.
        text.setSelected(position == view.getCurrent());
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time rather than the bound position, since
                // the holder may have moved or been rebound after this listener was set.
                view.selectEpisode(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return episodeCount;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
