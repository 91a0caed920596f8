/*
 * Builds tags as pill labels inside the flow layout. setAllData replaces all children with one
 * label per TagItem, styled when it is built: selected tags get white text on the accent fill,
 * others get grey text on light grey, and closable tags have " ×" appended to the shown text. A
 * tap reports the tag's plain text, without the "×", to the tag listener, which is separate from
 * FlowLayout's text listener.
 */
package com.alnolia.phone.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alnolia.phone.util.UIUtil;

import java.util.List;

/**
 * A FlowLayout of tags: a selected tag is drawn in the accent colour, a closable one ends with "×"; a tap reports
 * the tag's text to the OnTagClickListener.
 */
public class FlowOneLayout extends FlowLayout {

    public interface OnTagClickListener {
        void onTagClick(String keyword);
    }

    public static class TagItem {
        private String text;
        private boolean selected;
        private boolean closable;

        public TagItem(String text, boolean selected, boolean closable) {
            this.text = text;
            this.selected = selected;
            this.closable = closable;
        }

        public String getText() {
            return text;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Only updates the item; a label already shown keeps its colours until setAllData rebuilds
         * the views.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    private OnTagClickListener tagClickListener;

    public FlowOneLayout(Context context) {
        super(context);
    }

    public FlowOneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads the inherited setter with a different listener type; the inherited setter feeds
     * textClickListener, which the labels built here never call.
     */
    public void setTextClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    /** Shows the tags in their order, replacing what was shown. */
    public void setAllData(List<TagItem> tags) {
        removeAllViews();
        // Sizes below are density times a dp count, cast down; for example, 12dp at density 2.75
        // gives 33px.
        float density = getResources().getDisplayMetrics().density;
        for (final TagItem tag : tags) {
            TextView item = new TextView(getContext());
            item.setText(tag.closable ? tag.text + " ×" : tag.text);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            item.setSingleLine(true);
            item.setTextColor(tag.selected ? Color.WHITE : Color.parseColor("#666666"));
            item.setBackground(UIUtil.getCustomDrawable((int) (14 * density), (int) (14 * density),
                    tag.selected ? Color.parseColor("#FF7A00") : Color.parseColor("#F2F2F2"), Color.TRANSPARENT));
            item.setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(tag.text);
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
