/*
 * Lists a school's courses in the shared media row layout, with each course's name, title and
 * episode count.
 */
package com.alnolia.education.Detail.Fragment;

import com.alnolia.education.Base.adapter.MediaAdapter;
import com.alnolia.education.entity.EducationSchoolDetail.EducationSchoolCourse;
import com.xiangchao.kankan.R;

import java.util.List;

public class CourseAdapter extends MediaAdapter<EducationSchoolCourse> {

    /**
     * Adds nothing to OnItemClickListener; it only gives callers a course-specific name.
     */
    public interface ItemClickListener extends OnItemClickListener {
    }

    public CourseAdapter(List<EducationSchoolCourse> courses) {
        super(courses, R.layout.item_education_media);
    }

    @Override
    protected void bind(Holder holder, EducationSchoolCourse item, int position) {
        // pending is shown as the count, so a pending of 12 reads "共12集".
        holder.show(item.getFeatureLogImg(), item.getFeatureName(), item.getFeatureTitle(), "共" + item.getPending() + "集", null);
    }
}
