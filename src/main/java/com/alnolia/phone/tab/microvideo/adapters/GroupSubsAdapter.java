/*
 * Shows the followed series from a list owned by the caller. Each row has a cover, the title, the
 * episode the user reached, and either a finished label or the latest episode number. Tapping the
 * row starts ChildVideoActivity for the series with 0 as the second argument. Tapping the cancel
 * view hands the row's data to the listener, which does the unfollow work.
 */
package com.alnolia.phone.tab.microvideo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.phone.data.group.GroupVideoSubsBean;
import com.alnolia.phone.tab.microvideo.ChildVideoActivity;
import com.bumptech.glide.Glide;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * The series the user follows (追剧): where the user got to and how far the series is. A tap opens the series;
 * the button asks the listener to stop following it.
 */
public class GroupSubsAdapter extends RecyclerView.Adapter<GroupSubsAdapter.Holder> {

    public interface OnItemClickListener {
        void adapterClickView(GroupVideoSubsBean.Data data);
    }

    private final Context context;
    /**
     * The caller's own list object is held, so entries the caller adds show up after the next
     * notify.
     */
    private final ArrayList<GroupVideoSubsBean.Data> list;
    private OnItemClickListener listener;

    public GroupSubsAdapter(Context context, ArrayList<GroupVideoSubsBean.Data> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** A page was added to the list the adapter shows (the host's list). */
    public void setData(ArrayList<GroupVideoSubsBean.Data> page) {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_group_subs, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final GroupVideoSubsBean.Data data = list.get(position);
        holder.name.setText(data.getMoviesName());
        holder.number.setText("看到第" + data.getNumber() + "集");
        // Status 1 means finished; any other value shows the latest episode. For example, status 0
        // with latest 8 gives "更新至第8集".
        holder.latest.setText(data.getMoviesUpdateStatus() == 1 ? "已完结" : "更新至第" + data.getMoviesSetLatestNum() + "集");
        Glide.with(context).load(data.getScreensHotUrl()).placeholder(R.drawable.img_group_info_banner).into(holder.cover);
        holder.itemView.setOnClickListener(v ->
                ChildVideoActivity.LAUNCHER.start(context, data.getMoviesId(), 0, data.getMoviesName()));
        // The listener is read at click time, so one set after binding still gets clicks. With
        // none set, the tap does nothing.
        holder.cancel.setOnClickListener(v -> {
            if (listener != null) listener.adapterClickView(data);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView number;
        final TextView latest;
        final TextView cancel;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.img_cover);
            name = itemView.findViewById(R.id.tv_name);
            number = itemView.findViewById(R.id.tv_number);
            latest = itemView.findViewById(R.id.tv_latest);
            cancel = itemView.findViewById(R.id.tv_cancel);
        }
    }
}
