/*
 * Wraps Objects.requireNonNull so Kotlin callers get a non-null T with a custom message.
 */
package com.melderen.ieqt.kaoshi.util

import java.util.Objects

fun <T> requireNotNull(value: T?, message: String): T {
    // Throws NullPointerException carrying message when value is null; otherwise returns value.
    return Objects.requireNonNull(value, message)!!
}
