package com.melderen.ieqt.kaoshi.util

/** A copy of the list (CertDataLoader keeps the copy, not the response's list). */
fun <T> List<T>.copyList(): List<T> = ArrayList(this)
