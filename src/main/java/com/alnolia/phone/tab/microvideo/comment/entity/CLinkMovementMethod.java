/*
 * Turns touches on a TextView's text into ClickableSpan clicks. A down on a span selects that
 * span's text and an up on it calls the first span's onClick; either event is then consumed. A
 * down or up that lands off any span clears the selection and is reported unhandled, as is every
 * other action. getInstance hands out one shared, lazily created instance.
 */
package com.alnolia.phone.tab.microvideo.comment.entity;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 处理链接点击事件
 *
 */
public class CLinkMovementMethod extends LinkMovementMethod {

    private static CLinkMovementMethod sInstance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {

            int x = (int) event.getX();
            int y = (int) event.getY();

            // Shift the touch point into layout coordinates: subtract the padding, then add the
            // scroll offset so that text scrolled out of view still maps to the right offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range returns the spans that cover this character offset; only the
            // first match is used.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            if (links.length > 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }
        return false;
    }

    public static CLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CLinkMovementMethod();
        }

        return sInstance;
    }
}
