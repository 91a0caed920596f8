package com.alnolia.phone.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A text shown in at most COLLAPSED_LINES lines; a tap shows all of it, another tap folds it again.
 */
public class ExpandTextView extends AppCompatTextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 2;
    private boolean expanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(this);
    }

    /** Shows the text folded. */
    public void setTextInfo(String text) {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        setText(text);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
