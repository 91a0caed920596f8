/*
 * SeekBar subclass with only the two constructors, so code and XML layouts can create it; it adds
 * no behaviour of its own.
 */
package com.cyvolio.kankan.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 播放进度条: 第一进度为播放位置, 第二进度为缓冲位置。
 */
public class KankanVideoSeekBar extends SeekBar {

	public KankanVideoSeekBar(Context context) {
		super(context);
	}

	public KankanVideoSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
