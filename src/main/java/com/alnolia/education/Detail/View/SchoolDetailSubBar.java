/*
 * Sub bar for the school detail screen that only inflates its fixed layout into itself. It has no
 * fields, listeners or methods to fill it, so whatever it shows is defined by that layout.
 */
package com.alnolia.education.Detail.View;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.xiangchao.kankan.R;

public class SchoolDetailSubBar extends ConstraintLayout {
    public SchoolDetailSubBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.view_education_school_detail_sub_bar, this);
    }
}
