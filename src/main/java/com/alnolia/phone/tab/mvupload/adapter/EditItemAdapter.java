/*
 * Lists the subsets of one work being edited, each showing its description and a status string
 * from MovieListAdapter.stateText, built from that item's own state, audit status and progress.
 * The play area and the three-dot icon both carry the row position as their tag and both report to
 * the fragment, which must implement View.OnClickListener and tell the two apart by view id.
 * refresh rebinds every row after the fragment changes the shared list.
 */
package com.alnolia.phone.tab.mvupload.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.MvEditItemVo;
import com.xiangchao.kankan.R;

import java.util.List;

/**
 * 编辑作品的子集：名称和状态。fl_siv（播放）和 iv_three_dot（删除或分享）的点击交给宿主（fragment 即
 * View.OnClickListener），tag 为位置
 */
public class EditItemAdapter extends RecyclerView.Adapter<EditItemAdapter.Holder> {
    private final Fragment fragment;
    private final List<MvEditItemVo> list;

    public EditItemAdapter(Fragment fragment, List<MvEditItemVo> list) {
        this.fragment = fragment;
        this.list = list;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_subset, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MvEditItemVo item = list.get(position);
        holder.name.setText(item.getMovieSetDes());
        // For example, state 1 with progress 40 shows "上传中 40%", and state 7 with audit status 2
        // shows an empty string.
        holder.state.setText(MovieListAdapter.stateText(item.getState(), item.getAuditStatus(), item.getProgress()));
        for (View v : new View[]{holder.play, holder.more}) {
            v.setTag(position);
            v.setOnClickListener((View.OnClickListener) fragment);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View play, more;
        final TextView name, state;

        Holder(View itemView) {
            super(itemView);
            play = itemView.findViewById(R.id.fl_siv);
            more = itemView.findViewById(R.id.iv_three_dot);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            state = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }
}
