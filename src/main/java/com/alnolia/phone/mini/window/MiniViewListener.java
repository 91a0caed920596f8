/*
 * Feeds the mini window's lifecycle calls from two sources: a broadcast receiver for screen and
 * phone-state events, and application-wide activity callbacks that count started activities. init
 * registers both, and release removes both. In between, the mini view may be swapped out or null,
 * and each callback that forwards a call checks it for null first.
 */
package com.alnolia.phone.mini.window;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;

/**
 * Tells the mini window what happens around it: screen off (onPause) and unlocked again (onResume), a phone call
 * ringing (onStop), and the app's screens going to the background (onShow) or coming back (onHide).
 */
public class MiniViewListener {
	private AbstractMiniView miniView;
	private Application application;
	/**
	 * Number of this app's activities between onStart and onStop; zero means none of them is
	 * visible.
	 */
	private int startedActivities;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (miniView == null) {
				return;
			}
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				miniView.onPause();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				miniView.onResume();
			} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)
					&& TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
				miniView.onStop();
			}
		}
	};

	private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityStarted(Activity activity) {
			// The post-increment compares the old count, so only the step from 0 to 1 hides the
			// window; opening a second screen over the first (1 to 2) calls nothing.
			if (startedActivities++ == 0 && miniView != null) {
				miniView.onHide();
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			// Clamped at zero because an activity started before init stops without a counted
			// start; the count then stays 0 and onShow still fires.
			startedActivities = Math.max(0, startedActivities - 1);
			if (startedActivities == 0 && miniView != null) {
				miniView.onShow();
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle state) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle state) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	};

	public void init(Context context, AbstractMiniView miniView) {
		this.miniView = miniView;
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		context.registerReceiver(receiver, filter);
		application = (Application) context.getApplicationContext();
		application.registerActivityLifecycleCallbacks(lifecycle);
	}

	public void setMiniView(AbstractMiniView miniView) {
		this.miniView = miniView;
	}

	/**
	 * Expects the context that was passed to init, since Android throws IllegalArgumentException
	 * when unregistering a receiver that context never registered; calling release a second time
	 * throws the same way.
	 */
	public void release(Context context) {
		context.unregisterReceiver(receiver);
		if (application != null) {
			application.unregisterActivityLifecycleCallbacks(lifecycle);
		}
		miniView = null;
	}
}
