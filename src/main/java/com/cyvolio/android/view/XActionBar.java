/*
 * Horizontally scrolling bar holding one horizontal row of numbered buttons, rebuilt from scratch
 * whenever the button count changes. The bar itself receives every button's clicks.
 */
package com.cyvolio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class XActionBar extends HorizontalScrollView implements View.OnClickListener 
{
	private Context mContext;
	private int actionBarButtonCount = 2;
	private LinearLayout container;
	
	public XActionBar(Context context) 
	{
		super(context);
		
		mContext = context;
		initButtons();
	}
	
	public XActionBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		// Only the XML constructor hides the horizontal scrollbar.
		this.setHorizontalScrollBarEnabled(false);
		mContext = context;
		initButtons();
	}
	
	private void initButtons()
	{
		// A HorizontalScrollView accepts only one direct child, so the old row must be removed
		// before a new one is added.
		this.removeAllViews();
		
		container = new LinearLayout(mContext);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(container, lp);
		container.setOrientation(LinearLayout.HORIZONTAL);
		
		container.removeAllViews();
		
		// Labels run from 0 to count-1; a count of 0 or less leaves the row empty.
		for(int i=0; i<actionBarButtonCount; i++)
		{
			Button btn = new Button(mContext);
			btn.setOnClickListener(this);
			btn.setText("按钮 " + i);
			
			container.addView(btn);
		}
	}
	
	public int getActionBarButtonCount() {
		return actionBarButtonCount;
	}
	
	/**
	 * Rebuilds the row with the new count.
	 */
	public void setActionBarButtonCount(int actionBarButtonCount) {
		this.actionBarButtonCount = actionBarButtonCount;
		initButtons();
	}

	@Override
	public void onClick(View v) 
	{
		
	}
}
