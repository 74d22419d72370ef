/*
 * Any other key, null included, gives an empty suffix, so the price stands alone.
 */
package lib.app.common.util.user

/** The price suffix for a goods productKey ("1" month, "2" year, "0" permanent). */
object ProductConverter {
    fun convert(productKey: String?): String = when (productKey) {
        "1" -> "/月"
        "2" -> "/年"
        "0" -> "/永久"
        else -> ""
    }
}
