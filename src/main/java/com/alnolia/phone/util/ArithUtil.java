package com.alnolia.phone.util;

import java.math.BigDecimal;

/**
 * Decimal arithmetic for money amounts.
 */
public class ArithUtil {

    /** Rounds half up to the given number of decimals: round(12.345, 2) gives 12.35. */
    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
