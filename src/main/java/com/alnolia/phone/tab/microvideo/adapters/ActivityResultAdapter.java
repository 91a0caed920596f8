/*
 * Binds MvSearchResultThree items through CoverAdapter, which does the inflating, keyword
 * highlight and click wiring. This class only names the layout, the click target, the title and
 * the image; a null name shows as an empty title.
 */
package com.alnolia.phone.tab.microvideo.adapters;

import android.view.View;

import com.alnolia.phone.data.request.vos.MvSearchResultThree;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 活动搜索结果：横幅与活动名（关键词高亮），点击 ll_three
 */
public class ActivityResultAdapter extends CoverAdapter<MvSearchResultThree> {

    public ActivityResultAdapter(View.OnClickListener listener, ArrayList<MvSearchResultThree> list) {
        super(listener, list, R.layout.item_mv_search_three, R.id.ll_three);
    }

    @Override
    String title(MvSearchResultThree item) {
        return item.getActivityName();
    }

    @Override
    String cover(MvSearchResultThree item) {
        return item.getActivityBanner();
    }
}
