/*
 * Keeps refreshing and loadingMore as one-shot guards: a pull released past the threshold sets
 * refreshing and calls onRefresh, and an idle scroll reaching the last row sets loadingMore and
 * calls onLoadMore. Neither fires again until the caller clears its flag through refreshComplete,
 * loadMoreComplete, setNoMore or reset. WrapAdapter shifts the caller's positions and change
 * notices by the header count.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview is not served): a RecyclerView with
 * header views above the caller's adapter, pull-to-refresh (a downward drag of a quarter of its
 * height from the top, while refreshing is enabled) and load-more (when scrolling stops at the
 * last item, while loading more is enabled and not "no more"). Each calls LoadingListener once until
 * refreshComplete / loadMoreComplete (or reset) ends it. The refresh header and added headers are
 * the first rows; the caller's adapter is bound with its own positions.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final List<View> headers = new ArrayList<>();
    private final ArrowRefreshHeader refreshHeader;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true, loadingMoreEnabled = true, noMore, refreshing, loadingMore;
    private float downY = -1;
    private Adapter inner;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new ArrowRefreshHeader(context);
        headers.add(refreshHeader);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setNoMore(boolean noMore) {
        loadingMore = false;
        this.noMore = noMore;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    public void refreshComplete() {
        refreshing = false;
        refreshHeader.setRefreshing(false);
    }

    /** Ends a refresh and a load-more, and allows more again. */
    public void reset() {
        setNoMore(false);
        loadMoreComplete();
        refreshComplete();
    }

    public ArrowRefreshHeader getDefaultRefreshHeaderView() {
        return refreshHeader;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        inner = adapter;
        super.setAdapter(adapter == null ? null : new WrapAdapter());
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager lm = getLayoutManager();
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || noMore || loadingMore || refreshing
                || !(lm instanceof LinearLayoutManager) || inner == null || inner.getItemCount() == 0) return;
        if (((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN || downY < 0) downY = e.getRawY();
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            boolean pulled = e.getRawY() - downY > getHeight() / 4f && !canScrollVertically(-1);
            downY = -1;
            if (pulled && pullRefreshEnabled && !refreshing && loadingListener != null) {
                refreshing = true;
                refreshHeader.setRefreshing(true);
                loadingListener.onRefresh();
            }
        }
        return super.onTouchEvent(e);
    }

    /** Header rows (view types below 0) then the caller's rows, whose changes it passes on. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        WrapAdapter() {
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + headers.size(), count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return position < headers.size() ? -1 - position : inner.getItemViewType(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= 0) return inner.onCreateViewHolder(parent, viewType);
            View header = headers.get(-1 - viewType);
            if (header.getParent() != null) ((ViewGroup) header.getParent()).removeView(header);
            header.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new ViewHolder(header) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position >= headers.size()) inner.onBindViewHolder(holder, position - headers.size());
        }

        /**
         * The library adds a loading-more footer row after the caller's rows while loading more is
         * enabled. This stub counts only the headers and the caller's rows, so no footer is ever
         * shown.
         */
        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount();
        }
    }
}
