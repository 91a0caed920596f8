/*
 * Fills a ranking RecyclerView from the caller's list, in the list's order. The caller mutates
 * that list and calls notifyDataChanged to redraw. Each row shows the rank number, the avatar, the
 * name and one value chosen from the fields the entry carries.
 */
package com.alnolia.phone.tab.my.rankinglist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.RankInfoVo;
import com.alnolia.phone.image.ImageLoader;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 排行榜：名次、头像、昵称和上榜的数值（一个榜只下发它的那一项：收入、徒弟数或勋章数）。
 */
class RankInfoAdapter extends RecyclerView.Adapter<RankInfoAdapter.Holder> {
    private final ArrayList<RankInfoVo> ranks;

    RankInfoAdapter(ArrayList<RankInfoVo> ranks) {
        this.ranks = ranks;
    }

    void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_info, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RankInfoVo rank = ranks.get(position);
        // The rank shown is the list position plus one, so the list must already be sorted.
        // Position 0 shows "1".
        holder.sort.setText(String.valueOf(position + 1));
        holder.name.setText(rank.getUserName());
        // Picks the first positive field: income, then sub-user count, otherwise voucher count.
        // For example, income 0 and sub-user count 12 give "12人", and all three at zero fall
        // through to "0枚".
        if (rank.getTotleIncome() > 0) {
            holder.value.setText("¥" + rank.getTotleIncome());
        } else if (rank.getSubUserCount() > 0) {
            holder.value.setText(rank.getSubUserCount() + "人");
        } else {
            holder.value.setText(rank.getVoncherCount() + "枚");
        }
        // The avatar request is made on every bind, so a recycled row gets the new user's picture.
        ImageLoader.getInstance().displayImage(rank.getHeadPicUrl(), holder.avatar);
    }

    @Override
    public int getItemCount() {
        return ranks.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView sort, name, value;
        final ImageView avatar;

        Holder(View view) {
            super(view);
            sort = (TextView) view.findViewById(R.id.tv_sort);
            name = (TextView) view.findViewById(R.id.tv_name);
            value = (TextView) view.findViewById(R.id.tv_value);
            avatar = (ImageView) view.findViewById(R.id.civ_view);
        }
    }
}
