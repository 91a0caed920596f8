package com.alnolia.phone.task;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.tab.goldcoins.GoldCoinsManager;
import com.alnolia.phone.util.AppUtils;
import com.alnolia.phone.util.StoragePathUtil;
import com.cyvolio.common.base.XLLog;

/**
 * Prepares the app's data on first start: creates the download folder on the chosen storage and loads the gold coin
 * settings.
 */
public class DataInitTask implements Runnable {
	@Override
	public void run() {
		String root = StoragePathUtil.getStoragePath(PhoneKankanApplication.appContext);
		if (root != null && root.length() > 0 && PhoneKankanApplication.downloadDir != null) {
			boolean ok = AppUtils.ensureDirectory(root + PhoneKankanApplication.downloadDir);
			XLLog.d("DataInitTask", "download dir " + root + PhoneKankanApplication.downloadDir + " ready:" + ok);
		}
		GoldCoinsManager.getInstance().loadConfig();
	}
}
