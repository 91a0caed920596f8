/*
 * Turns a caller-owned list of video entries into two row kinds: a video card held by
 * HomeViewHolder and, for a null entry, an end row. The end row's text depends on the list size
 * and the list type. Binding fills the card from the bean, hides the circle name in detail style
 * or when it is empty, and shows the series label only for video type "2". It also colors the
 * search term in the title before parsing the title as HTML. Four views route taps through click,
 * which passes the live position, the holder, the bean and a CLICK_ constant to the listener.
 * setDetailStyle and setSearchContent do not redraw; refreshList does.
 */
package com.alnolia.phone.tab.microvideo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.data.group.GroupVideoBean;
import com.alnolia.phone.tab.microvideo.adapters.holder.HomeViewHolder;
import com.alnolia.phone.tab.microvideo.fragment.GroupHomeFragment;
import com.alnolia.phone.util.UIUtil;
import com.bumptech.glide.Glide;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * The videos of a circle list. A null item is the end row (nothing / nothing more). A tap on the cover, the comment
 * count, the share button or a series' label goes to the listener with CLICK_VIDEO, CLICK_COMMENT, CLICK_SHARE or
 * CLICK_CHILD_VIDEO. The home lists show each video's circle; the detail style (inside a circle, search) leaves it
 * out. The search term is marked in the titles.
 */
public class GroupVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed as openType so a single listener method can tell which view of a card was tapped.
     */
    public static final int CLICK_VIDEO = 1;
    public static final int CLICK_COMMENT = 2;
    public static final int CLICK_SHARE = 3;
    public static final int CLICK_CHILD_VIDEO = 4;
    /**
     * View type for the null end entry; normal cards use 0.
     */
    private static final int VIEW_END = 1;

    public interface OnItemClickListener {
        void adapterClickView(int position, HomeViewHolder view, GroupVideoBean.moviesListData beab, int openType);
    }

    private final Context context;
    private final int type;
    private final ArrayList<GroupVideoBean.moviesListData> list;
    private OnItemClickListener listener;
    private boolean detailStyle;
    private String searchContent = "";

    public GroupVideoAdapter(Context context, int type, ArrayList<GroupVideoBean.moviesListData> list) {
        this.context = context;
        this.type = type;
        this.list = list;
    }

    public void setDetailStyle(boolean detailStyle) {
        this.detailStyle = detailStyle;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent == null ? "" : searchContent;
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position) == null ? VIEW_END : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_END) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The end row
            // needs no fields because its one text view is looked up at bind time.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_group_video_end, parent, false)) {
            };
        }
        return new HomeViewHolder(inflater.inflate(R.layout.item_group_video, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final GroupVideoBean.moviesListData bean = list.get(position);
        // If the list holds only the null entry (size 1), there are no videos: the follow type
        // shows its own empty text and other types show "暂无视频". With any video before it (size 2
        // or more), the row says there is nothing more.
        if (bean == null) {
            ((TextView) viewHolder.itemView.findViewById(R.id.tv_end)).setText(list.size() > 1 ? "没有更多了"
                    : type == GroupHomeFragment.TYPE_FOLLOW ? "关注的圈子还没有视频" : "暂无视频");
            return;
        }
        final HomeViewHolder holder = (HomeViewHolder) viewHolder;
        holder.userName.setText(bean.getMicrovisionUserName());
        holder.groupName.setVisibility(detailStyle || TextUtils.isEmpty(bean.getQuanZiName()) ? View.GONE : View.VISIBLE);
        holder.groupName.setText(bean.getQuanZiName());
        // The episode description is used when present; otherwise the series name is the title.
        String title = TextUtils.isEmpty(bean.getMoviesSetDes()) ? bean.getMoviesName() : bean.getMoviesSetDes();
        if (!TextUtils.isEmpty(searchContent)) {
            title = title.replace(searchContent, UIUtil.setTextColor("#FF7A00", searchContent));
        }
        holder.title.setText(Html.fromHtml(title));
        holder.duration.setText(bean.getFormatDuration());
        // The comparison starts from the literal, so a null video type counts as not a series.
        boolean series = "2".equals(bean.getVideoType());
        holder.series.setVisibility(series ? View.VISIBLE : View.GONE);
        // The text is set even when the label is hidden, so a recycled card that becomes a series
        // row never keeps another row's text.
        holder.series.setText("合集 · " + bean.getMoviesName() + " · 更新至第" + bean.getMoviesSetLatestNum() + "集");
        holder.bestComment.setVisibility(bean.isBaseComment() ? View.VISIBLE : View.GONE);
        holder.bestComment.setText("神评：" + bean.getBestComment());
        holder.play.setText(bean.getPlayCount() + "次播放");
        holder.like.setText(bean.getLikeCount());
        holder.like.setSelected(bean.isLikeStatus());
        holder.comment.setText(bean.getCommentCount());
        Glide.with(context).load(bean.getMicrovisionUserHeadPic()).placeholder(R.drawable.img_info_head_error)
                .dontAnimate().into(holder.userHead);
        Glide.with(context).load(bean.getScreensHotUrl()).placeholder(R.drawable.img_group_info_banner).into(holder.cover);
        holder.cover.setOnClickListener(v -> click(holder, bean, CLICK_VIDEO));
        holder.comment.setOnClickListener(v -> click(holder, bean, CLICK_COMMENT));
        holder.share.setOnClickListener(v -> click(holder, bean, CLICK_SHARE));
        holder.series.setOnClickListener(v -> click(holder, bean, CLICK_CHILD_VIDEO));
    }

    private void click(HomeViewHolder holder, GroupVideoBean.moviesListData bean, int openType) {
        if (listener != null) {
            // getAdapterPosition is read at tap time, so it reflects moves since binding. It is
            // RecyclerView.NO_POSITION (-1) if the row was removed and the layout has not updated
            // yet.
            listener.adapterClickView(holder.getAdapterPosition(), holder, bean, openType);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
