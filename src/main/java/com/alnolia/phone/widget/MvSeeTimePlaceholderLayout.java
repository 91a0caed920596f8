/*
 * Reserves a fixed 64dp square in a layout. When the parent gives no exact size in a dimension,
 * onMeasure forces that dimension to 64dp. Exact sizes from the parent are kept. It has no
 * children or drawing code of its own.
 */
package com.alnolia.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MvSeeTimePlaceholderLayout extends FrameLayout {

    private int width, height;

    public MvSeeTimePlaceholderLayout(Context context) {
        this(context, null);
    }

    public MvSeeTimePlaceholderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MvSeeTimePlaceholderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets onDraw run for this ViewGroup, which skips drawing by default.
        setWillNotDraw(false);
        initSize();
    }

    private void initSize() {
        width = dpToPx(64);
        height = dpToPx(64);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Wrap_content or unspecified specs become exactly 64dp; an exact parent size passes
        // through unchanged.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Rounds half up: density 1.5 and 3dp give 4.5, plus 0.5 is 5.0, which casts to 5.
     */
    private int dpToPx(int size) {
        double px = getResources().getDisplayMetrics().density * size;
        return (int) (px + 0.5d);
    }
}
