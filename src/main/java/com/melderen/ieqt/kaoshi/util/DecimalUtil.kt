package com.melderen.ieqt.kaoshi.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Rounds through BigDecimal of the exact binary value. For example, 2.675 to 2 places gives 2.67,
 * because that double is stored slightly below 2.675.
 */
object DecimalUtil {
    /** value rounded half-up to `scale` decimals (NaN and infinity read as 0). */
    @JvmStatic
    fun roundDounblePrecision(value: Double, scale: Int): Double =
        if (value.isNaN() || value.isInfinite()) 0.0 else BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toDouble()
}
