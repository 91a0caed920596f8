/*
 * Binds a list of GroupDataBean circles to rows that show an avatar, a name and a video and member
 * count, and opens the circle's info page on tap. A null entry is drawn as a fixed link row
 * instead of a circle. When the type set by setType is the home-search tag, each occurrence of the
 * search term in a name is replaced with what UIUtil.setTextColor returns for it, and the name is
 * then parsed as HTML. setText and setData redraw at once; setType does not, so it only takes
 * effect on the next bind.
 */
package com.alnolia.phone.tab.microvideo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.phone.data.group.GroupDataBean;
import com.alnolia.phone.tab.microvideo.GroupInfoActivity;
import com.alnolia.phone.tab.microvideo.GroupMoreActivity;
import com.alnolia.phone.tab.microvideo.fragment.GroupMoreFragment;
import com.alnolia.phone.util.UIUtil;
import com.bumptech.glide.Glide;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * Circles by name (my circles, all circles, search). A tap opens the circle; a null item (the end of my circles) is
 * the "发现更多圈子" row, which opens all circles. The search term is marked in the names.
 */
public class GroupNameItemAdapter extends RecyclerView.Adapter<GroupNameItemAdapter.Holder> {

    private final Context context;
    private ArrayList<GroupDataBean> list;
    private int type;
    /**
     * Empty means no highlighting; it is never null, because setText turns null into an empty
     * string.
     */
    private String text = "";

    public GroupNameItemAdapter(Context context, ArrayList<GroupDataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The search term to mark. */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        notifyDataSetChanged();
    }

    public void setData(ArrayList<GroupDataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_group_name, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final GroupDataBean bean = list.get(position);
        // Checked first because every later step reads the bean. All three views are reset here
        // because holders are recycled from circle rows.
        if (bean == null) {
            holder.name.setText("发现更多圈子");
            holder.info.setText("");
            holder.head.setImageResource(R.drawable.img_group_find);
            holder.itemView.setOnClickListener(v -> GroupMoreActivity.Companion.start(context, GroupMoreFragment.TAG_GROUP_MORE));
            return;
        }
        String name = bean.getName() == null ? "" : bean.getName();
        // String.replace swaps every literal, case-sensitive occurrence, so with the term "圈" the
        // name "圈子圈" gets both characters colored.
        if (type == GroupMoreFragment.TAG_HOME_SEARCH && !TextUtils.isEmpty(text)) {
            name = name.replace(text, UIUtil.setTextColor("#FF7A00", text));
        }
        holder.name.setText(Html.fromHtml(name));
        // The video total is concatenated as is, and a null follow total shows as 0. For example,
        // 12 videos and no follow total give "12个视频  0名成员".
        holder.info.setText(bean.getVideoTotal() + "个视频  "
                + (bean.getFollowTotal() == null ? "0" : bean.getFollowTotal()) + "名成员");
        Glide.with(context).load(bean.getHeadImg()).placeholder(R.drawable.img_info_head_error)
                .error(R.drawable.img_info_head_error).dontAnimate().into(holder.head);
        // The id is passed as a string, so a numeric id 42 is sent as "42".
        holder.itemView.setOnClickListener(v -> GroupInfoActivity.Companion.start(context, String.valueOf(bean.getId())));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView head;
        final TextView name;
        final TextView info;

        Holder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.img_head);
            name = itemView.findViewById(R.id.tv_name);
            info = itemView.findViewById(R.id.tv_info);
        }
    }
}
