/*
 * Sizes itself inside the space its parent offers. Until a video size is known, or in fill mode,
 * it takes that whole space.
 */
package com.cyvolio.kankan.player.builder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

/**
 * 本地播放器的画面：底层播放器(XLAndroidMediaPlayer)把解码后的画面画到这个视图的Surface上。
 * NativeInit按视频的宽高开始显示，NativeUninit停止；setSizeMode按ScreenSize的模式决定视图的大小：
 * 0适合屏幕(保持比例)，1填满，2原始大小
 */
public class GLVideoView extends SurfaceView {
	private int mVideoWidth;
	private int mVideoHeight;
	private int mSizeMode;

	public GLVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void NativeInit(int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
		requestLayout();
	}

	public void NativeUninit() {
		// A zero size makes onMeasure take the full offered space again.
		mVideoWidth = mVideoHeight = 0;
		requestLayout();
	}

	public void setSizeMode(int mode) {
		mSizeMode = mode;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = View.MeasureSpec.getSize(widthMeasureSpec), h = View.MeasureSpec.getSize(heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0 && mSizeMode != 1) {
			if (mSizeMode == 2) {
				w = Math.min(w, mVideoWidth);
				h = Math.min(h, mVideoHeight);
			} else if (mVideoWidth * h > w * mVideoHeight) {
				h = w * mVideoHeight / mVideoWidth;
			} else {
				w = h * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(w, h);
	}
}
