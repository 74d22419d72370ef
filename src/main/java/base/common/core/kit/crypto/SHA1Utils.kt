/*
 * Hashes the three strings joined in a fixed order into lowercase hex. The order matters: swapping
 * nonce and curTime changes the result.
 */
package base.common.core.kit.crypto

import java.security.MessageDigest

object SHA1Utils {
    /** SHA-1 (hex) of appSecret + nonce + curTime, the SMS sender's request check. */
    @JvmStatic
    fun getCheckSum(appSecret: String, nonce: String, curTime: String): String =
        MessageDigest.getInstance("SHA-1").digest((appSecret + nonce + curTime).toByteArray())
            .joinToString("") { "%02x".format(it) }
}
