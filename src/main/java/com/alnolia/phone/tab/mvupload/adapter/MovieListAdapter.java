/*
 * Binds each work to a card with a cover, a name, a status overlay and one inflated row per
 * subset, and sends every click to a single listener. stateText maps upload, transcode and audit
 * codes to a label, or to an empty string when nothing should show; the card, the subsets and
 * EditItemAdapter all use it. Card buttons carry the card position as their tag, while subset rows
 * carry their dramaId, so the listener must tell them apart by view id before it reads the tag.
 */
package com.alnolia.phone.tab.mvupload.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.VMAllInfoSetVo;
import com.bumptech.glide.Glide;
import com.xiangchao.kankan.R;

import java.util.List;

/**
 * 我的作品：封面（上面是状态：上传进度、上传失败、审核结果）、名称、各集，以及分享、编辑、更多。
 * 点击交给 listener：封面 sfl_layout、tv_share、tv_edit、iv_more 的 tag 为位置，各集 fl_subset 的 tag 为 dramaId。
 */
public class MovieListAdapter extends RecyclerView.Adapter<MovieListAdapter.Holder> {
    private final Context context;
    private final View.OnClickListener listener;
    private final List<VMAllInfoSetVo> list;

    public MovieListAdapter(Context context, View.OnClickListener listener, List<VMAllInfoSetVo> list) {
        this.context = context;
        this.listener = listener;
        this.list = list;
    }

    /** 一集的状态：state 0、1 上传中（带进度），2、9 上传失败，6 转码失败，7 看审核结果，其余审核中；审核通过的不标 */
    static String stateText(int state, int auditStatus, int progress) {
        // The checks run in order, so upload and failure codes win over any audit status. With
        // state 7, audit status 3 gives "已拒绝" and 4 gives "已下架"; 2, or 5 and above, gives an empty
        // string; below 2 it falls through to "审核中".
        if (state == 0 || state == 1) {
            return "上传中 " + progress + "%";
        }
        if (state == 2 || state == 9) {
            return "上传失败";
        }
        if (state == 6) {
            return "转码失败";
        }
        if (state == 7 && auditStatus >= 2) {
            return auditStatus == 3 ? "已拒绝" : auditStatus == 4 ? "已下架" : "";
        }
        return "审核中";
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_video_manager_movie, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VMAllInfoSetVo movie = list.get(position);
        // The card uses the first subset's state and progress but the work's own audit status;
        // with no subsets, get(0) throws IndexOutOfBoundsException.
        VMAllInfoSetVo.VmSubSetInfo first = movie.getMovieSetList().get(0);
        holder.name.setText(movie.getName());
        Glide.with(context).load(movie.getImage()).into(holder.cover);
        String state = stateText(first.getState(), movie.getAuditStatus(), first.getProgress());
        holder.state.setText(state);
        // An empty label hides the overlay instead of showing a blank badge.
        holder.state.setVisibility(state.isEmpty() ? View.GONE : View.VISIBLE);
        // A recycled holder still holds the previous work's subset rows, so they are cleared
        // before the new rows are added.
        holder.subsets.removeAllViews();
        for (VMAllInfoSetVo.VmSubSetInfo subSet : movie.getMovieSetList()) {
            View item = LayoutInflater.from(context).inflate(R.layout.item_video_manager_subset, holder.subsets, false);
            // A subset with a non-empty status shows it on a second line under its description,
            // for example the description followed by "\n上传中 40%".
            String subState = stateText(subSet.getState(), subSet.getAuditStatus(), subSet.getProgress());
            ((TextView) item.findViewById(R.id.tv_name)).setText(subSet.getMovieSetDes() + (subState.isEmpty() ? "" : "\n" + subState));
            item.setTag(subSet.getDramaId());
            item.setOnClickListener(listener);
            holder.subsets.addView(item);
        }
        for (View v : new View[]{holder.coverLayout, holder.share, holder.edit, holder.more}) {
            v.setTag(position);
            v.setOnClickListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View coverLayout, share, edit, more;
        final ImageView cover;
        final TextView name, state;
        final LinearLayout subsets;

        Holder(View itemView) {
            super(itemView);
            coverLayout = itemView.findViewById(R.id.sfl_layout);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            state = (TextView) itemView.findViewById(R.id.tv_state);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            subsets = (LinearLayout) itemView.findViewById(R.id.ll_subsets);
            share = itemView.findViewById(R.id.tv_share);
            edit = itemView.findViewById(R.id.tv_edit);
            more = itemView.findViewById(R.id.iv_more);
        }
    }
}
