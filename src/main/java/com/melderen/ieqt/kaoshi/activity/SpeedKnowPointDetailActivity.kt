/*
 * Shows one knowledge point fetched from the server, lets the user step to the previous or next
 * point and toggle it as a favorite. `init` reads the intent extras, wires the top-bar and
 * navigation buttons, builds the list and loads the starting point. Every load goes through
 * `loadPoint`, whose reply, or null on error, reaches `bindPointData`. That method refreshes the
 * header and neighbour rows and puts the current point into the adapter. `currentPoint`,
 * `lastPoint` and `nextPoint` are written only there and read by the click handlers and `finish`.
 * The adapter renders each point's answer HTML in a WebView and opens tapped images in a preview
 * screen.
 */
package com.melderen.ieqt.kaoshi.activity

import android.app.Activity
import android.content.Context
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
import com.melderen.ieqt.kaoshi.adapter.BaseCheckPositionAdapter as ModelAdapter
import lib.base.app.core.user.UserUtils
import com.app.base.common.util.ImageJsBridge
import com.app.base.common.util.JsImageInterface
import common.ui.base.base.extension.view.ClickUtils
import common.ui.base.base.extension.view.lastClickTime
import com.doris.media.picker.activity.PreviewImageActivity
import com.doris.media.picker.model.MediaPickerPreviewParameter
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgeCollectResp
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgePointModel
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgePointResp
import com.melderen.ieqt.kaoshi.entity.event.EventBusBean
import com.melderen.ieqt.kaoshi.entity.event.EventTagConfig
import com.melderen.ieqt.kaoshi.view.RadiusTextView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals
import rxhttp.wrapper.param.RxHttp

class SpeedKnowPointDetailActivity : AdActivity() {

    /**
     * Starting point taken from the intent; only the first `loadPoint` call reads it.
     */
    private var pointModel: SpeedKnowledgePointModel? = null

    /**
     * Neighbours from the latest reply; null makes the matching navigation button show a tip
     * instead of loading.
     */
    private var lastPoint: SpeedKnowledgePointModel? = null
    private var nextPoint: SpeedKnowledgePointModel? = null

    /**
     * Point from the latest reply; null after a failed load, which makes the collect handler show
     * a tip and send nothing.
     */
    private var currentPoint: SpeedKnowledgePointModel? = null
    private var collectButton: QMUIAlphaImageButton? = null
    private lateinit var mAdapter: SpeedKnowDetailAdapter
    /**
     * Set from the extra; sent to the server as 1 or 0, hides the navigation bar and stops the
     * mark event from being posted.
     */
    private var isLookCollect = false

    companion object {
        /**
         * Passed to `startActivityForResult`, so the result delivered to the caller carries this
         * code.
         */
        val REQUEST_CODE = 789011

        /**
         * The caller gets a `curPoint` extra back when `finish` finds a point that is not
         * favorited.
         */
        fun startForResult(mContext: Activity, pointModel: SpeedKnowledgePointModel, isLookCollect: Boolean) {
            val intent = Intent(mContext, SpeedKnowPointDetailActivity::class.java)
            intent.putExtra("pointModel", pointModel)
            intent.putExtra("isLookCollect", isLookCollect)
            mContext.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * Starts without expecting a result; `isLookCollect` defaults to false, so navigation is
         * shown and mark events are posted.
         */
        fun start(mContext: Context, pointModel: SpeedKnowledgePointModel, isLookCollect: Boolean = false) {
            AnkoInternals.internalStartActivity(
                    mContext, SpeedKnowPointDetailActivity::class.java,
                    arrayOf("pointModel" to pointModel, "isLookCollect" to isLookCollect)
            )
        }
    }

    /**
     * A result is set only when a point is loaded and its `favoriteStatus` is not 1. For example,
     * un-favoriting sets the status to 0, so the point is returned. Otherwise nothing is set here,
     * and Android reports RESULT_CANCELED unless a result was set earlier.
     */
    override fun finish() {
        if (currentPoint != null && currentPoint!!.favoriteStatus != 1) {
            val intent = Intent()
            intent.putExtra("curPoint", currentPoint)
            setResult(RESULT_OK, intent)
        }
        super.finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_speed_know_point_detail
    }

    override fun init() {
        isLookCollect = intent.getBooleanExtra("isLookCollect", false)
        // A missing or null extra gives null here. The early `return` is needed because later
        // lines use `pointModel!!`.
        pointModel = intent.getSerializableExtra("pointModel") as SpeedKnowledgePointModel?
        if (pointModel == null) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        val backButton = topBar.addLeftImageButton(R.mipmap.vt_public_btn_back, R.id.top_back_layout)
        backButton.setOnClickListener {
            // clicks within 200 ms of the previous one are ignored
            val currentTimeMillis = System.currentTimeMillis()
            // `lastClickTime` is stored per view, so each button is throttled separately; a
            // Checkable view skips the throttle.
            if (currentTimeMillis - backButton.lastClickTime > 200L || backButton is Checkable) {
                backButton.lastClickTime = currentTimeMillis
                finish()
            }
        }

        collectButton = topBar.addRightImageButton(R.drawable.icon_right_collect, R.id.right_icon)
        // Stays hidden until `bindPointData` receives a point.
        collectButton?.visibility = View.GONE
        val collectView = collectButton
        if (collectView != null) {
            collectView.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - collectView.lastClickTime > 200L || collectView is Checkable) {
                    collectView.lastClickTime = currentTimeMillis
                    if (currentPoint == null) {
                        showFailTip(topBar, "数据为空")
                        return@setOnClickListener
                    }
                    showProgress()
                    // Status 1 sends 0 (remove); any other value sends 1 (add).
                    val collectNum = if (currentPoint!!.favoriteStatus == 1) 0 else 1
                    RxHttp.postForm("api/teacherCertification/addFavorite")
                            .add("userId", UserUtils.getUserManager().userId)
                            .add("favoriteStatus", collectNum)
                            .add("teacherKnowledgePointsId", currentPoint!!.id)
                            .asClass(SpeedKnowledgeCollectResp::class.java)
                            .to(RxLife.toMain(this))
                            .subscribe({ resp: SpeedKnowledgeCollectResp ->
                                dismissProgressDialog()
                                // `resp.data` carries the new status. It is copied into
                                // `currentPoint` and into every adapter item, so `finish` and the
                                // list use the same value.
                                if (resp.code == 200) {
                                    currentPoint?.favoriteStatus = resp.data
                                    val datas = mAdapter.data
                                    if (!datas.isNullOrEmpty()) {
                                        for (model in datas) {
                                            model.favoriteStatus = resp.data
                                        }
                                    }
                                    // The button's selected state follows the status the server
                                    // returned, not the value that was sent.
                                    if (resp.data == 1) {
                                        showErrorTip(topBar, "已收藏")
                                        collectButton?.isSelected = true
                                    } else {
                                        showErrorTip(topBar, "取消收藏")
                                        collectButton?.isSelected = false
                                    }
                                } else {
                                    showFailTip(topBar, resp.msg)
                                }
                            }) { e: Throwable ->
                                dismissProgressDialog()
                                // On a network or parse error, the status and the button stay as
                                // they were.
                                showFailTip(topBar, "操作失败")
                            }
                }
            }
        }
        // This must run before `loadPoint`, because `bindPointData` uses the lateinit `mAdapter`.
        initRecyclerView()
        loadPoint(pointModel!!)

        // When favorites are being browsed, the previous/next bar is hidden, so only the point
        // that was passed in can be shown.
        findViewById<View>(R.id.ll_btn).visibility = if (isLookCollect) View.GONE else View.VISIBLE

        val btnLast: View = findViewById<RadiusTextView>(R.id.btn_last)
        btnLast.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - btnLast.lastClickTime > 200L || btnLast is Checkable) {
                btnLast.lastClickTime = currentTimeMillis
                // Reaching the first point shows a tip and sends no request.
                if (lastPoint == null) {
                    showErrorTip(topBar, "已经是第一点了");
                    return@setOnClickListener
                }
                // The neighbour's reply replaces all three point fields, so the next press moves
                // on from the new point.
                loadPoint(lastPoint!!)
            }
        }
        val btnNext: View = findViewById<RadiusTextView>(R.id.btn_next)
        btnNext.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - btnNext.lastClickTime > 200L || btnNext is Checkable) {
                btnNext.lastClickTime = currentTimeMillis
                if (nextPoint == null) {
                    showErrorTip(topBar, "已经是最后一点了");
                    return@setOnClickListener
                }
                loadPoint(nextPoint!!);
            }
        }
    }

    /**
     * Each item shows its `answer` HTML in the row's WebView.
     */
    class SpeedKnowDetailAdapter : ModelAdapter<SpeedKnowledgePointModel, BaseViewHolder>(R.layout.item_speed_know_detail) {
        override fun convert(holder: BaseViewHolder, item: SpeedKnowledgePointModel) {
            val webView = holder.getView<WebView>(R.id.wb_detail)
            // The answer HTML goes through ImageJsBridge.wrapHtml before loading, so the
            // injected image scripts can act on it.
            webView.loadData(ImageJsBridge.wrapHtml(item.answer), "text/html", "UTF-8")
            // JavaScript is enabled so the scripts evaluated in `onPageFinished` can run in the
            // page.
            webView.settings.javaScriptEnabled = true
            webView.settings.useWideViewPort = true
            webView.settings.loadWithOverviewMode = true
            webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            webView.setLayerType(View.LAYER_TYPE_NONE, null)
            webView.webViewClient = object : WebViewClient() {
                // Once the page has loaded, the image click script and the image size script are
                // injected.
                override fun onPageFinished(view: WebView?, url: String) {
                    super.onPageFinished(view, url)
                    webView.evaluateJavascript(ImageJsBridge.getImageClickScript(), null)
                    webView.evaluateJavascript(ImageJsBridge.getImageSizeScript(), null)
                }

                // Returning true keeps link navigation inside this WebView instead of handing it
                // to a browser.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                    //设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
                    view?.loadUrl(url)
                    return true
                }
            }
            // JavaScript interface callbacks arrive on a background thread. `post` moves the work
            // to the WebView's thread before an activity is started. Rapid repeat taps are dropped
            // by `ClickUtils.isFastClick`.
            webView.addJavascriptInterface(JsImageInterface { imgUrl ->
                webView.post {
                    if (ClickUtils.isFastClick()) {
                        return@post
                    }
                    Log.d("QuestionAdapter", "imgUrl: $imgUrl")
                    val intent = Intent(context, PreviewImageActivity::class.java)
                    val options = MediaPickerPreviewParameter().path(imgUrl)
                    intent.putExtra("MediaPickerPreviewOptions", options)
                    context.startActivity(intent)
                }
            }, "imagelistner")
        }
    }

    private fun initRecyclerView() {
        val rvList = findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(activityContext)
        val animator = rvList.itemAnimator
        (animator as SimpleItemAnimator).supportsChangeAnimations = false
        mAdapter = SpeedKnowDetailAdapter()
        rvList.adapter = mAdapter
    }

    /**
     * Built fresh each time the list is cleared after a failed or empty load.
     */
    private fun createEmptyView(): View {
        val rvList = findViewById<RecyclerView>(R.id.rv_list)
        val emptyView = LayoutInflater.from(activityContext).inflate(R.layout.item_base_empty, rvList, false)
        val tv = emptyView.findViewById<TextView>(R.id.tv_title)
        tv.text = "暂无数据"
        return emptyView
    }

    /**
     * Sends the point's file id, its id, the collection flag and the user id. `RxLife.toMain`
     * delivers the reply on the main thread, tied to this activity's lifecycle. Success passes the
     * reply to `bindPointData`, and any error passes null.
     */
    private fun loadPoint(model: SpeedKnowledgePointModel) {
        showProgressDialog("拉取数据中...")
        RxHttp.get("api/teacherCertification/getKnowledgePointsById")
                .add("knowledgeFileId", model.knowledgeFileId)
                .add("pointsId", model.id)
                .add("isLookCollect", if (isLookCollect) { 1 }else { 0 })
                .add("userId", UserUtils.getUserManager().userId)
                .asClass(SpeedKnowledgePointResp::class.java).to(RxLife.toMain(this))
                .subscribe({ resp: SpeedKnowledgePointResp ->
                    dismissProgressDialog()
                    bindPointData(resp)
                }) { e: Throwable ->
                    dismissProgressDialog()
                    bindPointData(null)
                }
    }

    private fun bindPointData(resp: SpeedKnowledgePointResp?) {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        // Title and summary fall back to empty text when the reply or its point is missing.
        topBar.setTitle(resp?.data?.points?.knowledgeChapter ?: "")
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "${resp?.data?.points?.knowledgeSummary ?: ""}-${resp?.data?.points?.knowledgePoints ?: ""}"

        // A neighbour row is shown only when that neighbour has non-empty `knowledgePoints` text.
        if (resp?.data?.lastData?.knowledgePoints.isNullOrEmpty()) {
            findViewById<View>(R.id.ll_last_point).visibility = View.GONE
            findViewById<TextView>(R.id.tv_last_point).text = ""
        } else {
            findViewById<View>(R.id.ll_last_point).visibility = View.VISIBLE
            val tvLastPoint = findViewById<TextView>(R.id.tv_last_point)
            tvLastPoint.text = resp?.data?.lastData?.knowledgePoints ?: ""
        }

        if (resp?.data?.nextData?.knowledgePoints.isNullOrEmpty()) {
            findViewById<View>(R.id.ll_next_point).visibility = View.GONE
            findViewById<TextView>(R.id.tv_next_point).text = ""
        } else {
            findViewById<View>(R.id.ll_next_point).visibility = View.VISIBLE
            val tvNextPoint = findViewById<TextView>(R.id.tv_next_point)
            tvNextPoint.text = resp?.data?.nextData?.knowledgePoints ?: ""
        }
        // The collect button is reset first and becomes visible again only when a point arrives.
        collectButton?.isSelected = false
        collectButton?.visibility = View.GONE
        // These are overwritten even on failure. After an error, both navigation buttons show
        // their tips and the collect button stays hidden until a load succeeds.
        currentPoint = resp?.data?.points
        lastPoint = resp?.data?.lastData
        nextPoint = resp?.data?.nextData

        // A null `resp` means the request itself failed.
        if (resp == null) {
            mAdapter.setNewInstance(null)
            mAdapter.setEmptyView(createEmptyView())
            showFailTip(findViewById(R.id.topBar), "拉取失败！！！")
            return
        }

        // Success needs both code 200 and non-null `data`; `points` may still be null, which gives
        // an empty list.
        if (resp.code == 200 && resp.data != null) {
            // The list holds the current point, or nothing when the reply has none.
            mAdapter.setNewInstance(listOfNotNull(resp.data?.points).toMutableList())
            if (resp.data?.points != null) {
                collectButton?.isSelected = (resp.data?.points!!.favoriteStatus == 1)
                if (!isLookCollect) {
                    // Notifies other screens that this point was viewed, except when favorites are
                    // being browsed.
                    EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_SPEED_KNOW_MARK, resp.data?.points))
                }
                collectButton?.visibility = View.VISIBLE
            }
        } else {
            mAdapter.setNewInstance(null)
            mAdapter.setEmptyView(createEmptyView())
            // Code 200 with null `data` shows the empty view without a tip. Any other code shows a
            // tip with the server's `msg` when it is present.
            if (resp.code != 200) {
                showFailTip(findViewById(R.id.topBar), "拉取失败" + if (resp.msg.isNullOrEmpty()) "！" else "：${resp.msg}")
            }
        }
    }

}
