package com.alnolia.phone.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alnolia.nativeproxy.NativeProxyManager;
import com.alnolia.phone.util.AppUtils;
import com.alnolia.phone.util.StoragePathUtil;
import com.cyvolio.common.base.XLLog;

/**
 * Storage events for the downloads (registered by PhoneKankanApplication for MEDIA_MOUNTED and MEDIA_EJECT).
 * Only the volume that holds the download path counts: its eject pauses and holds the downloads; its
 * mount resumes them if they were held and Wi-Fi is up.
 */
public class SDCardReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String volume = intent.getData() == null ? null : intent.getData().getPath();
		String downloadRoot = StoragePathUtil.getStoragePath(context);
		XLLog.d("SDCardReceiver", intent.getAction() + " " + volume + ", download root:" + downloadRoot);
		if (volume == null || downloadRoot == null || !downloadRoot.startsWith(volume)
				|| !NativeProxyManager.isP2PReady() || DownloadCenter.getInstance() == null) {
			return;
		}
		if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())) {
			NativeProxyManager.getInstance().pauseAllTasks();
			DownloadCenter.getInstance().pauseDownloads();
			AppUtils.sendResumeAllBroadcast(context, false);
		} else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())
				&& DownloadCenter.getInstance().isHeld() && AppUtils.isWifiConnected(context)) {
			NativeProxyManager.getInstance().resumeAllTasks();
			DownloadCenter.getInstance().resumeDownloads();
			AppUtils.sendResumeAllBroadcast(context, true);
		}
	}
}
