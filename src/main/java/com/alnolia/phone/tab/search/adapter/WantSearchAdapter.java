/*
 * Lists suggested search keywords in a RecyclerView. Each bind writes the position as the text
 * view's tag and points its click at the host context. The host then looks the keyword up in the
 * same list.
 */
package com.alnolia.phone.tab.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.SearchWantVo;
import com.xiangchao.kankan.R;

import java.util.List;

/**
 * "想要看的" keywords. A tap goes to the host (the context, a View.OnClickListener) with the item's position as
 * the tag of tv_want_search_text.
 */
public class WantSearchAdapter extends RecyclerView.Adapter<WantSearchAdapter.Holder> {
    private final Context context;
    private final List<SearchWantVo> list;

    public WantSearchAdapter(Context context, List<SearchWantVo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_want_search, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.text.setText(list.get(position).getKeyWords());
        // The tag is rewritten on every bind so that a recycled view reports its current position.
        holder.text.setTag(position);
        // The context must implement View.OnClickListener. Otherwise this cast throws
        // ClassCastException on the first bind.
        holder.text.setOnClickListener((View.OnClickListener) context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_want_search_text);
        }
    }
}
