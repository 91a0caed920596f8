package com.alnolia.phone.region;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.alnolia.phone.app.PhoneKankanApplication;

/**
 * Tells whether the device is in a region where the service is restricted: a known network country outside
 * mainland China.
 */
public class RegionHelper {
    private static RegionHelper instance;

    public static synchronized RegionHelper getInstance() {
        if (instance == null) {
            instance = new RegionHelper();
        }
        return instance;
    }

    public boolean isRegionRestricted() {
        TelephonyManager tm = (TelephonyManager) PhoneKankanApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getNetworkCountryIso();
        return iso != null && iso.length() > 0 && !"cn".equalsIgnoreCase(iso);
    }
}
