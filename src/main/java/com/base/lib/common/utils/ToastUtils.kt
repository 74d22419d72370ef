/*
 * Shows a short toast through the application context that App holds.
 */
package com.base.lib.common.utils

import android.widget.Toast
import com.melderen.ieqt.kaoshi.App

object ToastUtils {
    /**
     * App.onCreate must have run first; before that the context is null.
     */
    @JvmStatic
    fun show(msg: String) = Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show()
}
