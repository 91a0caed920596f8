package com.alnolia.phone.tab.microvideo.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ai;
import android.view.View;

import com.alnolia.phone.interfaces.PageSelectedListener;

public class PagerLayoutManager extends LinearLayoutManager {


    private ai snapHelper;
    private PageSelectedListener pageListener;

    /**
     * The layout is never reversed. The snap helper is created here so it exists before d attaches
     * it.
     */
    public PagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        initSnapHelper();

    }

    private void initSnapHelper() {
        snapHelper = new ai();
    }

    public ai getSnapHelper(){
        return snapHelper;
    }


    private RecyclerView recyclerView;
    private RecyclerView.i childAttachStateListener = new RecyclerView.i() {

        @Override
        public void a(View view) {
            // Attach is reported only when G() equals VERTICAL. The release callback below has no
            // such check.
            if (pageListener != null &&  G() == VERTICAL) {
                int position = e(view);
                pageListener.onChildAttached(view, position);
            }
        }

        @Override
        public void b(View view) {
            // 根据最近一次滚动方向通知页面释放
            if (scrollDelta >= 0) {
                if (pageListener != null ){
                    pageListener.onPageRelease(true, e(view), view);
                }
            } else {
                if (pageListener != null){
                    pageListener.onPageRelease(false, e(view), view);
                }
            }
        }
    };

    @Override
    public void d(RecyclerView recyclerView) {
        // The listener added here is removed in a through the stored recyclerView field.
        super.d(recyclerView);
        snapHelper.a(recyclerView);
        this.recyclerView = recyclerView;
        this.recyclerView.a(childAttachStateListener);
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.n recycler) {
        super.a(recyclerView, recycler);
        this.recyclerView.b(childAttachStateListener);
    }


    @Override
    public void c(RecyclerView.n recycler, RecyclerView.s state) {
        super.c(recycler, state);
    }

    /**
     * Holds the last dy or dx passed to b or a, whichever ran most recently. Only its sign is
     * read.
     */
    private int scrollDelta;

    @Override
    public void m(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                View currentView = snapHelper.a(this);
                if (currentView != null) {
                    e(currentView);
                }
                break;

            case RecyclerView.SCROLL_STATE_IDLE:
                View targetView = snapHelper.a(this);
                if (targetView != null) {
                    int pos = e(targetView);
                    if (pageListener != null && G() == VERTICAL) {
                        // The second argument is true only when pos equals U() - 1.
                        pageListener.onPageSelected(pos, pos == U() - 1, targetView);
                    }
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                View fling = snapHelper.a(this);
                if (fling != null) {
                    e(fling);
                }
                break;
        }
    }

    @Override
    public int b(int dy, RecyclerView.n recycler, RecyclerView.s state) {
        scrollDelta = dy;
        return super.b(dy, recycler, state);
    }

    @Override
    public int a(int dx, RecyclerView.n recycler, RecyclerView.s state) {
        scrollDelta = dx;
        return super.a(dx, recycler, state);
    }

    public void setPageListener(PageSelectedListener pageListener) {
        this.pageListener = pageListener;
    }

}
