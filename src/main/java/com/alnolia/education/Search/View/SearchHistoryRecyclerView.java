/*
 * A RecyclerView that, when created from XML with attributes, inflates the
 * recyclerview_education_history_search layout and adds that layout's views as its own children.
 */
package com.alnolia.education.Search.View;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.xiangchao.kankan.R;

public class SearchHistoryRecyclerView extends RecyclerView{

    public SearchHistoryRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.recyclerview_education_history_search,this);
    }
}
