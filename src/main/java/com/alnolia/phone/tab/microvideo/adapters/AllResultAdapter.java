/*
 * Supplies CoverAdapter with the layout, click target, name and cover picture for
 * MvSearchResultOne items. CoverAdapter does the binding, so a null name shows empty and the
 * clicked ll_one view carries the position as its tag.
 */
package com.alnolia.phone.tab.microvideo.adapters;

import android.view.View;

import com.alnolia.phone.data.request.vos.MvSearchResultOne;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 微剧搜索结果：封面与剧名（关键词高亮），点击 ll_one
 */
public class AllResultAdapter extends CoverAdapter<MvSearchResultOne> {

    public AllResultAdapter(View.OnClickListener listener, ArrayList<MvSearchResultOne> list) {
        super(listener, list, R.layout.item_mv_search_one, R.id.ll_one);
    }

    @Override
    String title(MvSearchResultOne item) {
        return item.getName();
    }

    @Override
    String cover(MvSearchResultOne item) {
        return item.getCoverPic();
    }
}
