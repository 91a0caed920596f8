/*
 * A linear layout manager that snaps one item per page with a PagerSnapHelper and reports page
 * events to a PageSelectedListener. When the RecyclerView attaches, it attaches the helper and
 * registers a child-attach listener. That listener reports onInitComplete for a child that
 * attaches while it is the only laid-out child. It reports onPageRelease when a child detaches,
 * taking the direction from the sign of the last scroll delta. onPageSelected fires from
 * onScrollStateChanged when scrolling reaches idle.
 */
package com.alnolia.phone.tab.microvideo.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.view.View;

import com.alnolia.phone.interfaces.PageSelectedListener;

public class PagerLayoutManager extends LinearLayoutManager {


    private PagerSnapHelper snapHelper;
    private PageSelectedListener pageListener;

    /**
     * The layout is never reversed. The snap helper is created here so it exists before onAttachedToWindow attaches
     * it.
     */
    public PagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        initSnapHelper();

    }

    private void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }

    public PagerSnapHelper getSnapHelper(){
        return snapHelper;
    }


    private RecyclerView recyclerView;
    private RecyclerView.OnChildAttachStateChangeListener childAttachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {

        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Attach is reported only while this is the one child laid out. The release callback
            // below has no such check.
            if (pageListener != null &&  getChildCount() == 1) {
                int position = getPosition(view);
                pageListener.onInitComplete(view, position);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // 根据最近一次滚动方向通知页面释放
            if (scrollDelta >= 0) {
                if (pageListener != null ){
                    pageListener.onPageRelease(true, getPosition(view), view);
                }
            } else {
                if (pageListener != null){
                    pageListener.onPageRelease(false, getPosition(view), view);
                }
            }
        }
    };

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        // The listener added here is removed in onDetachedFromWindow through the stored recyclerView field.
        super.onAttachedToWindow(recyclerView);
        // Attaching the helper makes each drag or fling settle so that one item is aligned as the
        // page.
        snapHelper.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        this.recyclerView.addOnChildAttachStateChangeListener(childAttachStateListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerView.removeOnChildAttachStateChangeListener(childAttachStateListener);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    /**
     * Holds the last dy or dx passed to scrollVerticallyBy or scrollHorizontallyBy, whichever ran most recently. Only its sign is
     * read.
     */
    private int scrollDelta;

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                View currentView = snapHelper.findSnapView(this);
                if (currentView != null) {
                    getPosition(currentView);
                }
                break;

            case RecyclerView.SCROLL_STATE_IDLE:
                View targetView = snapHelper.findSnapView(this);
                if (targetView != null) {
                    int pos = getPosition(targetView);
                    // If more than one child is still laid out at idle, onPageSelected is skipped
                    // for this idle state.
                    if (pageListener != null && getChildCount() == 1) {
                        // The second argument is true only when pos equals getItemCount() - 1.
                        pageListener.onPageSelected(pos, pos == getItemCount() - 1, targetView);
                    }
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                View fling = snapHelper.findSnapView(this);
                if (fling != null) {
                    getPosition(fling);
                }
                break;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Recorded before the super call, so this holds the requested delta even when super
        // consumes less of it.
        scrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    /**
     * May be null, and may be set at any time; every callback site checks it before calling.
     */
    public void setPageListener(PageSelectedListener pageListener) {
        this.pageListener = pageListener;
    }

}
