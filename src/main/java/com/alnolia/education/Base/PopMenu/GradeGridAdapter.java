/*
 * Turns each grade or class bean into a SectionGridItem pairing its name with its id, for the
 * PopCellAdapter base, which receives the list and listener unchanged.
 */
package com.alnolia.education.Base.PopMenu;

import com.alnolia.education.Base.adapter.PopCellAdapter;
import com.alnolia.education.Base.adapter.SectionGridListener;
import com.alnolia.education.entity.EducationPop.EducationSchoolGrade;
import com.alnolia.education.entity.SectionGridItem;

import java.util.ArrayList;

/**
 * Lists grades or classes of a school (both are AllClassListBean).
 */
public class GradeGridAdapter extends PopCellAdapter<EducationSchoolGrade.AllClassListBean> {

    public GradeGridAdapter(ArrayList<EducationSchoolGrade.AllClassListBean> grades, SectionGridListener listener) {
        super(grades, listener);
    }

    @Override
    protected Object cell(EducationSchoolGrade.AllClassListBean grade) {
        return new SectionGridItem(grade.getName(), grade.getId());
    }
}
