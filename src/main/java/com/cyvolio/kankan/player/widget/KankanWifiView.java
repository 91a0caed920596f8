/*
 * Names the active network type: it registers for connectivity broadcasts while attached, rereads
 * the active network on each one, and unregisters on detach.
 */
package com.cyvolio.kankan.player.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 控制栏上的网络状态: WiFi, 移动网络或无网络, 网络变化时更新。
 */
public class KankanWifiView extends TextView {
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			update();
		}
	};

	public KankanWifiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Read once right after registering so the label is right before any broadcast arrives.
		update();
	}

	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(receiver);
		super.onDetachedFromWindow();
	}

	private void update() {
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No active network and one not yet connected both show the no-network label; any
		// connected non-WiFi type counts as mobile.
		if (info == null || !info.isConnected()) {
			setText("无网络");
		} else {
			setText(info.getType() == ConnectivityManager.TYPE_WIFI ? "WiFi" : "移动网络");
		}
	}
}
