/*
 * Extends AutoCompleteTextView so that after each filter pass the number of suggestions goes to
 * one optional listener, set through setOnFinishFiltering.
 */
package com.cyvolio.kankan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 搜索输入框：提示词过滤完成后把条数告诉界面，用来调整下拉框的高度
 */
public class SearchAutoCompleteTextView extends AutoCompleteTextView {

	public interface OnFinishFiltering {
		void onAfterFiltering(int count);
	}

	/**
	 * Only one listener is kept: setting another replaces it, and null turns reporting off.
	 */
	private OnFinishFiltering mOnFinishFiltering;

	public SearchAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFinishFiltering(OnFinishFiltering listener) {
		mOnFinishFiltering = listener;
	}

	@Override
	public void onFilterComplete(int count) {
		// The superclass handles the result first, including the dropdown, so the listener runs
		// after that.
		super.onFilterComplete(count);
		if (mOnFinishFiltering != null) {
			mOnFinishFiltering.onAfterFiltering(count);
		}
	}
}
