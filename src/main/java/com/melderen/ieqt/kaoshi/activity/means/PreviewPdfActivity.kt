/*
 * Renders each page of a local PDF into a bitmap and stacks the bitmaps as ImageViews in ll_pages,
 * with the file name as the title. All rendering runs inside init. Any exception while opening or
 * rendering shows an error tip and keeps the pages already added.
 */
package com.melderen.ieqt.kaoshi.activity.means

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.widget.ImageView
import android.widget.LinearLayout
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity
import java.io.File

/**
 * Shows a PDF that ProgressWebView downloaded from a page link (extra "path"), one image per page.
 */
class PreviewPdfActivity : BaseActivity() {

    companion object {
        fun start(context: Context, path: String) {
            context.startActivity<PreviewPdfActivity>("path" to path)
        }
    }

    override fun getLayoutId() = R.layout.activity_preview_pdf

    override fun init() {
        val path = intent.getStringExtra("path") ?: ""
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle(File(path).name)
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val pages = findViewById<LinearLayout>(R.id.ll_pages)
        try {
            PdfRenderer(ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)).use { renderer ->
                for (i in 0 until renderer.pageCount) {
                    // use closes each page before the next one opens, as PdfRenderer allows only
                    // one open page at a time.
                    renderer.openPage(i).use { page ->
                        val bitmap = Bitmap.createBitmap(page.width * 2, page.height * 2, Bitmap.Config.ARGB_8888)
                        // render draws only the page content, so the bitmap is filled white first
                        // instead of staying transparent.
                        bitmap.eraseColor(Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        pages.addView(ImageView(this).apply {
                            adjustViewBounds = true
                            setImageBitmap(bitmap)
                        })
                    }
                }
            }
        } catch (e: Exception) {
            showErrorTip(topBar, "文件无法打开")
        }
    }
}
