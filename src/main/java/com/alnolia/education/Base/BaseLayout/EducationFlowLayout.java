package com.alnolia.education.Base.BaseLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Lays out text chips left to right, wrapping to a new row when one does not fit. Chip looks
 * (text colour and size, background, padding) apply to chips added after they are set; a tap
 * reports the very String the chip was added with.
 */
public class EducationFlowLayout extends ViewGroup {

    public interface OnTextClickListener {
        void onTextClick(String text);
    }

    private int itemTextColor = Color.BLACK;
    private int itemBackground;
    private float textSize = 14;
    private int[] itemPadding = new int[4];
    private final int spacing;
    private OnTextClickListener textClickListener;

    public EducationFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    }

    public void setItemTextColor(String color) {
        itemTextColor = Color.parseColor(color);
    }

    public void setItemBackground(int resId) {
        itemBackground = resId;
    }

    /**
     * In sp.
     */
    public void setTextSize(float size) {
        textSize = size;
    }

    /**
     * The padding inside each chip, in pixels (the layout's own padding stays as set in XML).
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (itemPadding == null) {
            super.setPadding(left, top, right, bottom);
            return;
        }
        itemPadding = new int[]{left, top, right, bottom};
    }

    public void setTextClickListener(OnTextClickListener listener) {
        textClickListener = listener;
    }

    public void addTextViews(List<String> texts) {
        for (final String text : texts) {
            TextView chip = new TextView(getContext());
            chip.setText(text);
            chip.setTextColor(itemTextColor);
            chip.setTextSize(textSize);
            if (itemBackground != 0) {
                chip.setBackgroundResource(itemBackground);
            }
            chip.setPadding(itemPadding[0], itemPadding[1], itemPadding[2], itemPadding[3]);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textClickListener != null) {
                        textClickListener.onTextClick(text);
                    }
                }
            });
            addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
        setMeasuredDimension(width, resolveSize(place(unbounded ? Integer.MAX_VALUE : width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /**
     * Walks the chips row by row within maxWidth, laying them out when layout is set; returns the
     * height used.
     */
    private int place(int maxWidth, boolean layout) {
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxWidth - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight + getPaddingBottom();
    }
}
