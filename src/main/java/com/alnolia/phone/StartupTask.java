package com.alnolia.phone;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.util.AppUtils;
import com.cyvolio.common.base.XLLog;

/**
 * Last step of the start, after the services are up: notes the launch and marks the app ready.
 */
public class StartupTask extends Thread {
    public StartupTask() {
        super("StartupTask");
    }

    @Override
    public void run() {
        PhoneKankanApplication.lastLaunchTime = System.currentTimeMillis();
        XLLog.d("StartupTask", "version changed:" + AppUtils.isVersionChanged());
        if (PhoneKankanApplication.instance != null) {
            PhoneKankanApplication.instance.appReady = true;
        }
        PhoneKankanApplication.initFinished = true;
    }
}
