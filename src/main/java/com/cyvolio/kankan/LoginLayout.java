/*
 * Keeps the login form in view when the layout shrinks, by scrolling its content up a fixed 120
 * dip and back once the first height returns.
 */
package com.cyvolio.kankan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvolio.common.base.XLLog;
import com.cyvolio.android.util.Utility;

public class LoginLayout extends LinearLayout {
	private static final String TAG = "LoginLayout";
	Context mContext;
	private static final int SCREEN_DIP_OFFSET = 120;
	private int mScreenOffset;
	/**
	 * First height ever reported, used as the reference for scrolling back.
	 */
	private int mVisiableHeight = -1;
	
	public LoginLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        mScreenOffset = Utility.formatDipToPx(context, SCREEN_DIP_OFFSET);
	}
	
	// Scrolls the content up when the layout shrinks and back when it regains its first height
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Example: first h=800 is stored; shrinking to 500 scrolls up by mScreenOffset; growing
		// back to 800 with oldh 500 scrolls to 0.
		if( -1 == mVisiableHeight ) mVisiableHeight = h;
		XLLog.d(TAG,"oldh=" + oldh + " h=" + h);
		
		if( oldh > h ) {
			scrollTo(0, mScreenOffset);
		}
		if( oldh>0 && h == mVisiableHeight ) {
			scrollTo(0, 0);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	protected void onLayout(boolean changed, int l, int t,  int r,  int b) {
		super.onLayout(changed, l, t, r, b);
		
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Adds mScreenOffset to the raw height spec before measuring, so the size it carries is
		// that many pixels larger.
		super.onMeasure(widthMeasureSpec, mScreenOffset +
				heightMeasureSpec );
	}

}
