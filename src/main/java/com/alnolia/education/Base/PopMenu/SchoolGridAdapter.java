/*
 * Makes each school filter into a SectionGridItem of its school name and id for the PopCellAdapter
 * base, which gets the list and listener as passed.
 */
package com.alnolia.education.Base.PopMenu;

import com.alnolia.education.Base.adapter.PopCellAdapter;
import com.alnolia.education.Base.adapter.SectionGridListener;
import com.alnolia.education.entity.EducationPop.EducationSchoolFilter;
import com.alnolia.education.entity.SectionGridItem;

import java.util.ArrayList;

public class SchoolGridAdapter extends PopCellAdapter<EducationSchoolFilter> {

    public SchoolGridAdapter(ArrayList<EducationSchoolFilter> schools, SectionGridListener listener) {
        super(schools, listener);
    }

    @Override
    protected Object cell(EducationSchoolFilter school) {
        return new SectionGridItem(school.getSchoolName(), school.getId());
    }
}
