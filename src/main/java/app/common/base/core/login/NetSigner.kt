/*
 * Signs request parameters with a secret key into one hash string, and the result does not depend
 * on the map's iteration order.
 */
package app.common.base.core.login

import com.common.module.core.utils.CryptoUtils

object NetSigner {
    /** MD5 of the parameters sorted by name (name + value each), followed by the secret key. */
    @JvmStatic
    fun sign(secretKey: String, params: Map<String?, String?>): String {
        val text = StringBuilder()
        // Example: {b=2, a=1} with key k hashes the text a1b2k. A null name or value is appended
        // as the text null.
        params.keys.sortedBy { it ?: "" }.forEach { text.append(it).append(params[it]) }
        return CryptoUtils.encrypt(text.append(secretKey).toString())
    }
}
