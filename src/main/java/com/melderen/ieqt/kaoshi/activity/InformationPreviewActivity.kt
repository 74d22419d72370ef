/*
 * Shows one commodity passed in the intent. The top bar takes its name and gets a back button, and
 * a vertical list shows its pictures through InformationPreviewAdapter. start puts the bean into
 * the intent under the same key that init reads.
 */
package com.melderen.ieqt.kaoshi.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.adapter.InformationPreviewAdapter
import com.melderen.ieqt.kaoshi.base.BaseActivity
import com.melderen.ieqt.kaoshi.entity.InformationBean
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/** Preview of a commodity (a resource pack or a bought item): its detail pictures, else its cover. */
class InformationPreviewActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_information_preview
    }

    override fun init() {
        // A missing extra, or one of the wrong type, falls back to an empty InformationBean, so
        // the screen still opens.
        val bean = intent.getSerializableExtra("params_model") as? InformationBean ?: InformationBean()
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle(bean.commodityName)
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // detailImage is a semicolon-separated list, and empty pieces are dropped: "a.jpg;;b.jpg;"
        // gives two images.
        val images = bean.detailImage.split(";").filter { it.isNotEmpty() }
        val adapter = InformationPreviewAdapter()
        val list = findViewById<RecyclerView>(R.id.rvPreview)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // With no detail images, the cover is shown alone as a one-item list.
        adapter.setList(if (images.isEmpty()) listOf(bean.commodityImage) else images)
    }

    companion object {
        fun start(context: Context, bean: InformationBean) {
            context.startActivity(Intent(context, InformationPreviewActivity::class.java).putExtra("params_model", bean))
        }
    }
}
