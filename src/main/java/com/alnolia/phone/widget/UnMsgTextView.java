/*
 * Adds an optional red dot to a text label, drawn after the text on each draw while showDot is
 * set.
 */
package com.alnolia.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A tab label that can show a red dot at its top right corner for unread messages.
 */
public class UnMsgTextView extends AppCompatTextView {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showDot;

    public UnMsgTextView(Context context) {
        this(context, null);
    }

    public UnMsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(0xffea4d4b);
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDot) {
            float r = 3 * getResources().getDisplayMetrics().density;
            // Assumes the text is centred, so its right end is half of the width plus the text
            // width. Example: width 200 and text 60 give 130; at density 1 the dot centre is 133,
            // clamped to the width minus the radius.
            float textEnd = (getWidth() + getPaint().measureText(getText().toString())) / 2;
            canvas.drawCircle(Math.min(textEnd + r, getWidth() - r), getPaddingTop() + r, r, dotPaint);
        }
    }
}
