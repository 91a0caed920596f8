/*
 * Shows hot activities as banner images with names, and the whole row is clickable. The activity
 * passed in is the inflation context, the Glide lifecycle owner and the click listener, so it must
 * implement View.OnClickListener. It reads the position from the row tag to find the HotActOneVo
 * in the same list, and calls refresh after changing that list.
 */
package com.alnolia.phone.tab.mvupload.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.HotActOneVo;
import com.bumptech.glide.Glide;
import com.xiangchao.kankan.R;

import java.util.List;

/**
 * 热门活动：横幅和名称。点击交给宿主（activity 即 View.OnClickListener），ll_item 的 tag 为位置
 */
public class HotActAdapter extends RecyclerView.Adapter<HotActAdapter.Holder> {
    private final Activity activity;
    private final List<HotActOneVo> list;

    public HotActAdapter(Activity activity, List<HotActOneVo> list) {
        this.activity = activity;
        this.list = list;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_hot_act, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HotActOneVo item = list.get(position);
        holder.name.setText(item.getActivityName());
        // Glide is bound to the activity, so the banner load follows the activity's lifecycle; the
        // image value is handed to Glide unchanged.
        Glide.with(activity).load(item.getActivityImage()).into(holder.banner);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener((View.OnClickListener) activity);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView banner;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            banner = (ImageView) itemView.findViewById(R.id.iv_banner);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
