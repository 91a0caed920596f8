package com.alnolia.phone.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date texts and times.
 */
public class DateUtil {

    /** Milliseconds of a date text in the pattern, 0 when the text is empty or doesn't fit the pattern. */
    public static long date2Time(String date, String pattern) {
        if (date == null || date.length() == 0) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
