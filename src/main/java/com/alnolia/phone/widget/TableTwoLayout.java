/*
 * Keeps a tab strip and a ViewPager on the same page. setupWithViewPager builds one equal-width
 * label per title, each tagged with its index. A tap turns the pager, and the pager's page-change
 * callback calls select, which recolours the labels and redraws. dispatchDraw paints the indicator
 * under the label at selected, after the children.
 */
package com.alnolia.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A row of equal tabs over a ViewPager: the selected title takes the select colour and a line under it; tapping a
 * title turns the pager to it. The titles array is kept, so a caller may change its texts and call refreshTabs.
 */
public class TableTwoLayout extends LinearLayout implements View.OnClickListener {
    private final ArrayList<UnMsgTextView> tvList = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private ViewPager viewPager;
    private String[] titles;
    private int textColor = 0xff888888, selectColor = 0xff121212;
    /**
     * Index of the highlighted tab; it stays 0 until setupWithViewPager or a page change sets it.
     */
    private int selected;

    public TableTwoLayout(Context context) {
        this(context, null);
    }

    public TableTwoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        linePaint.setColor(0xffea4d4b);
    }

    public void setupWithViewPager(ViewPager pager, String[] titles) {
        this.viewPager = pager;
        this.titles = titles;
        removeAllViews();
        // Rebuilding from scratch lets setup run again with another set of titles.
        tvList.clear();
        for (int i = 0; i < titles.length; i++) {
            UnMsgTextView tv = new UnMsgTextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(15);
            tv.setTag(i);
            tv.setOnClickListener(this);
            // Zero width with weight 1 splits the row equally among the tabs.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tvList.add(tv);
        }
        refreshTabs();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Syncs the highlight to the page already shown, since the callback fires only on later
        // changes.
        select(pager.getCurrentItem());
    }

    public void setTextColor(int color) {
        textColor = color;
        // Reapplies the colours around the current tab so the new colour shows at once.
        select(selected);
    }

    public void setTextSelectColor(int color) {
        selectColor = color;
        select(selected);
    }

    public void setBottomLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public ArrayList<UnMsgTextView> getTvList() {
        return tvList;
    }

    /** Shows the current texts of the titles array. */
    public void refreshTabs() {
        for (int i = 0; i < tvList.size(); i++) {
            // Expects titles to have at least as many entries as there are labels.
            tvList.get(i).setText(titles[i]);
        }
    }

    @Override
    public void onClick(View v) {
        viewPager.setCurrentItem((Integer) v.getTag());
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < tvList.size(); i++) {
            tvList.get(i).setTextColor(i == position ? selectColor : textColor);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Before setup the list is empty, so no line is drawn.
        if (selected < tvList.size()) {
            View tab = tvList.get(selected);
            float density = getResources().getDisplayMetrics().density, w = 20 * density;
            float cx = (tab.getLeft() + tab.getRight()) / 2f;
            // A 20dp by 3dp bar centred under the tab at the bottom edge; at density 2, a tab from
            // 0 to 360 gives a bar from 160 to 200.
            canvas.drawRect(cx - w / 2, getHeight() - 3 * density, cx + w / 2, getHeight(), linePaint);
        }
    }
}
