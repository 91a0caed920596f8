/*
 * Lists a column's classes in the shared media row layout, showing each one's outline, grade and
 * subject, and duration.
 */
package com.alnolia.education.Home.Activity;

import com.alnolia.education.Base.adapter.MediaAdapter;
import com.alnolia.education.entity.EducationHome.EducationClass;
import com.xiangchao.kankan.R;

import java.util.List;

public class EducationClassAdapter extends MediaAdapter<EducationClass> {

    public EducationClassAdapter(List<EducationClass> classes) {
        super(classes, R.layout.item_education_media);
    }

    @Override
    protected void bind(Holder holder, EducationClass item, int position) {
        // The subtitle joins grade and subject with "·", as in "Grade·Subject". The duration goes
        // through MediaAdapter's time.
        holder.show(item.getVideoLogImg(), item.getOutline(), item.getGradeName() + "·" + item.getSubject(),
                time(item.getDuration()), null);
    }
}
