/*
 * Inflates common_empty_view into itself and keeps handles to its loading, error, text and retry
 * views. Callers set the visibility of the loading and error parts separately, so showing one
 * doesn't hide the other, and a change of state takes two calls.
 */
package com.alnolia.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvolio.kankan.R;

/**
 * 内容为空或加载失败时的提示: 加载中的进度, 出错时的两行提示和重试按钮
 */
public class CommonEmptyView extends FrameLayout {
    private final View loadingView;
    private final View errorView;
    private final TextView topText;
    private final TextView bottomText;
    private final View refreshBtn;

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this view as the root, the layout's children are attached before the lookups below,
        // and every later method needs these ids to be in that layout.
        inflate(context, R.layout.common_empty_view, this);
        loadingView = findViewById(R.id.empty_view_loading);
        errorView = findViewById(R.id.empty_view_error);
        topText = (TextView) findViewById(R.id.empty_view_top_text);
        bottomText = (TextView) findViewById(R.id.empty_view_bottom_text);
        refreshBtn = findViewById(R.id.empty_view_refresh_btn);
    }

    /**
     * Takes a string resource id, not the text itself.
     */
    public void setTopText(int resId) {
        topText.setText(resId);
    }

    public void setBottomText(int resId) {
        bottomText.setText(resId);
    }

    /**
     * A later call replaces the listener set earlier.
     */
    public void setRefreshBtnOnClickListener(OnClickListener listener) {
        refreshBtn.setOnClickListener(listener);
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    public void showError() {
        errorView.setVisibility(VISIBLE);
    }

    public void hideError() {
        errorView.setVisibility(GONE);
    }
}
