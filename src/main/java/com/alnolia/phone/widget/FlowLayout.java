/*
 * Wraps children into rows and fills itself with tappable text labels. setData clears the children
 * and builds one single-line TextView per string, styled from the colour and background fields as
 * they are at that moment, so the setters must run before setData to affect the labels. onMeasure
 * and onLayout walk the visible children with the same wrapping rule and spacing, so the measured
 * height matches the rows laid out. A tap on a label hands its string to whichever listener is set
 * at tap time.
 */
package com.alnolia.phone.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Lays its children out left to right, starting a new line when one is full. setItems/setData fill it with one
 * clickable text per string (search history and the like); a tap reports the text to the TextClickListener.
 */
public class FlowLayout extends ViewGroup {

    public interface TextClickListener {
        void onTextClick(String text);
    }

    /**
     * Gap in px between labels on a row and between rows, fixed at 10dp when the view is
     * constructed.
     */
    private final int spacing;
    private int itemTextColor = Color.parseColor("#666666");
    /**
     * A drawable resource id; 0 leaves the labels without a background.
     */
    private int itemBackground;
    private TextClickListener textClickListener;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(10);
    }

    public void setItemTextColor(String color) {
        itemTextColor = Color.parseColor(color);
    }

    public void setItemBackground(int resId) {
        itemBackground = resId;
    }

    public void setTextClickListener(TextClickListener listener) {
        textClickListener = listener;
    }

    public void setData(List<String> items) {
        removeAllViews();
        // Each click listener captures its own string, so a tap reports the text that label was
        // built with.
        for (final String text : items) {
            TextView item = new TextView(getContext());
            item.setText(text);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            item.setTextColor(itemTextColor);
            item.setSingleLine(true);
            if (itemBackground != 0) {
                item.setBackgroundResource(itemBackground);
            }
            item.setPadding(dp(12), dp(5), dp(12), dp(5));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textClickListener != null) {
                        textClickListener.onTextClick(text);
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setItems(List<String> items) {
        setData(items);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A row wraps only when it already holds a child, so a child wider than the row is
            // still placed, alone on its row. Example with 10px spacing and maxRight 300: widths
            // 120, 120 and 80 put the first at x 0 and the second at 130 (ending at 250); the
            // third would end at 340, so it starts the next row.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += w + spacing;
            // Subtracting the spacing drops the gap added after the row's last child; x already
            // includes the left padding.
            usedWidth = Math.max(usedWidth, x - spacing);
            lineHeight = Math.max(lineHeight, h);
        }
        int height = y + lineHeight + getPaddingBottom();
        // Only an unspecified width shrinks to the widest row plus right padding; any other mode
        // takes the full width given.
        int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? usedWidth + getPaddingRight() : width;
        setMeasuredDimension(measuredWidth, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The row width here comes from the layout bounds, not from the measure spec.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * Converts dp to px for this display, truncating the fraction.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
