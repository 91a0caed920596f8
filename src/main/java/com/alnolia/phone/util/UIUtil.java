package com.alnolia.phone.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Small view helpers shared by screens.
 */
public class UIUtil {

    /**
     * A rounded rectangle with corner radii rx, ry, filled with fillColor and outlined (1px) in strokeColor.
     */
    public static Drawable getCustomDrawable(int rx, int ry, int fillColor, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(new float[]{rx, ry, rx, ry, rx, ry, rx, ry});
        drawable.setColor(fillColor);
        drawable.setStroke(1, strokeColor);
        return drawable;
    }

    /**
     * HTML for text in the given colour, e.g. ("#FF7A00", "85M"), for Html.fromHtml.
     */
    public static String setTextColor(String color, String text) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** The text without its paragraph tags (synopses come as <p>…</p>). */
    public static String replaceP(String text) {
        return text == null ? null : text.replaceAll("</?p>", "").trim();
    }

    /** dp in pixels at the screen's density. */
    public static int dp2px(int dp) {
        return (int) (dp * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A count for display, one decimal kept (truncated) from 10000 up: 9999 gives "9999", 12345 gives "1.2万".
     */
    public static String getCountW(int count) {
        if (count < 10000) return String.valueOf(count);
        return count / 10000 + "." + count % 10000 / 1000 + "万";
    }
}
