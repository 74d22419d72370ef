/*
 * Both parts truncate: 59,999 ms gives "00:59" and 61,000 ms gives "01:01".
 */
package common.lib.core.core.util

import java.util.Locale

object TimeUtils {
    /** Milliseconds as "mm:ss"; the minutes go past 59 (90 minutes is "90:00"). */
    @JvmStatic
    fun format(millis: Long): String = String.format(Locale.US, "%02d:%02d", millis / 60000, millis / 1000 % 60)
}
