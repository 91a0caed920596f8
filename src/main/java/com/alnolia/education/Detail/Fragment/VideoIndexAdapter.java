/*
 * Lists the videos of a class and marks the video whose id equals selectedId as playing. The mark
 * is drawn at bind time from selectedId. Taps are forwarded by position through an
 * OnPositionSelectListener.
 */
package com.alnolia.education.Detail.Fragment;

import com.alnolia.education.Base.adapter.MediaAdapter;
import com.alnolia.education.entity.EducationClassDetail.EducationVideoInfo;
import com.xiangchao.kankan.R;

import java.util.List;

/**
 * The videos of a course; the one with selectedId is marked as playing.
 */
public class VideoIndexAdapter extends MediaAdapter<EducationVideoInfo> {

    public interface OnPositionSelectListener {
        void onPositionSelected(int position);
    }

    /**
     * Compared with EducationVideoInfo.getId; at most one row is marked, unless ids repeat.
     */
    private int selectedId;

    public VideoIndexAdapter(List<EducationVideoInfo> videos, int selectedId) {
        super(videos, R.layout.item_education_media);
        this.selectedId = selectedId;
    }

    /**
     * Only stores the id. Rows already drawn keep their old mark until they are bound again.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * The listener must not be null, since each tap calls it without a check.
     */
    public void setOnPositionSelectListener(final OnPositionSelectListener listener) {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                listener.onPositionSelected(position);
            }
        });
    }

    @Override
    protected void bind(Holder holder, EducationVideoInfo item, int position) {
        // Only the selected row gets the "正在播放" label; the others pass null in that slot.
        holder.show(item.getVideoLogImg(), item.getOutline(), item.getId() == selectedId ? "正在播放" : null, time(item.getDuration()), null);
        // Set to false as well as true so a recycled row does not stay marked.
        holder.itemView.setSelected(item.getId() == selectedId);
    }
}
