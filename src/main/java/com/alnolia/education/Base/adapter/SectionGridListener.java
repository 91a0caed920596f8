package com.alnolia.education.Base.adapter;

import com.alnolia.education.entity.SectionGridItem;
import com.alnolia.education.entity.SectionGridSection;

/**
 * Taps on a picker's cells and section headers.
 */
public interface SectionGridListener {
    void onItemSelected(SectionGridItem item);

    void onSectionSelected(SectionGridSection section);
}
