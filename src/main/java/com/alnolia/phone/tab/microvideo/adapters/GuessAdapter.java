/*
 * Feeds CoverAdapter the search page's guess list: each MvSquareVo gives its name as the title and
 * its cover picture, and taps go to the given listener.
 */
package com.alnolia.phone.tab.microvideo.adapters;

import android.view.View;

import com.alnolia.phone.data.request.vos.MvSquareVo;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 搜索页“猜你喜欢”：封面与剧名，点击 ll_item
 */
public class GuessAdapter extends CoverAdapter<MvSquareVo> {

    public GuessAdapter(View.OnClickListener listener, ArrayList<MvSquareVo> list) {
        super(listener, list, R.layout.item_mv_cover, R.id.ll_item);
    }

    @Override
    String title(MvSquareVo item) {
        return item.getName();
    }

    @Override
    String cover(MvSquareVo item) {
        return item.getCoverPic();
    }
}
