/*
 * Shows mixed search results in one RecyclerView. getItemViewType passes each item's local type
 * on, so onCreateViewHolder can pick one of three layouts, while onBindViewHolder fills the row by
 * the item's runtime class. The type and the class must agree, because a holder only has the views
 * its layout contains. Long and short rows start their own screens directly. Micro rows build one
 * child view per micro video and share the host's listener.
 */
package com.alnolia.phone.tab.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolia.phone.ThirdVideoDetailActvity;
import com.alnolia.phone.data.request.vos.Polymerization;
import com.alnolia.phone.data.request.vos.SearchItemTypeVo;
import com.alnolia.phone.data.request.vos.SearchNewLongVideo;
import com.alnolia.phone.data.request.vos.SearchNewMicroVideo;
import com.alnolia.phone.data.request.vos.SearchNewShortVideo;
import com.alnolia.phone.tab.thirdvideo.ui.PolymerizePlayActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiangchao.kankan.R;

import java.util.List;

/**
 * Search results by their local item type: 1 a long video (opens the third-party detail), 2 the micro video group
 * (a tap on one goes to the host's listener, the micro video as tag), 3 a short video (plays its link).
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.Holder> {
    private final Context context;
    private final View.OnClickListener listener;
    private final List<SearchItemTypeVo> items;

    public SearchResultAdapter(Context context, View.OnClickListener listener, List<SearchItemTypeVo> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's local type doubles as the view type, so rows of the same type share recycled
        // holders.
        return items.get(position).getLocalItemType();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only 1 and 2 are matched. Every other value, 3 included, gets the short-video layout.
        int layout = viewType == 1 ? R.layout.item_search_long_video
                : viewType == 2 ? R.layout.item_search_micro_group : R.layout.item_search_short_video;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SearchItemTypeVo item = items.get(position);
        // Dispatches on the item's class, not on the view type. A long-video item therefore needs
        // local type 1 to land in a layout with the actor and info views.
        if (item instanceof SearchNewLongVideo) {
            final SearchNewLongVideo video = (SearchNewLongVideo) item;
            holder.name.setText(video.getName());
            holder.info.setText(longInfo(video));
            holder.actor.setText(context.getString(R.string.search_actor, video.getActor()));
            holder.actor.setVisibility(TextUtils.isEmpty(video.getActor()) ? View.GONE : View.VISIBLE);
            ImageLoader.getInstance().displayImage(video.getCover(), holder.cover);
            // A fresh listener is set on every bind because the holder is recycled and the click
            // must capture this row's video.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a minimal LsBean carrying only the id, the jump id and the TEnName
                    // value, which are what the detail screen is started with.
                    Polymerization.LsBean bean = new Polymerization.LsBean();
                    bean.setId(video.getId());
                    bean.setJumpID(video.getJumpID());
                    bean.setTEnName(video.getTEnName());
                    ThirdVideoDetailActvity.start(context, bean);
                }
            });
        } else if (item instanceof SearchNewShortVideo) {
            final SearchNewShortVideo video = (SearchNewShortVideo) item;
            holder.name.setText(video.getTitle());
            holder.info.setText(video.getSiteName());
            ImageLoader.getInstance().displayImage(video.getCover(), holder.cover);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The short video plays from its link, with its title passed along for the
                    // play screen.
                    PolymerizePlayActivity.start(context, video.getLink(), video.getTitle());
                }
            });
        } else if (item instanceof SearchNewMicroVideo) {
            // Recycled group rows still hold the previous item's children, so they are cleared
            // before this item's micro videos are added.
            holder.microItems.removeAllViews();
            for (SearchNewMicroVideo.MicroVosBean micro : ((SearchNewMicroVideo) item).getMicroVos()) {
                // Each child is inflated against microItems without attaching; addView attaches it
                // once it is filled.
                View view = LayoutInflater.from(context).inflate(R.layout.item_search_micro, holder.microItems, false);
                ((TextView) view.findViewById(R.id.tv_name)).setText(micro.getName());
                ImageLoader.getInstance().displayImage(micro.getCover(), (ImageView) view.findViewById(R.id.iv_cover));
                // The micro video object itself is the tag, which the host's listener reads to
                // know which one was tapped.
                view.setTag(micro);
                view.setOnClickListener(listener);
                holder.microItems.addView(view);
            }
        }
    }

    /** Score, area, year and genre that are present, joined by " · ". */
    private String longInfo(SearchNewLongVideo video) {
        StringBuilder sb = new StringBuilder();
        // The score comes first, with 分 appended. For example, grade "8.5", area "US", an empty
        // year and genre "Drama" give "8.5分 · US · Drama".
        if (!TextUtils.isEmpty(video.getGrade())) {
            sb.append(video.getGrade()).append("分");
        }
        // Area, year and genre are taken in that fixed order. Empty or null parts are skipped.
        for (String part : new String[]{video.getArea(), video.getVintage(), video.getClassify()}) {
            if (!TextUtils.isEmpty(part)) {
                // The separator is only added once something precedes it, so a missing score never
                // leaves a leading " · ".
                sb.append(sb.length() > 0 ? " · " : "").append(part);
            }
        }
        return sb.toString();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name, info, actor;
        /**
         * findViewById returns null for views a layout lacks, so a holder only has the fields its
         * own layout contains.
         */
        LinearLayout microItems;

        Holder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            info = (TextView) itemView.findViewById(R.id.tv_info);
            actor = (TextView) itemView.findViewById(R.id.tv_actor);
            microItems = (LinearLayout) itemView.findViewById(R.id.ll_micro_items);
        }
    }
}
