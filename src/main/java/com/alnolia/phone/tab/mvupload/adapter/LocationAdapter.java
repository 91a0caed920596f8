/*
 * Lists CurrentLocationVo entries as one text line each. A click on a row reaches the given
 * listener with the row position in the tag, and the listener uses it to index the same list it
 * shares with the adapter.
 */
package com.alnolia.phone.tab.mvupload.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.CurrentLocationVo;
import com.xiangchao.kankan.R;

import java.util.List;

/**
 * 地点列表：城市和区县。点击交给 listener，条目的 tag 为位置
 */
public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.Holder> {
    private final List<CurrentLocationVo> list;
    private final View.OnClickListener listener;

    public LocationAdapter(List<CurrentLocationVo> list, View.OnClickListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CurrentLocationVo item = list.get(position);
        // City and district are joined with no separator, so "A" and "B" show as "AB"; string
        // concatenation turns a null part into the text "null".
        holder.name.setText(item.getCityName() + item.getDistrictName());
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
