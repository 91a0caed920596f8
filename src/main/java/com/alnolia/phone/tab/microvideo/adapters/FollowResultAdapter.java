/*
 * Adds a follow button to CoverAdapter's binding for MvSearchResultTwo items. The button and the
 * item's ll_two view share one listener, which tells them apart by view id, and both carry the
 * position as their tag.
 */
package com.alnolia.phone.tab.microvideo.adapters;

import android.view.View;
import android.widget.TextView;

import com.alnolia.phone.data.request.vos.MvSearchResultTwo;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * UP 主搜索结果：头像与昵称（关键词高亮）、关注按钮 tv_follow；点击 ll_two 进入作者页
 */
public class FollowResultAdapter extends CoverAdapter<MvSearchResultTwo> {

    public FollowResultAdapter(View.OnClickListener listener, ArrayList<MvSearchResultTwo> list) {
        super(listener, list, R.layout.item_mv_search_two, R.id.ll_two);
    }

    @Override
    String title(MvSearchResultTwo item) {
        return item.getNickName();
    }

    @Override
    String cover(MvSearchResultTwo item) {
        return item.getHeadPic();
    }

    @Override
    void bindMore(View itemView, MvSearchResultTwo item, int position) {
        TextView follow = (TextView) itemView.findViewById(R.id.tv_follow);
        follow.setOnClickListener(listener);
        follow.setTag(position);
        // followStatus 1 means followed; any other value shows the follow prompt.
        follow.setText(item.getFollowStatus() == 1 ? "已关注" : "+ 关注");
        follow.setSelected(item.getFollowStatus() == 1);
    }
}
