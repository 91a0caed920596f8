/*
 * Clock text view that shows 24-hour hours and minutes whether the system is in 12- or 24-hour
 * mode.
 */
package com.cyvolio.kankan.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

/**
 * 控制栏上的当前时间(时:分)。
 */
public class KankanTimerView extends TextClock {

	public KankanTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFormat12Hour("HH:mm");
		setFormat24Hour("HH:mm");
	}
}
