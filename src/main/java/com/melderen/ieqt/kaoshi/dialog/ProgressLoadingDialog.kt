/*
 * Shows a full-width loading dialog with a message, which cannot be cancelled unless asked.
 */
package com.melderen.ieqt.kaoshi.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.melderen.ieqt.kaoshi.R
import common.util.core.screen.ScreenUtils

class ProgressLoadingDialog(
    var mContext: Context,
    private var tipsContent: String = "请稍后...",
    private var isCancelable: Boolean? = false
) : Dialog(mContext, R.style.top_dialog_style) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_progress_loading)
        // Set in onCreate after the content view, so the width applies to the laid-out window.
        window?.attributes?.width = ScreenUtils.getScreenWidth(mContext)
        // A null isCancelable counts as false, so back presses and outside touches are ignored.
        setCanceledOnTouchOutside(isCancelable == true)
        setCancelable(isCancelable == true)
        findViewById<TextView>(R.id.tvTipsContent).text = tipsContent
    }
}
