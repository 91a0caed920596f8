/*
 * Centered translucent hint whose text each show call replaces, shown for one second and reported
 * to the gesture listener each time.
 */
package com.cyvolio.kankan.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.kankan.player.core.KankanControllerViewLarge;

/**
 * 手势调节(音量, 亮度, 进度)时在画面中央显示的提示, 显示1秒; 每次调节都告诉监听者。
 */
public class KankanGestureView extends TextView {
	private KankanControllerViewLarge.GestureChangeListener listener;
	private final Runnable hider = () -> setVisibility(View.GONE);

	public KankanGestureView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0x99000000);
		setPadding(24, 12, 24, 12);
		setVisibility(View.GONE);
	}

	public void setOnGuestureChangeListener(KankanControllerViewLarge.GestureChangeListener listener) {
		this.listener = listener;
	}

	public void show(String text) {
		setText(text);
		setVisibility(View.VISIBLE);
		// Cancelling the pending hide first keeps the hint up through a run of updates until one
		// second after the last.
		removeCallbacks(hider);
		postDelayed(hider, 1000);
		if (listener != null) {
			listener.onGestureChange();
		}
	}
}
