/*
 * Shared function value that does nothing, for callers that need a no-argument action.
 */
package com.melderen.ieqt.kaoshi.activity

object NoOpAction : () -> Unit {
    override fun invoke() { }
}
