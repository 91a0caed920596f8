package com.alnolia.phone.interfaces;

import android.view.View;

/**
 * 整页滑动列表（PagerLayoutManager）的页面回调
 */
public interface PageSelectedListener {
    /** 列表只剩一页可见时（首次布局、跳转后）回调当前页 */
    void onInitComplete(View itemView, int position);

    /** 页面移出屏幕，isNext 为最近一次滑动是否向后 */
    void onPageRelease(boolean isNext, int position, View itemView);

    /** 滑动停止后选中的页面，isBottom 为是否最后一页 */
    void onPageSelected(int position, boolean isBottom, View itemView);
}
