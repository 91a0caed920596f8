package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for XRecyclerView's pull-to-refresh header (the library is not served): a status line
 * (read by callers through the field mStatusTextView), shown while a refresh runs.
 */
public class ArrowRefreshHeader extends LinearLayout {
    private final TextView mStatusTextView;

    public ArrowRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mStatusTextView = new TextView(context);
        addView(mStatusTextView);
        setRefreshing(false);
    }

    void setRefreshing(boolean refreshing) {
        mStatusTextView.setText(refreshing ? "正在刷新..." : "下拉刷新");
        mStatusTextView.setVisibility(refreshing ? VISIBLE : GONE);
    }
}
