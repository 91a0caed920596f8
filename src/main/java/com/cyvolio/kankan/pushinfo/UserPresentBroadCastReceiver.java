/*
 * Starts PushInfoService when any broadcast it is registered for arrives and the service is not
 * already running; which actions reach it is decided by its registration. The running check walks
 * ActivityManager's list of running services and matches class names.
 */
package com.cyvolio.kankan.pushinfo;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cyvolio.kankan.util.Util;

import java.util.List;

public class UserPresentBroadCastReceiver extends BroadcastReceiver {

	private static final String TAG = " UserPresentBroadCastReceiver ";
	/**
	 * Must equal PushInfoService's fully qualified class name, since the running check compares
	 * against this string.
	 */
	private static final String SERVICE_NAME = "com.cyvolio.kankan.pushinfo.PushInfoService";

	@Override
	public void onReceive(Context context, Intent intent) {
		if ( (null != context ) && (null != intent) ) {
			Util.log(TAG, " atction : " + intent.getAction());
			if (!isServiceRunning(context, SERVICE_NAME)) {
				startPushInfoService(context);
			}
		}
	}

	/**
	 * Integer.MAX_VALUE asks for the whole list; the result is false for a null context or when no
	 * entry's class name equals SERVICE_NAME.
	 */
	private boolean isServiceRunning(Context con, String serviceName) {
		boolean ret = false;

		if (null != con) {
			ActivityManager systemService = (ActivityManager) con
					.getSystemService(Context.ACTIVITY_SERVICE);

			List<RunningServiceInfo> runningServices = systemService
					.getRunningServices(Integer.MAX_VALUE);

			for (RunningServiceInfo serviceInfo : runningServices) {
				ComponentName service = serviceInfo.service;
				if (SERVICE_NAME.equals(service.getClassName())) {
					ret = true;
					break;
				}
			}
		}
		return ret;

	}

	private void startPushInfoService(Context context) {
		// Explicit intent; if the service is already running, Android delivers another onStart
		// instead of creating a second instance.
		Intent in = new Intent(context, PushInfoService.class);
		context.startService(in);
	}
}
