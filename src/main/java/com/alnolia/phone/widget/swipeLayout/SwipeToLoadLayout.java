package com.alnolia.phone.widget.swipeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A list (its first child) over a load-more footer (the child with id swipe_load_more_footer). setLoadingMore(true)
 * shows the footer and calls the OnLoadMoreListener once, while loading more is enabled and not already under way;
 * setLoadingMore(false) hides it again. Refreshing is a plain state here, no header is pulled.
 */
public class SwipeToLoadLayout extends LinearLayout {

    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true, loadMoreEnabled = true, refreshing, loadingMore;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showFooter(false);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            setLoadingMore(false);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing && refreshEnabled;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == this.loadingMore || loadingMore && !loadMoreEnabled) {
            return;
        }
        this.loadingMore = loadingMore;
        showFooter(loadingMore);
        if (loadingMore && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private void showFooter(boolean show) {
        View footer = findViewById(com.xiangchao.kankan.R.id.swipe_load_more_footer);
        if (footer != null) {
            footer.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
