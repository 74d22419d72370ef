/*
 * Same as CertStorageDeniedAction: invoking it runs onStorageDenied on the given MainFragment.
 */
package com.melderen.ieqt.kaoshi.fragment

/**
 * Only forwards to MainFragment.onStorageDenied.
 */
class ChildCertStorageDeniedAction(private val fragment: MainFragment) : () -> Unit {

    override fun invoke() {
        MainFragment.onStorageDenied(fragment)
    }

}
