/*
 * Shows battery percent: attaching registers for battery broadcasts and applies the sticky intent
 * that registration returns at once, each later broadcast reruns update, and detaching
 * unregisters.
 */
package com.cyvolio.kankan.player.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 控制栏上的电量(百分比), 电量变化时更新。
 */
public class KankanPowerView extends TextView {
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			update(intent);
		}
	};

	public KankanPowerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		update(getContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
	}

	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(receiver);
		super.onDetachedFromWindow();
	}

	private void update(Intent battery) {
		int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Integer percent of level over scale, e.g. level 45 of scale 50 gives 90%; a missing
		// intent or extra leaves the text empty.
		setText(level >= 0 && scale > 0 ? level * 100 / scale + "%" : "");
	}
}
