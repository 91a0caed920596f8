/*
 * Lists a course's episodes in the shared media row layout, titling each with its number in the
 * list and its outline.
 */
package com.alnolia.education.Detail.Activity;

import com.alnolia.education.Base.adapter.MediaAdapter;
import com.alnolia.education.entity.EducationAlbum.EducationAlbumEpisode;
import com.xiangchao.kankan.R;

import java.util.List;

public class EpisodeAdapter extends MediaAdapter<EducationAlbumEpisode> {

    public EpisodeAdapter(List<EducationAlbumEpisode> episodes) {
        super(episodes, R.layout.item_education_media);
    }

    @Override
    protected void bind(Holder holder, EducationAlbumEpisode item, int position) {
        // Position 0 gives "第1集 " followed by the outline. The duration passes through
        // MediaAdapter's time.
        holder.show(item.getVideoLogImg(), "第" + (position + 1) + "集 " + item.getOutline(), null, time(item.getDuration()), null);
    }
}
