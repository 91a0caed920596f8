package com.alnolia.phone.advertisement.util.extral;

import java.util.EnumMap;
import java.util.Map;

/**
 * Extra ad statistics: how often a playing ad was cut off, by reason.
 */
public class AdExtralStatisticsUtil {

    /** Why an ad stopped before its end. */
    public enum Ad2BreakCount {
        SWITCH_VIDEO, QUIT_PLAYER
    }

    private static final Map<Ad2BreakCount, Integer> breaks = new EnumMap<Ad2BreakCount, Integer>(Ad2BreakCount.class);

    public static synchronized void countBreak(Ad2BreakCount reason) {
        Integer count = breaks.get(reason);
        breaks.put(reason, count == null ? 1 : count + 1);
    }

    public static synchronized int getBreakCount(Ad2BreakCount reason) {
        Integer count = breaks.get(reason);
        return count == null ? 0 : count;
    }
}
