/*
 * Fills the circles strip from a list in which null entries stand for the discover entry. Each
 * bind sets a row click that hands the item, or null, to clickItem. Circle rows also load the head
 * image with Glide and show or hide the join button, whose click goes to clickConcern. setData
 * swaps in a new list and redraws.
 */
package com.alnolia.phone.tab.microvideo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.phone.data.group.GroupListBean;
import com.bumptech.glide.Glide;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * The circles strip of the circle home: a null item is the "发现" entry, the others are circles with a join button
 * while not followed (followStatus "1").
 */
public class GroupItemAdapter extends RecyclerView.Adapter<GroupItemAdapter.Holder> {

    public interface OnItemListener {
        void clickConcern(View view, GroupListBean data);

        void clickItem(View view, GroupListBean data);
    }

    /**
     * Holds the caller's list itself; it must not be null, since getItemCount reads its size.
     */
    private ArrayList<GroupListBean> list;
    /**
     * Optional; clicks do nothing while it is null.
     */
    private OnItemListener listener;

    public GroupItemAdapter(ArrayList<GroupListBean> list) {
        this.list = list;
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<GroupListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_top, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final GroupListBean bean = list.get(position);
        // bean may be null here, so clickItem receives null for the discover entry.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.clickItem(v, bean);
        });
        if (bean == null) {
            holder.name.setText("发现");
            // Cancels any Glide load left on this recycled ImageView, so that load cannot replace
            // the discover icon when it finishes.
            Glide.clear(holder.head);
            holder.head.setImageResource(R.drawable.img_group_find);
            holder.join.setVisibility(View.GONE);
            return;
        }
        holder.name.setText(bean.getName());
        // dontAnimate stops Glide's fade, so a recycled row switches straight from the old head
        // image to the new one.
        Glide.with(holder.itemView.getContext()).load(bean.getHeadImg()).placeholder(R.drawable.img_info_head_error)
                .error(R.drawable.img_info_head_error).dontAnimate().into(holder.head);
        // Any status other than "1", including null, counts as not followed and shows the join
        // button.
        holder.join.setVisibility("1".equals(bean.getFollowStatus()) ? View.GONE : View.VISIBLE);
        holder.join.setOnClickListener(v -> {
            if (listener != null) listener.clickConcern(v, bean);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView head;
        final TextView name;
        final TextView join;

        Holder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.img_head);
            name = itemView.findViewById(R.id.tv_name);
            join = itemView.findViewById(R.id.tv_join);
        }
    }
}
