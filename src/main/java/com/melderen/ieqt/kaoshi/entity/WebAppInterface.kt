/*
 * Bridges a WebView page to native UI. A page calls showH5Loading, which shows a progress dialog
 * and sets the H5PayActivity loading flag; native code later calls hideLoadingDialog.
 */
package com.melderen.ieqt.kaoshi.entity

import android.content.Context
import android.webkit.JavascriptInterface
import com.melderen.ieqt.kaoshi.dialog.ProgressLoadingDialog
import com.melderen.ieqt.kaoshi.loginAndVip.ui.H5PayActivity
import org.jetbrains.anko.runOnUiThread

class WebAppInterface(val context: Context) {

    private var progressLoadingDialog
            : ProgressLoadingDialog? = null

    /**
     * The dialog is built inside runOnUiThread because JavascriptInterface calls arrive on a
     * WebView background thread. Each call stores a new dialog over the old reference.
     */
    private fun showLoadingDialog(tipMessage: String = "加载中", isCancelable: Boolean = false) {
        context.runOnUiThread {
            progressLoadingDialog =
                ProgressLoadingDialog(context, tipMessage, isCancelable)
            progressLoadingDialog?.show()
        }
    }

    /**
     * Has no JavascriptInterface annotation, so pages cannot call it. It dismisses only the most
     * recently stored dialog and does nothing if none was created.
     */
    fun hideLoadingDialog() {
        context.runOnUiThread {
            progressLoadingDialog?.dismiss()
        }
    }

    @JavascriptInterface
    fun showH5Loading() {
        showLoadingDialog()
        // The flag is set at once, before the queued dialog actually appears.
        H5PayActivity.isH5Loading = true
    }
}
