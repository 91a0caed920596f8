/*
 * Base for cover-and-title lists: subclasses give the layout, the id of the clickable view, and
 * how to read a title and image URL from an item, and they may add more through bindMore.
 * onCreateViewHolder wires the shared listener once per view. onBindViewHolder refreshes the
 * position tag, highlights the keyword in the title, loads the cover with ImageLoader and then
 * calls bindMore. setKeyword and refresh redraw all items.
 */
package com.alnolia.phone.tab.microvideo.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 封面 + 标题的列表项（微剧宫格、搜索结果），条目点击交给 listener，tag 为位置；设置关键词后标题中的关键词高亮
 */
abstract class CoverAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int KEYWORD_COLOR = 0xFFCCAC6C;
    final View.OnClickListener listener;
    /**
     * Holds the caller's list itself; change it and then call refresh.
     */
    final ArrayList<T> list;
    private final int layout, clickId;
    private String keyword;

    CoverAdapter(View.OnClickListener listener, ArrayList<T> list, int layout, int clickId) {
        this.listener = listener;
        this.list = list;
        this.layout = layout;
        this.clickId = clickId;
    }

    abstract String title(T item);

    abstract String cover(T item);

    /** 标题、封面以外的内容 */
    void bindMore(View itemView, T item, int position) {
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        item.findViewById(clickId).setOnClickListener(listener);
        // An anonymous holder is enough, since views are looked up again on each bind.
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T item = list.get(position);
        View itemView = holder.itemView;
        // Set on every bind, because a recycled view may now show another position; the listener
        // reads this tag to find the item.
        itemView.findViewById(clickId).setTag(position);
        // A null title becomes "", so the highlight search never runs on null.
        String title = title(item) == null ? "" : title(item);
        SpannableString text = new SpannableString(title);
        // Only the first match is colored, and the match is case-sensitive; e.g. keyword "ab" in
        // "abcab" colors characters 0 to 2.
        int at = TextUtils.isEmpty(keyword) ? -1 : title.indexOf(keyword);
        if (at >= 0) {
            text.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), at, at + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) itemView.findViewById(com.xiangchao.kankan.R.id.tv_title)).setText(text);
        ImageLoader.getInstance().displayImage(cover(item), (ImageView) itemView.findViewById(com.xiangchao.kankan.R.id.iv_cover));
        // Runs last, so subclasses can override anything set above.
        bindMore(itemView, item, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
