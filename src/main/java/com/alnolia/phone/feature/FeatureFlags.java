package com.alnolia.phone.feature;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnolia.phone.app.PhoneKankanApplication;

/**
 * Switches for optional features, by number, kept in preferences ("feature_flags"). init loads them at start.
 */
public class FeatureFlags {
    private static SharedPreferences prefs;

    public static void init() {
        prefs = PhoneKankanApplication.appContext.getSharedPreferences("feature_flags", Context.MODE_PRIVATE);
    }

    /** A feature that was never switched counts as on. */
    public static boolean isEnabled(int feature) {
        return isSwitchOn(feature, true);
    }

    public static boolean isSwitchOn(int feature, boolean defaultValue) {
        return prefs == null ? defaultValue : prefs.getBoolean(String.valueOf(feature), defaultValue);
    }
}
