/*
 * Inflates the loading layout and ties the MvLoadingView's spinning to this layout's own
 * visibility, so the spinner runs only while the layout is VISIBLE.
 */
package com.alnolia.phone.tab.microvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.xiangchao.kankan.R;

/**
 * Mv 加载中布局：显示时加载线条动画转动，隐藏时停止
 */
public class MvLoadingLayout extends FrameLayout {

    private MvLoadingView loadingView;

    public MvLoadingLayout(Context context) {
        this(context, null);
    }

    public MvLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MvLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_micro_video_loading, this);
        loadingView = (MvLoadingView) findViewById(R.id.mlv_view);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // loadingView is null until the constructor has inflated the layout, so any setVisibility
        // call before that point skips the spinner.
        if (loadingView != null) {
            // INVISIBLE and GONE both stop the spinner.
            loadingView.setSpinning(visibility == VISIBLE);
        }
    }
}
