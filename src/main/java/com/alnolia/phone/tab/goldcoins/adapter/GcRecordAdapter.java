/*
 * Shows gold-coin records in a RecyclerView, one row per GcExchangeRecord with its title, time and
 * signed amount. The adapter keeps the caller's list itself, so the caller changes that list and
 * then calls notifyRecordsChanged to redraw.
 */
package com.alnolia.phone.tab.goldcoins.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.GcExchangeRecord;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 金币记录：用途、时间和金币变化（收入为红色 +N，支出为 -N）。
 */
public class GcRecordAdapter extends RecyclerView.Adapter<GcRecordAdapter.Holder> {
    private final ArrayList<GcExchangeRecord> records;

    public GcRecordAdapter(ArrayList<GcExchangeRecord> records) {
        this.records = records;
    }

    public void notifyRecordsChanged() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gc_record, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GcExchangeRecord record = records.get(position);
        holder.title.setText(record.getTitle());
        holder.time.setText(record.getCreateTime());
        // Only positive amounts get a "+". Negative values already carry "-" from String.valueOf,
        // and 0 shows as a plain 0.
        holder.gold.setText(record.getGold() > 0 ? "+" + record.getGold() : String.valueOf(record.getGold()));
        // Zero counts as spending here and gets the second color.
        holder.gold.setTextColor(record.getGold() > 0 ? 0xffeb3314 : 0xff333333);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so binding doesn't search the view tree again.
         */
        final TextView title, time, gold;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_title);
            time = (TextView) view.findViewById(R.id.tv_time);
            gold = (TextView) view.findViewById(R.id.tv_gold);
        }
    }
}
