package com.alnolia.phone.download;

import android.content.Context;

import com.cyvolio.common.base.XLLog;

/**
 * The app's hold on its downloads. When the system takes downloading away (network lost or turned metered,
 * storage ejected) the caller pauses the engine's tasks and holds the downloads here; the event's end
 * resumes them and lets go. The hold is remembered, so a returning card resumes only what an eject held
 * (SDCardReceiver), never what the user paused.
 */
public class DownloadCenter {
	private static DownloadCenter instance;
	private boolean held;

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new DownloadCenter();
		}
	}

	/**
	 * Null before init and after release.
	 */
	public static DownloadCenter getInstance() {
		return instance;
	}

	public void release() {
		synchronized (DownloadCenter.class) {
			held = false;
			if (instance == this) {
				instance = null;
			}
		}
	}

	public synchronized void pauseDownloads() {
		XLLog.d("DownloadCenter", "pauseDownloads");
		held = true;
	}

	public synchronized void resumeDownloads() {
		XLLog.d("DownloadCenter", "resumeDownloads");
		held = false;
	}

	public synchronized boolean isHeld() {
		return held;
	}
}
