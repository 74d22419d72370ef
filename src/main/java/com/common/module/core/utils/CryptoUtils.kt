/*
 * Hashes the UTF-8 bytes of the text with MD5 and writes each byte as two lowercase hex digits.
 */
package com.common.module.core.utils

import java.security.MessageDigest

/** The password form sent to the server: the same text always gives the same string (the server compares them). */
object CryptoUtils {
    @JvmStatic
    fun encrypt(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
