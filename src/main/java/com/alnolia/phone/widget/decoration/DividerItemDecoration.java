/*
 * Reserves and paints a gap after each list item. getItemOffsets leaves size px at the bottom
 * (vertical) or at the right (any other orientation value) of every item, and onDraw fills exactly
 * that strip for each child, beneath the items. The colour resource is resolved once, in the
 * constructor.
 */
package com.alnolia.phone.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given colour and thickness (px) after each row of a list: below it for a vertical list
 * (orientation LinearLayoutManager.VERTICAL), right of it for a horizontal one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final int orientation;

    public DividerItemDecoration(Context context, int colorRes, int size, int orientation) {
        paint.setColor(ContextCompat.getColor(context, colorRes));
        this.size = size;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The gap follows every item, including the last.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The strip spans the child's width and starts at its bottom, matching the offset
                // reserved above.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
