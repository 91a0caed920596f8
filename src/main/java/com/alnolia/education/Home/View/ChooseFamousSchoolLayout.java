/*
 * A vertical LinearLayout that fills itself from a fixed layout resource when built from XML
 * attributes.
 */
package com.alnolia.education.Home.View;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.xiangchao.kankan.R;

public class ChooseFamousSchoolLayout extends LinearLayout {

    public ChooseFamousSchoolLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_education_choose_famous_school, this);
    }
}
