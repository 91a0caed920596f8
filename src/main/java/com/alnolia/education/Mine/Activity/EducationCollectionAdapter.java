/*
 * Lists collected items in the shared media row layout, labelling each by its type. In
 * MediaAdapter's edit mode, each row also shows whether it is in selectedItems.
 */
package com.alnolia.education.Mine.Activity;

import com.alnolia.education.Base.adapter.MediaAdapter;
import com.alnolia.education.entity.EducationCollection.EducationCollectionBean;
import com.xiangchao.kankan.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collected courses and classes; in edit mode each row shows whether it is in selectedItems.
 */
public class EducationCollectionAdapter extends MediaAdapter<EducationCollectionBean> {

    /**
     * EducationCollectionBean does not override equals, so membership is by object identity. The
     * same instances held in the list must be added here.
     */
    public Set<EducationCollectionBean> selectedItems = new HashSet<>();

    public EducationCollectionAdapter(List<EducationCollectionBean> collections) {
        super(collections, R.layout.item_education_media);
    }

    @Override
    protected void bind(Holder holder, EducationCollectionBean item, int position) {
        // Type "2" is labelled "课程" and any other value "专辑". Outside edit mode the last slot is
        // null rather than false.
        holder.show(item.getImg(), item.getTitle(), "2".equals(item.getType()) ? "课程" : "专辑", null,
                editMode ? selectedItems.contains(item) : null);
    }
}
