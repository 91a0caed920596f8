/*
 * Shows a caller's mixed list of sections and items as a grid, passing each entry to the base
 * adapter unchanged. It also installs a span lookup so that every header fills a whole row of the
 * given GridLayoutManager.
 */
package com.alnolia.education.Base.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.alnolia.education.entity.SectionGridSection;

import java.util.ArrayList;

/**
 * A grid of SectionGridItem cells under SectionGridSection headers; a header spans the whole row.
 */
public class SectionGridAdapter extends PopCellAdapter<Object> {

    public SectionGridAdapter(Context context, final ArrayList<Object> items, final GridLayoutManager manager, SectionGridListener listener) {
        super(items, listener);
        // For example, with a span count of 4 a header takes 4 spans and an item takes 1, so items
        // sit four to a row beneath each header.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return items.get(position) instanceof SectionGridSection ? manager.getSpanCount() : 1;
            }
        });
    }

    @Override
    protected Object cell(Object entry) {
        // Entries are already the cells, so they pass through as they are.
        return entry;
    }
}
