/*
 * Wraps a file path in a content URI and opens the system chooser with a send intent for it.
 */
package common.lib.core.base.utils

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

object ShareUtils {
    /** Offers the image file to other apps through the app's FileProvider (res/xml/file_paths.xml). */
    @JvmStatic
    fun shareImage(activity: Activity, path: String) {
        // Throws IllegalArgumentException when the path lies outside the roots declared for that
        // authority.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(path))
        // The read-grant flag lets the receiving app open the URI.
        val intent = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, "分享"))
    }
}
