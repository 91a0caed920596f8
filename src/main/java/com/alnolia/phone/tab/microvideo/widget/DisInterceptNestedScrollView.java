/*
 * A NestedScrollView that never intercepts touch events from its children. Nested scroll callbacks
 * from children are left to the superclass.
 */
package com.alnolia.phone.tab.microvideo.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不拦截子 View 触摸事件的 NestedScrollView：子列表自己处理滑动，嵌套滚动仍交给 AppBarLayout 的 Behavior
 */
public class DisInterceptNestedScrollView extends NestedScrollView {

    public DisInterceptNestedScrollView(Context context) {
        this(context, null);
    }

    public DisInterceptNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always false, so children see every gesture first. The scroll view only acts on events
        // that no child consumes.
        return false;
    }
}
