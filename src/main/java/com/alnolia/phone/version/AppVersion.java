package com.alnolia.phone.version;

import com.alnolia.phone.app.PhoneKankanApplication;

/**
 * The installed version name, read from the package manager.
 */
public class AppVersion {
    public static String getVersion() {
        try {
            return PhoneKankanApplication.appContext.getPackageManager()
                    .getPackageInfo(PhoneKankanApplication.appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
