/*
 * Builds a bottom sheet with two optional text items and a cancel row, filled through the setters
 * after construction. setItems, addItem, addDestructiveItem and setActionText all write into the
 * same two views, so a later call overwrites an earlier one. onClick dismisses the dialog first
 * and only then reports 1 or 2 to the ItemClickListener.
 */
package com.alnolia.phone.tab.mvupload.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alnolia.phone.interfaces.ItemClickListener;
import com.xiangchao.kankan.R;

/**
 * 底部操作单：两个选项加“取消”。点第一项回调 1，第二项（常为删除一类的红色选项）回调 2，取消只关闭不回调；
 * 没有文字的选项不显示。
 */
public class ActionSheetDialog extends Dialog implements View.OnClickListener {
    private final TextView firstView, secondView;
    private ItemClickListener listener;

    public ActionSheetDialog(Context context) {
        super(context);
        // The title feature has to be removed before setContentView; Android rejects window
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_action_sheet);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width and content height make the sheet span the bottom edge of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstView = (TextView) findViewById(R.id.tv_first);
        secondView = (TextView) findViewById(R.id.tv_second);
        firstView.setOnClickListener(this);
        secondView.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setItems(String[] items) {
        // Missing entries become null, which hides that item, so an empty array hides both items.
        setFirstItemText(items.length > 0 ? items[0] : null);
        setSecondItemText(items.length > 1 ? items[1] : null);
    }

    public void addItem(String text) {
        setFirstItemText(text);
    }

    /** 第二项，红色 */
    public void addDestructiveItem(String text) {
        setSecondItemText(text);
        setSecondItemColor(Color.parseColor("#FF3B30"));
    }

    public void setActionText(String text) {
        addDestructiveItem(text);
    }

    public void setFirstItemText(String text) {
        firstView.setText(text);
        // Only null hides the view; an empty string leaves an empty row visible.
        firstView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public void setSecondItemText(String text) {
        secondView.setText(text);
        secondView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public void setFirstItemColor(int color) {
        firstView.setTextColor(color);
    }

    public void setSecondItemColor(int color) {
        secondView.setTextColor(color);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Cancel, or any click when no listener is set, only dismisses the dialog.
        if (v != firstView && v != secondView || listener == null) {
            return;
        }
        listener.onItemClick(v == firstView ? 1 : 2);
    }
}
