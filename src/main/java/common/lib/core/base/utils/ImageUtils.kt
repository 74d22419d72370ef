/*
 * The bitmap from getViewBitmap can be passed to saveBitmap, and the path that saveBitmap returns
 * is what ShareUtils.shareImage accepts.
 */
package common.lib.core.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.view.View
import java.io.File

object ImageUtils {
    /** The view as drawn now; null before it has a size. */
    @JvmStatic
    fun getViewBitmap(view: View): Bitmap? {
        if (view.width == 0 || view.height == 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** Writes a PNG into the app's pictures folder and returns its path. */
    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap): String {
        // Falls back to internal storage when getExternalFilesDir returns null, as it does when
        // external storage is unavailable.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        val file = File(dir, "${System.currentTimeMillis()}.png")
        // PNG is lossless, so the quality value of 100 is ignored; use closes the stream even when
        // compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }
}
