package com.alnolia.phone.widget.swipeLayout;

/**
 * Called when a SwipeToLoadLayout starts loading more.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
