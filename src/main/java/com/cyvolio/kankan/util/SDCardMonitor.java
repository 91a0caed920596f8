/*
 * Turns storage media broadcasts into two callbacks, mounted and unmounted, for one listener. The
 * constructor registers a receiver for seven media actions, and unregister removes it. Eject is
 * received but ignored. Bad removal, removal, unmount, unmountable and shared all map to
 * onSdcardUnmounted.
 */
package com.cyvolio.kankan.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SDCardMonitor {
	private ISDCardMonitor mSdcardMonitor;
	private SDcardMonitorReceiver mReceiver;

	public static interface ISDCardMonitor {
		public void onSdcardMounted();

		public void onSdcardUnmounted();

	}

	public SDCardMonitor(Context context, ISDCardMonitor sdcardMonitor) {
		Util.printLog("sdcard monitor is created!!!!!!!!!");
		mSdcardMonitor = sdcardMonitor;
		mReceiver = new SDcardMonitorReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
		intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		// Media broadcasts carry a file URI of the storage path, so without this data scheme the
		// filter would match none of them.
		intentFilter.addDataScheme("file");
		context.registerReceiver(mReceiver, intentFilter);

	}

	// context is the one the monitor was created with
	public void unregister(Context context) {
		context.unregisterReceiver(mReceiver);
	}

	public class SDcardMonitorReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The listener is called without a null check, so a null listener given to the
			// constructor makes any of these broadcasts throw.
			if (intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
				mSdcardMonitor.onSdcardUnmounted();
			} else if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
				// eject is not reported
			} else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)) {
				mSdcardMonitor.onSdcardUnmounted();
			} else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
				mSdcardMonitor.onSdcardMounted();
			} else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
				mSdcardMonitor.onSdcardUnmounted();
			} else if (intent.getAction().equals(
					Intent.ACTION_MEDIA_UNMOUNTABLE)) {
				mSdcardMonitor.onSdcardUnmounted();
			} else if (intent.getAction().equals(Intent.ACTION_MEDIA_SHARED)) {
				// Storage that is shared is reported the same way as the other unavailable states.
				mSdcardMonitor.onSdcardUnmounted();
			}
		}
	}

}
