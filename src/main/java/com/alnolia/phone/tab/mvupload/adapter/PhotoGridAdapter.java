/*
 * Shows local image paths in a grid where only the row at selectedPosition shows the check mark.
 * The host listener receives row clicks with the position in the tag, then calls
 * setSelectedPosition to move the check, which rebinds every row. refresh does the same after the
 * shared list changes.
 */
package com.alnolia.phone.tab.mvupload.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xiangchao.kankan.R;

import java.io.File;
import java.util.List;

/**
 * 本地图片网格：选中的一张带勾。点击交给 listener，sfl_layout 的 tag 为位置
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.Holder> {
    private final Fragment fragment;
    private final View.OnClickListener listener;
    private final List<String> list;
    /**
     * Starts at 0, so the first photo is checked before any choice is made; a value outside the
     * list checks no photo.
     */
    private int selectedPosition;

    public PhotoGridAdapter(Fragment fragment, View.OnClickListener listener, List<String> list) {
        this.fragment = fragment;
        this.listener = listener;
        this.list = list;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Images load through the fragment, so Glide ties them to the fragment's lifecycle;
        // centerCrop fills the cell.
        Glide.with(fragment).load(new File(list.get(position))).centerCrop().into(holder.photo);
        holder.check.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final View check;

        Holder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            check = itemView.findViewById(R.id.iv_check);
        }
    }
}
