/*
 * Binds withdraw records to rows. It holds the caller's list, so the caller changes that list and
 * then calls refresh to redraw. stateText turns a status code into its label, here and in
 * GetMoneyDetailDialog.
 */
package com.alnolia.phone.tab.my.getcash.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.GetMoneyStatusVo;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * Withdraw records: amount, time and state. A row carries its index as tag and is tapped through the context,
 * which must be a View.OnClickListener (the record screen opens the detail).
 */
public class GetMoneyRecordAdapter extends RecyclerView.Adapter<GetMoneyRecordAdapter.Holder> {
    /**
     * Indexed by status: 0, 1 and 2 map to these labels in order.
     */
    private static final String[] STATES = {"审核中", "已到账", "未通过"};
    private final Context context;
    private final ArrayList<GetMoneyStatusVo> records;

    public GetMoneyRecordAdapter(Context context, ArrayList<GetMoneyStatusVo> records) {
        this.context = context;
        this.records = records;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** The text of a withdraw state. */
    public static String stateText(int status) {
        // Out-of-range codes give an empty label, for example 3 or -1.
        return status >= 0 && status < STATES.length ? STATES[status] : "";
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_get_money_record, parent, false);
        // The click listener is set once per created view, and the cast throws ClassCastException
        // if the context does not implement View.OnClickListener.
        view.setOnClickListener((View.OnClickListener) context);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GetMoneyStatusVo vo = records.get(position);
        // The tag is rewritten on every bind, so a recycled row always carries the position it now
        // shows; the listener can read the record back from it.
        holder.itemView.setTag(position);
        holder.money.setText("提现 ¥" + vo.getAmount());
        holder.time.setText(vo.getCreateTime());
        holder.state.setText(stateText(vo.getStatus()));
        // Status 2 is drawn red and every other status grey.
        holder.state.setTextColor(vo.getStatus() == 2 ? 0xffeb3314 : 0xff888888);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView money, time, state;

        Holder(View view) {
            super(view);
            money = (TextView) view.findViewById(R.id.tv_money);
            time = (TextView) view.findViewById(R.id.tv_time);
            state = (TextView) view.findViewById(R.id.tv_state);
        }
    }
}
