/*
 * Makes each subject filter into a SectionGridItem of its name and id for the PopCellAdapter base,
 * which gets the subject list and listener as passed.
 */
package com.alnolia.education.Base.PopMenu;

import com.alnolia.education.Base.adapter.PopCellAdapter;
import com.alnolia.education.Base.adapter.SectionGridListener;
import com.alnolia.education.entity.EducationPop.EducationSubjectFilter;
import com.alnolia.education.entity.SectionGridItem;

import java.util.ArrayList;

public class SubjectGridAdapter extends PopCellAdapter<EducationSubjectFilter> {

    public SubjectGridAdapter(ArrayList<EducationSubjectFilter> subjects, SectionGridListener listener) {
        super(subjects, listener);
    }

    @Override
    protected Object cell(EducationSubjectFilter subject) {
        return new SectionGridItem(subject.getName(), subject.getId());
    }
}
