/*
 * A ConstraintLayout that, when created from XML, inflates view_education_search_bar into itself,
 * so the search bar's child views come from that layout file.
 */
package com.alnolia.education.Search.View;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.xiangchao.kankan.R;

public class SearchbarLayout extends ConstraintLayout {
  public SearchbarLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.view_education_search_bar, this);
  }
}
