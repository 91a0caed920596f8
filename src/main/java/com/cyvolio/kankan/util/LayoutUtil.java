/*
 * Static view helpers: one sizes a ListView so that all rows show without scrolling, the other
 * renders HTML markup into styled text.
 */
package com.cyvolio.kankan.util;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvolio.android.basic.StringEx;

public class LayoutUtil {

	public static void setListViewHeightBasedOnChildren(Context context, ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// Each row view is built and measured with unspecified specs (0, 0) to get its natural
		// height.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { 	// listAdapter.getCount()
			// 返回的是子项的个数
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); 								// 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); 			// 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

        // The height is set only for margin-capable params; for example, three 40px rows with 2px
        // dividers give 120 + 2*2 = 124.
        if (params instanceof ViewGroup.MarginLayoutParams){
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        }
        listView.setLayoutParams(params);
    }

	public static CharSequence convertHtml(String htmlMarkerSrc) {
		// Null or empty input is returned as is, and a parse exception also falls back to the raw
		// string.
		CharSequence finalContent = htmlMarkerSrc;
		if (!StringEx.isNullOrEmpty(htmlMarkerSrc)) {
			try {
				finalContent = Html.fromHtml(htmlMarkerSrc);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return finalContent;
	}

}
