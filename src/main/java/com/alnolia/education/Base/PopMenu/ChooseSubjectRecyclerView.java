/*
 * A RecyclerView subclass whose XML-attribute constructor inflates the subject-choice layout and
 * attaches the inflated views as its own children; it sets no adapter or layout manager itself.
 */
package com.alnolia.education.Base.PopMenu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.xiangchao.kankan.R;

public class ChooseSubjectRecyclerView extends RecyclerView {
    public ChooseSubjectRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.recyclerview_education_choose_subject, this);
    }
}
