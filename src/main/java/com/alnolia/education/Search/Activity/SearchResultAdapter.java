/*
 * Shows two lists as one: schools take positions 0 to schools.size()-1, and courses take the
 * positions after them. Every row uses the shared media layout. On each bind, the adapter position
 * is split into a type and an index within that type's list. A tap reports that pair, so the
 * caller can look the row up in its own list.
 */
package com.alnolia.education.Search.Activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnolia.education.Base.adapter.MediaAdapter;
import com.alnolia.education.entity.EducationSchoolDetail.EducationSchoolCourse;
import com.alnolia.education.entity.EducationSchoolDetail.EducationSchoolInfo;
import com.xiangchao.kankan.R;

import java.util.List;

/**
 * Search results: the matching schools first, then the matching courses. A tap reports the row's
 * type (0 school, 1 course) and its position in that type's list.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {

    /**
     * type is 0 for a school and 1 for a course; position is the index within that list, not the
     * adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int type, int position);
    }

    /**
     * Both lists are held by reference. After the caller changes either one, the adapter must be
     * notified before the split below is recomputed.
     */
    private final List<EducationSchoolInfo> schools;
    private final List<EducationSchoolCourse> courses;
    private OnItemClickListener listener;

    public SearchResultAdapter(List<EducationSchoolInfo> schools, List<EducationSchoolCourse> courses) {
        this.schools = schools;
        this.courses = courses;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MediaAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves both types, so the adapter keeps the default single view type.
        return new MediaAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_education_media, parent, false));
    }

    @Override
    public void onBindViewHolder(MediaAdapter.Holder holder, int position) {
        // For example, with 3 schools and 2 courses, position 4 gives type 1 and index 4 − 3 = 1,
        // the second course.
        final int type = position < schools.size() ? 0 : 1;
        final int index = type == 0 ? position : position - schools.size();
        if (type == 0) {
            EducationSchoolInfo school = schools.get(index);
            holder.show(school.getSchoolIconImg(), school.getSchoolName(), school.getIntroduce(), "学校", null);
        } else {
            EducationSchoolCourse course = courses.get(index);
            holder.show(course.getFeatureLogImg(), course.getFeatureName(), course.getFeatureTitle(), "共" + course.getPending() + "集", null);
        }
        // The listener field is read at tap time, so it may be set after binding; while it is
        // null, taps are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(type, index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Two empty lists give no rows.
        return schools.size() + courses.size();
    }
}
