package com.alnolia.energysaving;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the process in its energy-saving mode while started; the application starts and stops it on API 22 and lower.
 */
public class EnergySavingService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}
}
