package com.cyvolio.kankan.player.util;

import android.content.Context;
import android.provider.Settings;

public class RotationUtil {

    /** Whether the system's auto-rotate setting is on. */
    public static boolean isAutoRotateEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
