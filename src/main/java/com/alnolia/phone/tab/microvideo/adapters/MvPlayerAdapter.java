/*
 * Binds MvPlayerInfo entries in one of two layouts, chosen by which public constructor is used.
 * One is a cover grid; the other is a list row that also shows the author, the avatar and the
 * follow state. All clickable views of a row share one listener. onBindViewHolder stores the row's
 * position as each view's tag, and the listener finds the item from that tag. Cover and avatar
 * images load through Universal Image Loader.
 */
package com.alnolia.phone.tab.microvideo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.MvPlayerInfo;
import com.alnolia.phone.util.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 微视列表。(listener, list) 为封面宫格（活动页，点击 fl_layout）；(list, listener) 为分类列表：封面 cl_item、
 * 作者头像 iv_user、关注 bt_follow、分享 iv_share_more。各可点 View 的 tag 为位置
 */
public class MvPlayerAdapter extends RecyclerView.Adapter<MvPlayerAdapter.Holder> {

    private final View.OnClickListener listener;
    private final ArrayList<MvPlayerInfo> list;
    /**
     * True for the grid layout. It decides both which layout is inflated and which view ids are
     * made clickable.
     */
    private final boolean grid;

    public MvPlayerAdapter(View.OnClickListener listener, ArrayList<MvPlayerInfo> list) {
        this(listener, list, true);
    }

    public MvPlayerAdapter(ArrayList<MvPlayerInfo> list, View.OnClickListener listener) {
        this(listener, list, false);
    }

    private MvPlayerAdapter(View.OnClickListener listener, ArrayList<MvPlayerInfo> list, boolean grid) {
        this.listener = listener;
        this.list = list;
        this.grid = grid;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(grid ? R.layout.item_mv_player_grid : R.layout.item_mv_player, parent, false);
        Holder holder = new Holder(item);
        // Listeners are attached once per holder here, while the tags change on every bind.
        for (View v : holder.clickViews) {
            v.setOnClickListener(listener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MvPlayerInfo info = list.get(position);
        for (View v : holder.clickViews) {
            // Views are tagged again on each bind because holders are recycled; a stale tag would
            // point the listener at an earlier row.
            v.setTag(position);
        }
        holder.nameView.setText(info.getName());
        holder.playCountView.setText(String.valueOf(UIUtil.getCountW(info.getPlayCount()) + "次播放"));
        ImageLoader.getInstance().displayImage(info.getCoverPic(), holder.coverView);
        // Author and follow views are only filled in list mode, and userNameView is read only
        // here.
        if (!grid) {
            holder.userNameView.setText(info.getMicrovisionUserName());
            ImageLoader.getInstance().displayImage(info.getMicrovisionUserHeadPic(), (ImageView) holder.itemView.findViewById(R.id.iv_user));
            TextView follow = (TextView) holder.itemView.findViewById(R.id.bt_follow);
            // Follow status 1 shows the followed text and the selected state. Any other value,
            // such as 0, shows the follow prompt unselected.
            follow.setText(info.getFollowStatus() == 1 ? "已关注" : "+ 关注");
            follow.setSelected(info.getFollowStatus() == 1);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Not static, because the constructor reads the adapter's grid flag to pick the clickable ids.
     */
    class Holder extends RecyclerView.ViewHolder {
        final ArrayList<View> clickViews = new ArrayList<>();
        final TextView nameView, playCountView, userNameView;
        final ImageView coverView;

        Holder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_title);
            playCountView = (TextView) itemView.findViewById(R.id.tv_see_count);
            userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            int[] ids = grid ? new int[]{R.id.fl_layout} : new int[]{R.id.cl_item, R.id.iv_user, R.id.bt_follow, R.id.iv_share_more};
            for (int id : ids) {
                clickViews.add(itemView.findViewById(id));
            }
        }
    }
}
