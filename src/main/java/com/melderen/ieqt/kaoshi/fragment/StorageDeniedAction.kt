/*
 * A zero-argument callback that only calls the fragment's onStorageDenied.
 */
package com.melderen.ieqt.kaoshi.fragment

/**
 * 转交给 fragment 处理的无参回调。
 */
internal class StorageDeniedAction(
    private val fragment: MainFragment
) : () -> Unit {

    override fun invoke() {
        fragment.onStorageDenied()
    }
}
