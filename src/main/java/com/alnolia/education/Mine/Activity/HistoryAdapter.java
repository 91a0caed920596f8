/*
 * Lists play history in the shared media row layout, showing how far each video was watched next
 * to its full duration. In edit mode, each row also shows whether it is in selected.
 */
package com.alnolia.education.Mine.Activity;

import com.alnolia.education.Base.adapter.MediaAdapter;
import com.alnolia.education.entity.EducationHistory.EducationHistoryBean;
import com.xiangchao.kankan.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Play history rows; in edit mode each row shows whether it is in selected.
 */
public class HistoryAdapter extends MediaAdapter<EducationHistoryBean> {

    /**
     * Membership is by object identity, since EducationHistoryBean does not override equals.
     */
    public Set<EducationHistoryBean> selected = new HashSet<>();

    public HistoryAdapter(List<EducationHistoryBean> histories) {
        super(histories, R.layout.item_education_media);
    }

    @Override
    protected void bind(Holder holder, EducationHistoryBean item, int position) {
        // Both times go through MediaAdapter's time. In edit mode the last slot holds the
        // membership flag; otherwise it is null.
        holder.show(item.getVideoLogImg(), item.getOutline(), "观看至 " + time(item.getPlayPositionTime()), time(item.getDuration()),
                editMode ? selected.contains(item) : null);
    }
}
