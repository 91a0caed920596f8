package com.cyvolio.kankan.player.util;

import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.Window;

/**
 * Screen facts for the players.
 */
public class ScreenUtil {

    /**
     * The device's natural orientation: 1 when it is landscape (a screen wider than tall when not
     * rotated, as on most tablets), else 0.
     */
    public static int getScreenOrientation(Window window) {
        int rotation = window.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        return (dm.widthPixels > dm.heightPixels) != turned ? 1 : 0;
    }
}
