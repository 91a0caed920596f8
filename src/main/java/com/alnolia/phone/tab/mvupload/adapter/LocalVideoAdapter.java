/*
 * Shows local video files, given as path strings, in a grid with a frame image and the file name.
 * The context passed in inflates the rows, owns the Glide loads and receives every row click, so
 * it must implement View.OnClickListener. It reads the row position from the tag to find the path
 * in the same list.
 */
package com.alnolia.phone.tab.mvupload.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xiangchao.kankan.R;

import java.io.File;
import java.util.List;

/**
 * 本地视频网格：首帧和文件名。点击交给宿主（context 即 View.OnClickListener），条目的 tag 为位置
 */
public class LocalVideoAdapter extends RecyclerView.Adapter<LocalVideoAdapter.Holder> {
    private final Context context;
    private final List<String> list;

    public LocalVideoAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_local_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        File video = new File(list.get(position));
        // getName keeps only the last path segment, so "dir/clip.mp4" shows as "clip.mp4".
        holder.name.setText(video.getName());
        // The video File itself is passed to Glide and cropped to fill the cell.
        Glide.with(context).load(video).centerCrop().into(holder.frame);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener((View.OnClickListener) context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView frame;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            frame = (ImageView) itemView.findViewById(R.id.iv_frame);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
