package com.melderen.ieqt.kaoshi.activity

/**
 * Shared callback for places that need one but should do nothing.
 */
object NoOpAction: () -> Unit {
    override fun invoke() {}
}
