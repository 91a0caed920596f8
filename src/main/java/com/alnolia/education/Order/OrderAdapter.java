/*
 * Shows orders in their own row layout. Each row gets the goods picture, name, price and a state
 * label taken from orderStatus, plus pay and buy-again buttons shown only for the matching status.
 * Taps on the row, the picture and the two buttons each reach their own method of one
 * OrderItemListener, identified by adapter position.
 */
package com.alnolia.education.Order;

import android.view.View;

import com.alnolia.education.Base.adapter.MediaAdapter;
import com.alnolia.education.entity.EducationOrder.EducationOrderItem;
import com.xiangchao.kankan.R;

import java.util.List;

/**
 * Order rows: the goods, price and state, with a pay button while the order awaits payment and a
 * buy-again button once it has expired. The goods picture opens the goods, the rest of the row the order.
 */
public class OrderAdapter extends MediaAdapter<EducationOrderItem> {

    /**
     * All four methods receive the adapter position of the row.
     */
    public interface OrderItemListener {
        void onItemClick(int position);

        void onGoodsClick(int position);

        void onPayClick(int position);

        void onBuyClick(int position);
    }

    /**
     * Read at tap time by the picture and button listeners. Until setItemListener runs, those taps
     * do nothing.
     */
    private OrderItemListener itemListener;

    public OrderAdapter(List<EducationOrderItem> orders) {
        super(orders, R.layout.item_education_order);
    }

    /**
     * The same listener serves two paths: it is stored for the picture and button taps and wrapped
     * for whole-row taps. It must not be null, because the row wrapper calls it without a check.
     */
    public void setItemListener(final OrderItemListener listener) {
        itemListener = listener;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    protected void bind(Holder holder, EducationOrderItem item, final int position) {
        String status = item.getOrderStatus();
        // "0" gives "待支付" and "2" gives "已失效". Any other value, null included, shows "交易成功".
        String state = "0".equals(status) ? "待支付" : "2".equals(status) ? "已失效" : "交易成功";
        // The price text gets "¥" in front, so "9.90" shows as "¥9.90".
        holder.show(item.getGoodsImg(), item.getGoodsName(), "¥" + item.getPrice(), state, null);
        // item_education_order must contain order_pay and order_buy, otherwise the calls below
        // throw.
        View pay = holder.itemView.findViewById(R.id.order_pay);
        View buy = holder.itemView.findViewById(R.id.order_buy);
        // Both visibilities are set on every bind, because recycled rows would otherwise keep
        // buttons from an earlier order. Status "0" shows only pay, "2" shows only buy, and
        // anything else shows neither.
        pay.setVisibility("0".equals(status) ? View.VISIBLE : View.GONE);
        buy.setVisibility("2".equals(status) ? View.VISIBLE : View.GONE);
        // Each listener captures the position passed to this bind and is replaced on every rebind.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onGoodsClick(position);
                }
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onPayClick(position);
                }
            }
        });
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onBuyClick(position);
                }
            }
        });
    }
}
