/*
 * Asks for runtime permissions behind an explanatory dialog. Storage permissions and permissions
 * already granted are dropped first; if nothing remains, onGranted runs at once, and otherwise the
 * confirm action asks for the rest through a one-off launcher. onGranted runs only when every
 * requested permission comes back granted; cancelling or any denial gives no callback.
 */
package common.permission.core.base.request.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

object PermissionUtils {
    interface Callback {
        fun onGranted()
    }

    // The app keeps its files in its own folders (App.getDownloadDir ...), which need no storage permission.
    private val storage = setOf(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.MANAGE_EXTERNAL_STORAGE
    )

    /** Calls back at once when nothing is missing; otherwise shows tip (what the permission is for), then asks. */
    @JvmStatic
    fun requestPermission(activity: Activity, tip: String, callback: Callback, vararg permissions: String) {
        // Because of this filter, asking for storage permissions alone always counts as granted.
        val missing = permissions.filter {
            it !in storage && ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return callback.onGranted()
        QMUIDialog.MessageDialogBuilder(activity).setMessage(tip)
            .addAction("取消") { dialog, _ -> dialog.dismiss() }
            .addAction("确定") { dialog, _ ->
                dialog.dismiss()
                lateinit var launcher: ActivityResultLauncher<Array<String>>
                // A launcher registered without a lifecycle owner may be registered at any time
                // but must be unregistered by hand, which the result callback does; nanoTime keeps
                // each key unique, and the cast requires a ComponentActivity.
                launcher = (activity as ComponentActivity).activityResultRegistry.register(
                    "permission" + System.nanoTime(), ActivityResultContracts.RequestMultiplePermissions()
                ) { result ->
                    launcher.unregister()
                    if (!result.containsValue(false)) callback.onGranted()
                }
                launcher.launch(missing.toTypedArray())
            }.show()
    }
}
