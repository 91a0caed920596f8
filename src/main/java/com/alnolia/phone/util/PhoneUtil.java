/*
 * Reads the saved hardware-decode setting from AppPrefs, and formats the current time to the
 * millisecond for log lines.
 */
package com.alnolia.phone.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 手机播放相关的设置和工具。
 */
public class PhoneUtil {

    /** 用户设置中是否使用硬件解码(未设置时按设备是否有硬件解码器)。 */
    public static boolean isHardwareDecodeEnabled() {
        return AppPrefs.getInstance().isUsedVideoHardwareDecorder();
    }

    /** 当前时刻(时:分:秒.毫秒), 用于日志。 */
    public static String getTimeStamp() {
        // A new formatter on each call means that threads never share one SimpleDateFormat, a
        // class that isn't thread-safe.
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
