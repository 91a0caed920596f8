/*
 * Image view whose selected state is the lock flag: each click flips it, then tells the callback
 * the new value, so true means locked.
 */
package com.cyvolio.kankan.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 锁屏按钮: 点击在锁定和解锁之间切换(锁定时为选中状态)并告诉回调。
 */
public class KankanLockView extends ImageView {
	private Callback callback;

	public interface Callback {
		void onLockChanged(boolean islock);
	}

	public KankanLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(v -> {
			setSelected(!isSelected());
			if (callback != null) {
				callback.onLockChanged(isSelected());
			}
		});
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * show and hide change only visibility and leave the lock state as it is.
	 */
	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
