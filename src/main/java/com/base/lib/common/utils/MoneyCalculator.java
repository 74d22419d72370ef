/*
 * Subtracts two prices exactly in decimal and returns the result as plain text.
 */
package com.base.lib.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Price arithmetic in decimal. */
public class MoneyCalculator {
    /** a - b, rounded half up to scale decimals. */
    public static String getInstance(double a, double b, int scale) {
        // valueOf uses each double's shortest text form, so 0.3 minus 0.1 at scale 2 gives 0.20
        // and not 0.19999.
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
