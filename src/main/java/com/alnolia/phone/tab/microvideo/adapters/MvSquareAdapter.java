/*
 * Adapts MvSquareVo items to the CoverAdapter grid: the constructor picks the item layout and its
 * tap target, and the two hooks give each item's title and cover.
 */
package com.alnolia.phone.tab.microvideo.adapters;

import android.view.View;

import com.alnolia.phone.data.request.vos.MvSquareVo;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 微视广场宫格：封面与剧名，点击 ll_item
 */
public class MvSquareAdapter extends CoverAdapter<MvSquareVo> {

    public MvSquareAdapter(View.OnClickListener listener, ArrayList<MvSquareVo> list) {
        // The listener and list pass to CoverAdapter unchanged.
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
