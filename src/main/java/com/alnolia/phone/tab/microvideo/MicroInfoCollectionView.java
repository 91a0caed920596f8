/*
 * Shows a horizontally scrolling row with one clickable item per collection entry. The row's
 * layout is inflated into this view itself, and the items go into its ll_content container. Each
 * call to setData rebuilds that container. Tapping an item opens ChildVideoActivity with the
 * entry's movie id, 0 and its name.
 */
package com.alnolia.phone.tab.microvideo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolia.phone.data.group.MvUpListBean;
import com.alnolia.phone.util.UIUtil;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 合辑
 */
public class MicroInfoCollectionView extends HorizontalScrollView {

	//合辑列表
	private LinearLayout contentLayout;
	private ArrayList<MvUpListBean> items;

	public MicroInfoCollectionView(@NonNull Context context) {
		this(context,null);
	}

	public MicroInfoCollectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs,0);
	}

	public MicroInfoCollectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Nested scrolling is turned off as soon as the view is built.
		setNestedScrollingEnabled(false);
		View.inflate(getContext(), R.layout.view_group_info_banner, this);
		contentLayout = findViewById(R.id.ll_content);

	}

	public void setData(ArrayList<MvUpListBean> list) {
		// Old items are removed first, so calling setData again replaces the row instead of adding
		// to it. A null or empty list leaves the row blank.
		contentLayout.removeAllViews();
		if (list == null || list.isEmpty()) {
			return;
		}

		//合集数据
		for (int i = 0; i < list.size(); i++) {
			View view = inflate(getContext(), R.layout.view_group_info_collection, null);
			// Each item wraps its content in width, is 32dp tall, and has a 20dp left margin.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIUtil.dp2px(32));
			params.setMargins(UIUtil.dp2px(20),0,0,0);
			TextView title = view.findViewById(R.id.tv_title);
			// An entry named "A" is shown as "合集 | A".
			title.setText("合集 | " + list.get(i).getName());
			// The loop index is copied into a final local so the click listener can use it.
			final int index = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The bean is read from the list when the item is tapped, not when setData
					// runs, so the list passed in is the one consulted on each click.
					MvUpListBean bean = list.get(index);
					ChildVideoActivity.LAUNCHER.start(getContext(), bean.getMovieId(), 0,bean.getName());
				}
			});
			contentLayout.addView(view, params);

		}
	}

}
