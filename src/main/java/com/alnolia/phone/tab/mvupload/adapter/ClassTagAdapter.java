/*
 * Shows each ClassTagVo as one text label whose selected state follows isSelect. A click on the
 * label reaches the shared listener, which reads the position from the label's tag and finds the
 * item in the same list. The adapter keeps that list reference without copying it, so the host
 * must call notifyDataSetChanged after changing any selection flag.
 */
package com.alnolia.phone.tab.mvupload.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.ClassTagVo;
import com.xiangchao.kankan.R;

import java.util.List;

/**
 * 视频分类：选中的分类高亮。点击交给 listener，tv_class_item 的 tag 为位置
 */
public class ClassTagAdapter extends RecyclerView.Adapter<ClassTagAdapter.Holder> {
    private final List<ClassTagVo> list;
    private final View.OnClickListener listener;

    public ClassTagAdapter(List<ClassTagVo> list, View.OnClickListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ClassTagVo item = list.get(position);
        holder.name.setText(item.getName());
        // The highlight changes only when the row is bound again, so a flag change on its own does
        // not move it.
        holder.name.setSelected(item.isSelect());
        holder.name.setTag(position);
        holder.name.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_class_item);
        }
    }
}
