/*
 * Binds transfer records to rows over the caller's list, which the caller changes and then redraws
 * through refresh. The share button's listener is set once when a holder is created. Each bind
 * tags the button with its row's record, so the listener can take the record from the tapped view.
 */
package com.alnolia.phone.tab.my.getcash.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.UserTransferHistoryVo;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * Transfers whose red packages are still being taken: amount, progress and time. The share button of a row
 * carries the record as tag and is tapped through the listener.
 */
public class TransferHistoryAdapter extends RecyclerView.Adapter<TransferHistoryAdapter.Holder> {
    private final ArrayList<UserTransferHistoryVo> history;
    private final View.OnClickListener listener;

    public TransferHistoryAdapter(ArrayList<UserTransferHistoryVo> history, View.OnClickListener listener) {
        this.history = history;
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_history, parent, false));
        // The same listener serves every row; the row is told apart by the tag set in
        // onBindViewHolder.
        holder.share.setOnClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        UserTransferHistoryVo vo = history.get(position);
        holder.money.setText("划转" + vo.getAmount() + "元");
        // For example, 3 received out of 10 reads "已领取3/10个红包".
        holder.count.setText("已领取" + vo.getReceived() + "/" + vo.getTotal() + "个红包");
        holder.time.setText(vo.getCreateTime());
        // The record, not the position, is the tag, and it is replaced on every bind, so a
        // recycled row's button points at the record now shown.
        holder.share.setTag(vo);
    }

    @Override
    public int getItemCount() {
        return history.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView money, count, time;
        final View share;

        Holder(View view) {
            super(view);
            money = (TextView) view.findViewById(R.id.tv_money);
            count = (TextView) view.findViewById(R.id.tv_redp_count);
            time = (TextView) view.findViewById(R.id.tv_time);
            share = view.findViewById(R.id.rl_to_share);
        }
    }
}
