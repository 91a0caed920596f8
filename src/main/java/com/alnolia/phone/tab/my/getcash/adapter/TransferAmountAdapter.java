/*
 * Fills one cell per offered transfer amount. The adapter holds the caller's list, and an item's
 * id is its position. getView reuses a recycled cell when it gets one and rebinds both texts every
 * time.
 */
package com.alnolia.phone.tab.my.getcash.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.TransferAmount;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * The transfer amounts offered, one cell each: the yuan and the red packages they make.
 */
public class TransferAmountAdapter extends BaseAdapter {
    private final ArrayList<TransferAmount> amounts;

    public TransferAmountAdapter(ArrayList<TransferAmount> amounts) {
        this.amounts = amounts;
    }

    @Override
    public int getCount() {
        return amounts.size();
    }

    @Override
    public Object getItem(int position) {
        return amounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated only when there is no recycled one; a reused cell is rebound
        // below, so no stale text stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_amount, parent, false);
        }
        TransferAmount amount = amounts.get(position);
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(amount.getAmount() + "元");
        ((TextView) convertView.findViewById(R.id.tv_redp_count)).setText(amount.getTotal() + "个红包");
        return convertView;
    }
}
