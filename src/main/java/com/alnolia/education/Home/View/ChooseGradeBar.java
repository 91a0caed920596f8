/*
 * A ConstraintLayout that inflates its own fixed child layout into itself when created from XML
 * attributes.
 */
package com.alnolia.education.Home.View;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.xiangchao.kankan.R;

public class ChooseGradeBar extends ConstraintLayout {

    public ChooseGradeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_education_choose_grade_bar, this);
    }
}
