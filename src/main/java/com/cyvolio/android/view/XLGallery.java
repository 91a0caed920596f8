/*
 * Gallery subclass that disables fling momentum, makes children fill it by default, and records
 * whether the last movement came from a user drag.
 */
package com.cyvolio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;

public class XLGallery extends Gallery
{
	public enum SelectionEventSource
	{
		AutoPlayer,
		Manual
	}
	
	/**
	 * Starts as AutoPlayer and turns Manual on any scroll; nothing in this class sets it back.
	 */
	public SelectionEventSource EventSource = SelectionEventSource.AutoPlayer;
	
	public XLGallery(Context context) 
	{
		super(context, null);
	}

	public XLGallery(Context context, AttributeSet attrs) 
	{
        super(context, attrs, android.R.attr.galleryStyle);
	}
	
	@Override
	public boolean onFling
	(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		// Returning false without calling super skips Gallery's fling handling, so a swipe gets no
		// momentum.
		return false;
	}
	
	@Override
	public boolean onScroll
	 (MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
	{
		EventSource = SelectionEventSource.Manual;
		
	    return super.onScroll(e1, e2, distanceX, distanceY);
	}
	
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() 
	{
		return new Gallery.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
}
