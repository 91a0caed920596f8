/*
 * Binds drafts from a list shared with the host fragment into a grid of cover images and titles.
 * Only the operation icon is clickable, and the fragment itself receives that click, reading the
 * row position from the icon's tag to find the draft in the same list. The fragment must implement
 * View.OnClickListener, or the cast during binding throws ClassCastException.
 */
package com.alnolia.phone.tab.mvupload.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.UploadVideoInfo;
import com.bumptech.glide.Glide;
import com.xiangchao.kankan.R;

import java.io.File;
import java.util.List;

/**
 * 草稿箱网格：封面（没选封面时是视频首帧）和标题。iv_operation 的点击交给宿主（fragment 即 View.OnClickListener），tag 为位置
 */
public class DraftGridAdapter extends RecyclerView.Adapter<DraftGridAdapter.Holder> {
    private final Fragment fragment;
    private final List<UploadVideoInfo> list;

    public DraftGridAdapter(Fragment fragment, List<UploadVideoInfo> list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        UploadVideoInfo draft = list.get(position);
        // An empty or null cover path falls back to the video path, so a draft with no chosen
        // cover still shows an image taken from its video file.
        String picture = TextUtils.isEmpty(draft.getCoverPath()) ? draft.getVideoPath() : draft.getCoverPath();
        // A null path is passed to Glide as null rather than as new File(null), which would throw
        // NullPointerException; centerCrop fills the cell.
        Glide.with(fragment).load(picture == null ? null : new File(picture)).centerCrop().into(holder.cover);
        // A null or empty title shows the placeholder name instead of a blank label.
        holder.title.setText(TextUtils.isEmpty(draft.getTitle()) ? "未命名" : draft.getTitle());
        holder.operation.setTag(position);
        holder.operation.setOnClickListener((View.OnClickListener) fragment);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final View operation;

        Holder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            title = (TextView) itemView.findViewById(R.id.tv_name);
            operation = itemView.findViewById(R.id.iv_operation);
        }
    }
}
