/*
 * Keeps the current mode and keeps the button icon in step with it. setCurMode normalizes the
 * mode, updates the icon and then calls the subclass hook.
 */
package com.cyvolio.kankan.player.uicontrol;

import android.view.View;
import android.widget.ImageView;

import com.cyvolio.kankan.R;

/**
 * 画面尺寸按钮：在"适合屏幕"(0)、"填满屏幕"(1)、"原始大小"(2)三种模式间切换，按钮图标跟随当前模式，
 * 具体怎么改变画面由子类的setScreenMode决定
 */
public abstract class ScreenSize {
	private static final int[] MODE_IMAGES = { R.drawable.play_screen_suitable_gnr, R.drawable.play_screen_fill_gnr,
			R.drawable.play_screen_origin_gnr };
	private ImageView mButton;
	private int mCurMode;

	public ScreenSize(ImageView button) {
		mButton = button;
	}

	public abstract void setScreenMode(int mode);

	public int getCurMode() {
		return mCurMode;
	}

	/** 超出范围的模式按三种循环 */
	public void setCurMode(int mode) {
		// Adding the length before the second modulo keeps negative input in range: -1 gives (-1 +
		// 3) % 3 = 2, and 4 gives 1.
		mCurMode = (mode % MODE_IMAGES.length + MODE_IMAGES.length) % MODE_IMAGES.length;
		showSreenMode();
		setScreenMode(mCurMode);
	}

	public void switch2NextMode() {
		// From mode 2 this wraps back to 0.
		setCurMode(mCurMode + 1);
	}

	public void showSreenMode() {
		mButton.setImageResource(MODE_IMAGES[mCurMode]);
	}

	public void setScreenModeVisibility(int visibility) {
		mButton.setVisibility(visibility);
	}

	/** 回到"适合屏幕"，只换图标，画面等下次播放时再设置 */
	public void reset() {
		// Assigning the field directly skips setScreenMode. The button is also hidden here;
		// setScreenModeVisibility shows it again.
		mCurMode = 0;
		showSreenMode();
		mButton.setVisibility(View.GONE);
	}
}
