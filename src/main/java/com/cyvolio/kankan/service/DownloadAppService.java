/*
 * Bound service whose binder exposes start, which creates a new CHttpFileDownload for each
 * request, passing this service and a null final argument, and starts it.
 */
package com.cyvolio.kankan.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 推荐应用的下载服务：每个应用用一个CHttpFileDownload下载到SD卡，并在通知栏显示进度
 */
public class DownloadAppService extends Service {

	private DownloadBinder mBinder = new DownloadBinder();

	public class DownloadBinder extends Binder {
		public void start(String appName, String url, String fileName) {
			new CHttpFileDownload(appName, url, fileName, DownloadAppService.this, null).start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
