/*
 * Shows the knowledge points of one summary within a chapter of a knowledge document, and lets the
 * user step to the previous or next summary. init reads four serialized models and a start index
 * from the launching intent, finds where the passed summary sits in the chapter's summary list,
 * and then calls loadPoints. The previous and next buttons move currentChapterIndex and call
 * loadPoints again. loadPoints posts a form request and hands bindPoints either the response or
 * null on error, and bindPoints rebuilds the list with a new adapter every time. Each row renders
 * its answer HTML in a WebView, where tapping an image opens a preview screen.
 */
package com.melderen.ieqt.kaoshi.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Checkable
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.activity.PreviewImageActivity
import com.doris.media.picker.model.MediaPickerPreviewParameter
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgeDicChapterModel
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgeDicModel
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgeModel
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgePointDetailResp
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgePointModel
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView

import com.melderen.ieqt.kaoshi.adapter.BaseCheckPositionAdapter as ModelAdapter

import com.rxjava.rxlife.RxLife

import common.ui.base.base.extension.view.ClickUtils as PreventShakeClick
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime
import com.app.base.common.util.ImageJsBridge
import com.app.base.common.util.JsImageInterface

import kotlinx.android.synthetic.main.activity_speed_know_detail.*

import rxhttp.wrapper.param.RxHttp

class SpeedKnowDetailActivity: AdActivity() {
    /**
     * Row to scroll to after the next bind; it is reset to 0 whenever the user changes summary, so
     * only the first load can scroll to a deeper row.
     */
    private var pointIndex = 0
    /**
     * Position of the displayed summary within dicModel.chapterVoList; it stays 0 when the passed
     * chapter's summary is not found there.
     */
    private var currentChapterIndex = 0

    /**
     * All four models are required; later code dereferences them with !!, relying on the check in
     * init.
     */
    private var knowledgeModel: SpeedKnowledgeModel? = null
    private var dicModel : SpeedKnowledgeDicModel? = null
    private var chapterModel : SpeedKnowledgeDicChapterModel? = null
    private var pointModel : SpeedKnowledgePointModel? = null

    override fun getLayoutId(): Int = R.layout.activity_speed_know_detail

    override fun init() {

        // Defaults to 0 when the extra is absent.
        pointIndex = intent.getIntExtra("index",0)

        // The nullable cast turns a missing extra into null; an extra of another type would still
        // throw ClassCastException.
        knowledgeModel = intent.getSerializableExtra("mModel") as SpeedKnowledgeModel?

        dicModel = intent.getSerializableExtra("dicModel") as SpeedKnowledgeDicModel?

        chapterModel = intent.getSerializableExtra("chapterModel") as SpeedKnowledgeDicChapterModel?

        pointModel = intent.getSerializableExtra("pointModel") as SpeedKnowledgePointModel?

        if(knowledgeModel == null || dicModel == null || chapterModel == null || pointModel == null){
            // Any missing model ends the screen before listeners are set, so the !! uses below are
            // only reached with all four present.
            Toast.makeText(this,"数据错误",Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Matching is by summary text and the first match wins; with summaries [A, B, C] and
        // chapterModel.summary B, the index becomes 1.
        if (!dicModel!!.chapterVoList.isNullOrEmpty()) {
            for (i in 0 until dicModel!!.chapterVoList.size) {
                if(chapterModel?.summary == dicModel!!.chapterVoList[i].summary){
                    currentChapterIndex = i
                    break
                }
            }
        }

        topBar.setTitle(knowledgeModel!!.fileName)

        val backButton: View = topBar.addLeftImageButton(R.mipmap.icon_back_1, R.id.topbar_right_button)
        // Clicks closer than 200 ms apart are ignored
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable view skips the time check entirely.
            if (currentTimeMillis - getLastClickTime(backButton) > 200L || backButton is Checkable) {
                setLastClickTime(backButton, currentTimeMillis)
                finish()
            }
        }

        // The first load comes after currentChapterIndex is resolved, because loadPoints reads the
        // summary at that index.
        loadPoints()

        val lastButton: View = btn_last
        lastButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(lastButton) > 200L || lastButton is Checkable) {
                setLastClickTime(lastButton, currentTimeMillis)
                // This reset happens before the bound check, so even a rejected tap clears the
                // scroll target.
                pointIndex = 0
                if(currentChapterIndex <= 0){
                    showFailTip(topBar,"已经是最前面了")
                    return@setOnClickListener
                }
                currentChapterIndex--
                loadPoints()
            }
        }

        val nextButton: View = btn_next
        nextButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(nextButton) > 200L || nextButton is Checkable) {
                setLastClickTime(nextButton, currentTimeMillis)
                pointIndex = 0
                // With 3 summaries the last valid index is 2: a tap at 2 only shows the tip, while
                // a tap at 1 moves to 2 and reloads.
                if(currentChapterIndex >= dicModel!!.chapterVoList.size - 1){
                    showFailTip(topBar,"已经是最后面了")
                    return@setOnClickListener
                }
                currentChapterIndex++
                loadPoints()
            }
        }

    }

    private fun loadPoints() {
        showProgressDialog("拉取数据中...")
        // Sends the file id, chapter and current summary as form fields; the result is observed on
        // the main thread and bound to this activity's lifecycle through RxLife.
        RxHttp.postForm("api/teacherCertification/getPointsByknowledgeSummary")
            .add("knowledgeFileId", knowledgeModel!!.id)
            .add("knowledgeChapter", dicModel!!.chapter)
            .add("knowledgeSummary", dicModel!!.chapterVoList[currentChapterIndex].summary)
            .asClass(SpeedKnowledgePointDetailResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp ->
                dismissProgressDialog()
                bindPoints(resp)
            }) { e ->
                dismissProgressDialog()
                // The throwable is not inspected; passing null makes bindPoints show the empty
                // view and a generic failure tip.
                bindPoints(null)
            }
    }

    @SuppressLint("SetTextI18n")
    fun bindPoints(resp: SpeedKnowledgePointDetailResp?){
        findViewById<TextView>(R.id.tv_title).text = dicModel!!.chapterVoList[currentChapterIndex].summary

        // The next summary is shown as a preview only when one exists; on the last summary the
        // text is cleared, and its visibility stays as a previous call or the layout left it.
        if(currentChapterIndex < dicModel!!.chapterVoList.size - 1){
            findViewById<QMUIAlphaTextView>(R.id.tv_point).visibility = View.VISIBLE
            findViewById<QMUIAlphaTextView>(R.id.tv_point).text =  dicModel!!.chapterVoList[currentChapterIndex + 1].summary
        }else
            findViewById<QMUIAlphaTextView>(R.id.tv_point).text = ""

        // A new layout manager and adapter on each call discard the previous rows instead of
        // updating them.
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(activityContext)
        val animator = findViewById<RecyclerView>(R.id.rv_list).itemAnimator as SimpleItemAnimator

        // This cast assumes the RecyclerView still has its default SimpleItemAnimator; turning off
        // change animations stops the cross-fade on changed items.
        animator.supportsChangeAnimations = false

        val speedKnowDetailAdapter = SpeedKnowDetailAdapter()

        findViewById<RecyclerView>(R.id.rv_list).adapter = speedKnowDetailAdapter

        // Null means the request failed. Code 200 with a non-empty list fills the rows and scrolls
        // to pointIndex. Anything else shows the empty view, and the tip appears only when the
        // code is not 200, so a 200 with an empty list shows just the empty view.
        if (resp == null) {
            speedKnowDetailAdapter.setEmptyView(createEmptyView())
            showFailTip(topBar,"拉取失败！！！")
        }else if (resp.code == 200 && !resp.`object`.isNullOrEmpty()) {
            speedKnowDetailAdapter.setNewInstance(resp.`object`)
            findViewById<RecyclerView>(R.id.rv_list).smoothScrollToPosition(pointIndex)
        } else {
            speedKnowDetailAdapter.setEmptyView(createEmptyView())
            if(resp.code != 200)
                // A msg of "x" gives "拉取失败：x"; a null or empty msg gives "拉取失败！".
                showFailTip(topBar,"拉取失败"+if(resp.msg.isNullOrEmpty()) "！" else "：${resp.msg}")
        }
    }

    class SpeedKnowDetailAdapter : ModelAdapter<SpeedKnowledgePointModel, BaseViewHolder>(R.layout.item_know_detail) {
        @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
        override fun convert(holder: BaseViewHolder, item: SpeedKnowledgePointModel) {

            // Rows are recycled, so every bind reloads the HTML, reapplies the settings and
            // client, and re-registers the interface on the reused WebView.
            val webView = holder.getView<WebView>(R.id.web_view)
            webView.loadData(ImageJsBridge.wrapHtml(item.answer), "text/html", "UTF-8")
            webView.settings.javaScriptEnabled = true

            webView.settings.useWideViewPort = true
            //缩放操作
            webView.settings.loadWithOverviewMode = true
            webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            webView.setLayerType(View.LAYER_TYPE_NONE, null)
            webView.webViewClient = object : WebViewClient() {
                // Returning true after loading the URL here keeps tapped links inside this WebView
                // rather than handing them to another app.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                    view?.loadUrl(url)
                    return true
                }
                override fun onPageFinished(view: WebView?, url: String) {
                    super.onPageFinished(view, url)

                    // Both ImageJsBridge scripts run after each page finishes, so they act on the
                    // loaded answer content.
                    webView.evaluateJavascript(
                        ImageJsBridge.getImageClickScript(),
                        null
                    )
                    webView.evaluateJavascript(
                        ImageJsBridge.getImageSizeScript(),
                        null
                    )
                }
            }

            // Page script reaches this callback under the name "imagelistner" and passes the image
            // path, logged as imgUrl. JavaScript interface calls arrive on a WebView background
            // thread, so the work is posted back to the WebView's thread before it starts an
            // activity.
            webView.addJavascriptInterface(
                JsImageInterface {
                    webView.post(Runnable {
                        // Taps that isFastClick reports as too close together are dropped.
                        if (PreventShakeClick.isFastClick()) {
                            return@Runnable
                        }
                        Log.d("QuestionAdapter", "imgUrl: $it")
                        val intent = Intent(
                            context,
                            PreviewImageActivity::class.java
                        )
                        // The tapped path is the only option set on the preview parameter.
                        intent.putExtra(
                            "MediaPickerPreviewOptions", MediaPickerPreviewParameter()
                                .path(it)
                        )
                        context.startActivity(intent)
                    })
                }, "imagelistner")
        }
    }
    /**
     * Inflating against rv_list without attaching gives the view RecyclerView layout params; a new
     * view is built for every call because a view can have only one parent.
     */
    private fun createEmptyView(): View {
        val view = LayoutInflater.from(activityContext).inflate(R.layout.view_rv_empty,
            rv_list, false)
        val tvText = view.findViewById<TextView>(R.id.tv_text)
        tvText.setText("暂无数据")

        return view
    }
}
