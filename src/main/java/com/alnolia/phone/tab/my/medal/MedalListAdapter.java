/*
 * Shows the user's medals in a RecyclerView, one row per entry: the medal image, its name and a
 * bonus line. The adapter keeps the caller's own list, so the caller changes that list and then
 * calls notifyDataChanged to redraw every row.
 */
package com.alnolia.phone.tab.my.medal;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.MyMedalListVo;
import com.alnolia.phone.image.ImageLoader;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 我的勋章：勋章图、名称和已得返利 / 最高返利。
 */
class MedalListAdapter extends RecyclerView.Adapter<MedalListAdapter.Holder> {
    /**
     * The caller's list, held as given. It is never copied, so the caller's changes show after the
     * next refresh.
     */
    private final ArrayList<MyMedalListVo> medals;

    MedalListAdapter(ArrayList<MyMedalListVo> medals) {
        this.medals = medals;
    }

    void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medal_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MyMedalListVo medal = medals.get(position);
        holder.name.setText(medal.getMedalName());
        // Earned and maximum bonus are printed as they come. For example, bonus 5 and maxBonus 20
        // give "¥5/¥20".
        holder.money.setText("¥" + medal.getBonus() + "/¥" + medal.getMaxBonus());
        ImageLoader.getInstance().displayImage(medal.getMedalImg(), holder.image);
    }

    @Override
    public int getItemCount() {
        return medals.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name, money;

        Holder(View view) {
            super(view);
            // Views are looked up once per holder, not on every bind.
            image = (ImageView) view.findViewById(R.id.iv_medal);
            name = (TextView) view.findViewById(R.id.tv_title);
            money = (TextView) view.findViewById(R.id.tv_money);
        }
    }
}
