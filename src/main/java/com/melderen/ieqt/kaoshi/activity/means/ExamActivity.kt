/*
 * Shows an exam paper that was passed in as a WritingModel, and sells it to users who have not
 * bought it yet. The activity first asks the server for the paper detail, adding price settings
 * when the paper is not yet bought. It then downloads the .doc into the cache, converts it to HTML
 * and loads it into the WebView. Buyers and VIP users see it unblurred and can copy the file to
 * the download directory. Other users get a blurred view and a buy button that opens an H5 payment
 * page or native WeChat pay, checks the order status, and exports the file once payment succeeds.
 * Most actions depend on writingDetail being set, which happens only in onPaperDetailLoaded, and
 * downloadPaper also waits for paperLoaded.
 */
package com.melderen.ieqt.kaoshi.activity.means

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.Checkable
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.common.lib.core.data.ServerConfig
import lib.base.app.core.user.UserUtils
import com.common.lib.core.util.FileUtils
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime
import common.permission.core.base.request.util.PermissionUtils
import com.doris.word.html.WordToHtml
import com.melderen.ieqt.kaoshi.App
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.base.BaseActivity
import com.melderen.ieqt.kaoshi.dialog.PayWayDialog
import com.melderen.ieqt.kaoshi.entity.FirstOrderModel
import com.melderen.ieqt.kaoshi.entity.BaseModel as Model
import com.melderen.ieqt.kaoshi.entity.ModelObject
import com.melderen.ieqt.kaoshi.entity.WritingDetail
import com.melderen.ieqt.kaoshi.entity.WritingModel
import com.melderen.ieqt.kaoshi.entity.event.EventBusBean
import com.melderen.ieqt.kaoshi.entity.event.EventTagConfig
import com.melderen.ieqt.kaoshi.loginAndVip.model.User
import com.melderen.ieqt.kaoshi.loginAndVip.ui.H5PayActivity
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity
import com.melderen.ieqt.kaoshi.loginAndVip.wechatpay.OnRequestListener
import com.melderen.ieqt.kaoshi.loginAndVip.wechatpay.WechatAppPayResp
import com.melderen.ieqt.kaoshi.loginAndVip.wechatpay.WechatOrderStatusResp
import com.melderen.ieqt.kaoshi.loginAndVip.wechatpay.WechatPayTools
import com.melderen.ieqt.kaoshi.util.FuncSwitchUtils
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_class_plan.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser
import rxhttp.wrapper.utils.GsonUtil

/**
 * Every network result here comes back on the main thread, so the handlers touch views directly.
 */
class ExamActivity : BaseActivity() {
    /**
     * Set only by onPaperDetailLoaded. The download and buy paths check isInitialized first, but
     * checkPayStatus, queryOrderStatus and updateButtons assume it is already set.
     */
    lateinit var writingDetail: WritingDetail

    /**
     * Registered in init; a RESULT_OK from the H5 payment page starts checkPayStatus.
     */
    lateinit var mTurnH5Pay: ActivityResultLauncher<Intent>
    /**
     * Read from the intent in init; its id is sent as paperId when requesting the detail.
     */
    private var writingModel: WritingModel? = null

    /**
     * Created in init; updateButtons shows it only when the paper is bought or the user is VIP.
     */
    private var downloadButton: Button? = null

    /**
     * Holds the order-status polling started by checkPayStatus, so onOrderStatusResult can stop
     * it.
     */
    private var queryDisposable: Disposable? = null
    /**
     * Counts code-200 polling replies and is reset to 0 whenever polling is stopped by a result.
     */
    private var queryCount: Int = 0


    companion object {
        /**
         * A user who is not logged in is sent to the login page, and the model is not passed on,
         * so the exam page has to be reopened after logging in.
         */
        fun start(context: Context, model: WritingModel) {
            //这里需要判断是否登录
            if (UserUtils.getInstance().isLogin()) {
                // The extra key must match the one read in init.
                context.startActivity<ExamActivity>("params_model" to model)
            } else {
                //跳转到登录界面
                LoginIndexActivity.start(context, false)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_class_plan
    }

    override fun init() {
        val venue = intent.getSerializableExtra("params_model")
        // Without the extra, the activity only shows a toast. No listener, launcher or request is
        // set up, so the screen stays empty.
        if (venue == null) {
            val mToast: Toast = Toast.makeText(this, "未获取到数据", Toast.LENGTH_SHORT)
            mToast.show()
            return
        }
        // The extra is cast straight to WritingModel, so a value of another type throws here.
        this.writingModel = venue as WritingModel
        // The Activity Result API needs launchers registered before the activity is started, so
        // this is created during init rather than when paying. Any result other than RESULT_OK is
        // ignored.
        mTurnH5Pay = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                //在此处验证是否支付完成
                checkPayStatus()
            }
        }
        // The title comes from the intent model, because the detail has not arrived yet.
        this.topBar.setTitle(writingModel?.paperFileName)
        val imageButton = topBar.addLeftImageButton(R.mipmap.icon_exam_back,
            R.id.topbar_right_bg_button)
        imageButton.setOnClickListener {
            // 200 毫秒内的重复点击不响应
            val currentTimeMillis = System.currentTimeMillis()
            // This is the click debounce used for every button here. A click less than 200 ms
            // after the last accepted one on the same view is ignored, and the time is not
            // updated. For example, with the last accepted click at 1000 ms, a click at 1150 is
            // dropped and a click at 1250 is accepted. Checkable views always pass.
            if (currentTimeMillis - getLastClickTime(it) > 200L || it is Checkable) {
                setLastClickTime(it, currentTimeMillis)
                finish()
            }
        }
        // The click does nothing until the detail is loaded and the paper is bought or the user is
        // VIP. updateButtons also hides the button in the other case.
        downloadButton = topBar.addRightTextButton("下载", R.id.topbar_right_bg_button_second)
        downloadButton?.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(it) > 200L || it is Checkable) {
                setLastClickTime(it, currentTimeMillis)
                if (this::writingDetail.isInitialized && (writingDetail.isDownLoad > 0 || UserUtils.getInstance().isVip())) {
                    // downloadPaper runs only from the granted callback. No callback is given for
                    // a denied request.
                    PermissionUtils.requestPermission(
                        this@ExamActivity,
                        "用于文档保存。",
                        object : PermissionUtils.Callback {
                            override fun onGranted() {
                                //检测到存储权限，直接下载文件
                                downloadPaper()
                            }
                        },
                        Manifest.permission.MANAGE_EXTERNAL_STORAGE
                    )
                }
            }
        }

        exam_web.getSettings()?.setAllowFileAccess(true)
        exam_web.getSettings()?.setSupportZoom(false)
        exam_web.getSettings()?.setDisplayZoomControls(false)
        exam_web.getSettings()?.setBuiltInZoomControls(true)
        exam_web.getSettings()?.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL)
        // A wide viewport together with overview mode fits the converted page to the screen width.
        exam_web.getSettings()?.useWideViewPort = true //将图片调整到适合webView的大小
        exam_web.getSettings()?.loadWithOverviewMode = true // 缩放至屏幕的大小
        exam_web.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The text size is raised after every page load, so it also applies to pages that
                // load later.
                exam_web?.getSettings()?.textSize = WebSettings.TextSize.LARGEST
            }
        })
        tv_to_single_pay.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(it) > 200L || it is Checkable) {
                setLastClickTime(it, currentTimeMillis)
                if (UserUtils.getInstance().isLogin()) {
                    // The pay switch picks the path. With 1, a dialog lets the user choose, and
                    // its callback passes the chosen pay type string to startPayment. With 2 the
                    // path is WeChat, with 3 it is Alipay, and any other value only shows an error
                    // toast.
                    val payReferer: Int = FuncSwitchUtils.payMethod
                    when (payReferer) {
                        1 -> {
                            val dlg: PayWayDialog = PayWayDialog(mContext, ({
                                startPayment(it)
                            }))
                            dlg.show()
                        }
                        2 -> {
                            startPayment("wxpay")
                        }
                        3 -> {
                            startPayment("alipay")
                        }
                        else -> {
                            val mToast: Toast = Toast.makeText(this@ExamActivity,
                                "支付方式出错",
                                Toast.LENGTH_SHORT)
                            mToast.show()
                        }
                    }
                } else {
                    //跳转到登录界面
                    LoginIndexActivity.start(mContext, false)
                }
            }
        }
        // This starts the load chain: detail request, optional price fetch, then document download
        // and conversion.
        requestPaperFileUrl()
    }

    /**
     * Records the export on the server, using the current time in milliseconds as orderNo. The
     * progress dialog opened by downloadPaper stays up until onDownloadCountFetched,
     * downloadFileAndNotify or onDownloadRecordError closes it.
     */
    private fun addUserDownGraduate(newFilePath: String) {
        val addUserDownloadPaper =
            RxHttp.postForm("api/teacherCertification/addUserDownloadPaper")
        addUserDownloadPaper.add("teacherCertificationPaperId", this.writingDetail.id)
        addUserDownloadPaper.add("type", this.writingDetail.type)
        addUserDownloadPaper.add("orderNo",
            "" + System.currentTimeMillis())
        addUserDownloadPaper.add("userId",
            UserUtils.getInstance().getUserId())

        val wu: Observable<Model<Any>> =
            addUserDownloadPaper.asParser(object : SimpleParser<Model<Any>>() {})
        wu
            .to(RxLife.toMain(this))
            .subscribe(
                { model -> onDownloadCountFetched(newFilePath, model) },
                { e -> onDownloadRecordError(e) }
            )
    }

    /**
     * Cache location of the downloaded .doc, set by loadPaperDocument. downloadPaper copies from
     * here, and convertDocToHtml reads from here.
     */
    var paperPath: String = ""

    // true once the document at paperPath has been downloaded whole and shown
    private var paperLoaded = false


    /**
     * Called from the download button, after polling reports status 2, and after a SUCCESS trade
     * state. It returns silently if the detail is missing or the document has not finished
     * loading.
     */
    private fun downloadPaper() {
        if (!this::writingDetail.isInitialized || !paperLoaded) return
        this.showProgressDialog("下载中...")
        FileUtils.ensureDirectory(App.getInstance().getDownloadDir())
        // Only the last segment of paperFileName is kept, and the time in milliseconds is put in
        // front of it so repeated exports do not overwrite each other. For example, "a/b/x.doc" at
        // 123456 ms becomes "<download dir>/123456x.doc".
        val paperFileName: String = File(this.writingDetail.paperFileName).name
        val newFilePath: String = App.getInstance().getDownloadDir() +
                "/" + System.currentTimeMillis() + paperFileName
        // The cached .doc is exported, not the converted HTML.
        FileUtils.copyFile(paperPath, newFilePath)
        // Asks the media scanner to index the new file so other apps can find it.
        MediaScannerConnection.scanFile(mContext,
            arrayOf(File(newFilePath).toString()),
            arrayOf(File(newFilePath).name), null)
        //记录下载操作
        addUserDownGraduate(newFilePath)
    }

    /**
     * 下载试卷文档并转换为 HTML 预览
     */
    @SuppressLint("CheckResult")
    private fun loadPaperDocument() {
        // Called only after writingDetail is set, from onPaperDetailLoaded.
        this.showProgressDialog("加载中")
        // Reset first, so downloadPaper refuses while the new file is still downloading or
        // converting.
        paperLoaded = false

        // The cache name is the hashCode of paperFileName plus ".doc", so opening the same paper
        // again writes to the same file. The hash can be negative, which gives a name such as
        // "-42.doc".
        paperPath = App.getInstance().getCachePath() +
                "/" + this.writingDetail.paperFileName.hashCode() + ".doc"

        // The download, and the conversion in map, both run on the io scheduler because they are
        // upstream of subscribeOn. RxLife delivers the result on the main thread and disposes the
        // chain when the activity is destroyed.
        RxHttp.get(this.writingDetail.paperFileUrl)
            .asDownload(paperPath)
            .map { this.convertDocToHtml(it) }
            .subscribeOn(Schedulers.io())
            .to(RxLife.toMain(this))
            .subscribe(
                { onPaperDocumentLoaded(it) },
                { e -> onPaperFileLoadError(e) }
            )
    }

    /**
     * paperLoaded stays false here, so export stays blocked until a later load succeeds.
     */
    private fun onPaperFileLoadError(e: Throwable) {
        dismissProgressDialog()
        showFailTip(this.topBar, e.message)
    }

    /**
     * path is the HTML file produced by WordToHtml. paperLoaded is set only after loadUrl is
     * called, so a failed conversion never enables export.
     */
    private fun onPaperDocumentLoaded(path: String): Unit {
        exam_web.loadUrl("file://" + path)
        paperLoaded = true
        dismissProgressDialog()
    }

    /**
     * Converts the cached document at paperPath with WordToHtml and returns the path it reports,
     * which onPaperDocumentLoaded then opens.
     */
    private fun convertDocToHtml(path: String): String {
        val processPath: String = WordToHtml.toHtml(paperPath)
        return processPath
    }

    /**
     * 获取课件地址
     */
    @SuppressLint("CheckResult")
    private fun requestPaperFileUrl() {
        // Sends the user id and the intent model id. The reply is a ModelObject whose object field
        // holds the WritingDetail.
        val writingDetailPost = RxHttp.postForm("/api/teacherCertification/getPaperFileUrlByParam")
        writingDetailPost.add("userId",
            UserUtils.getInstance().getUserId())
        writingDetailPost.add("paperId", this.writingModel?.id)
        val wu: Observable<ModelObject<WritingDetail>> =
            writingDetailPost.asParser(object : SimpleParser<ModelObject<WritingDetail>>() {})
        // flatMap either passes the detail through or adds price settings to it before it reaches
        // onPaperDetailLoaded.
        wu
            .flatMap { this.fetchPaperFileUrlIfNeeded(it) }
            .to(RxLife.toMain(this))
            .subscribe(
                { onPaperDetailLoaded(it) },
                { e -> onPaperDetailLoadError(e) }
            )
    }

    /**
     * This covers both request failures and a non-200 reply. No progress dialog is open at this
     * point.
     */
    private fun onPaperDetailLoadError(e: Throwable) {
        showFailTip(this.topBar, "加载失败")
    }

    /**
     * A reply that is not 200 becomes an error, which ends in onPaperDetailLoadError. An unbought
     * paper (isDownLoad == 0) triggers a second request for server config type 4 to fill in prices
     * and the config id used by payment. A bought paper passes through unchanged.
     */
    private fun fetchPaperFileUrlIfNeeded(it: ModelObject<WritingDetail>): Observable<ModelObject<WritingDetail>> {
        if (it.code == 200) {
            var writingDetail = it.`object` as WritingDetail
            if (writingDetail.isDownLoad == 0) {
                val getAppServerConfig =
                    RxHttp.postForm("api/bsServerConfigApi/getAppServerConfig")
                getAppServerConfig.add("appKey", "YOUR_APP_ID")
                getAppServerConfig.add("serverType", "4")

                return getAppServerConfig.asParser(object : SimpleParser<Model<FirstOrderModel>>() {})
                    .flatMap { model ->
                        applyFirstOrderPrices(it, model)
                    }
            }
            // Emits the same reply object once and completes, the same as Observable.just.
            return Observable.create<ModelObject<WritingDetail>> { emitter ->
                // 返回原 detail
                emitter.onNext(it)
                emitter.onComplete()
            }
        }
        return Observable.error(Throwable("错误"))
    }

    /**
     * Wraps the price copy in an Observable so it can be used inside flatMap.
     */
    private fun applyFirstOrderPrices(
        detail: ModelObject<WritingDetail>,
        model: Model<FirstOrderModel>
    ): Observable<ModelObject<WritingDetail>> {
        return Observable.create { emitter ->
            applyFirstOrderPricesAndEmit(detail, model, emitter)
        }
    }

    /**
     * Copies member price, normal price, service name and config id into the detail object in
     * place, then emits it. If data is null, the !! throws inside Observable.create, which turns
     * it into onError and so into onPaperDetailLoadError.
     */
    private fun applyFirstOrderPricesAndEmit(
        detail: ModelObject<WritingDetail>,
        model: Model<FirstOrderModel>,
        emitter: ObservableEmitter<ModelObject<WritingDetail>>
    ) {
        (detail.`object` as WritingDetail).memberPrice = model.data!!.memberPrice
        (detail.`object` as WritingDetail).normalPrice = model.data!!.normalPrice
        (detail.`object` as WritingDetail).serverName = model.data!!.serverName
        (detail.`object` as WritingDetail).appServerConfigId = model.data!!.id
        emitter.onNext(detail)
        emitter.onComplete()
    }

    /**
     * writingDetail must be assigned before updateButtons and loadPaperDocument, because both read
     * it.
     */
    private fun onPaperDetailLoaded(it: ModelObject<WritingDetail>) {
        if (it.code == 200) {
            writingDetail = it.`object` as WritingDetail
            updateButtons()
            loadPaperDocument()
        }
    }

    /**
     * Does nothing until the detail has loaded. num is ((random*9+1)*1000) truncated, which is
     * always between 1000 and 9999; for example, 0.5 gives 5.5*1000 = 5500. The order number is
     * kept on writingDetail so the later status checks query the same order.
     */
    fun startPayment(payType: String) {
        if (!this::writingDetail.isInitialized) return
        val num: Int = ((Math.random() * 9 + 1) * 1000).toInt()
        writingDetail.orderNo = System.currentTimeMillis().toString() + "_" + num + "_" + getString(R.string.pay_order_code)
        val orderName = writingDetail.serverName + "-" + getString(R.string.app_name)
        val user: User = UserUtils.getInstance().getUser()
        // WeChat switches to native app pay only when the WeChat pay switch equals 2. Every other
        // case opens the H5 page.
        if (payType == "wxpay" && FuncSwitchUtils.wxPayMethod == 2) {
            //切换微信原生支付方式
            createWxPayOrder(orderName)
        } else {
            // The H5 order parameters are joined straight into the query string, without any
            // encoding.
            val urlPrefixData =
                ServerConfig.BASE_URL +
                        "wxPayOnConfig/serverOrderViewNewOnLoading" +
                        "?code=" + writingDetail.orderNo +
                        "&name=" + orderName + "&remark=" + orderName + "&appid=" + "YOUR_APP_ID" + "&username=" + user.username + "&userid=" + user.id +
                        "&type=" + payType + "&appServerConfigId=" + this.writingDetail.appServerConfigId
            // The result comes back through mTurnH5Pay, which starts checkPayStatus.
            mTurnH5Pay.launch(H5PayActivity.getPayIntent(mContext,
                urlPrefixData,
                payType))
        }
    }

    /**
     * 查询订单状态
     */
    @SuppressLint("CheckResult")
    fun checkPayStatus() {
        // Polling starts 4 seconds after this call, and each tick subscribes to the same request
        // again, so a new status request is sent every 4 seconds.
        this.showProgressDialog("正在查询支付状态")
        val writingDetailPost = RxHttp.postForm("orderApi/getOrderStatus")
        writingDetailPost.add("orderNo", writingDetail.orderNo)
        writingDetailPost.add("appId", "YOUR_APP_ID")
        writingDetailPost.add("userId", UserUtils.getInstance().getUserId())

        val wu: Observable<Model<Int>> =
            writingDetailPost.asParser(object : SimpleParser<Model<Int>>() {})
        // 每 4 秒轮询一次订单状态
        queryDisposable = Observable.interval(4, TimeUnit.SECONDS)
            .flatMap { wu }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { model -> onOrderStatusResult(model) },
                { e -> onOrderStatusError(e) }
            )
    }

    /**
     * An error from any request ends the whole polling stream, because onError terminates the
     * interval subscription.
     */
    private fun onOrderStatusError(e: Throwable?) {
        showFailTip(this.topBar, "获取订单失败，请联系客服")
    }

    /**
     * Only code-200 replies are counted. Other replies, and any data value besides 0 to 4, leave
     * polling running. Pending states 0 and 1 give up on the fourth counted reply: with replies at
     * 4, 8, 12 and 16 seconds, the count reaches 4 at 16 s and 4 > 3 stops polling.
     */
    private fun onOrderStatusResult(model: Model<Int>) {
        if (model.code == 200) {
            ++queryCount
            when (model.data) {
                0, 1 -> {
                    if (queryCount > 3) {
                        if (!queryDisposable!!.isDisposed) {
                            queryDisposable!!.dispose()
                            queryCount = 0
                            this.dismissProgressDialog()
                            showFailTip(this.topBar, "支付失败，请联系客服")
                        }
                    }
                }
                // Status 2 stops polling and goes straight to export.
                2 -> {
                    if (!queryDisposable!!.isDisposed) {
                        queryDisposable!!.dispose()
                        queryCount = 0
                    }
                    this.dismissProgressDialog()
                    downloadPaper()
                }
                // Statuses 3 and 4 stop polling and report the failure.
                3, 4 -> {
                    //支付失败
                    if (!queryDisposable!!.isDisposed) {
                        queryDisposable!!.dispose()
                        queryCount = 0
                    }
                    this.dismissProgressDialog()
                    showFailTip(this.topBar, "支付失败")
                }
            }
        }
    }


    /**
     * Asks the server to create a native WeChat order under the same order number. The reply holds
     * the parameters that WechatPayTools needs.
     */
    private fun createWxPayOrder(orderName: String) {
        val user: User = UserUtils.getInstance().getUser()
        this.showProgressDialog("支付请求中...")
        val createServerOrderOnPackageName = RxHttp.postForm("wxPayOnConfig/createServerOrderOnPackageName")
        createServerOrderOnPackageName.add("code", writingDetail.orderNo)
        createServerOrderOnPackageName.add("appServerConfigId", writingDetail.appServerConfigId)
        createServerOrderOnPackageName.add("name", orderName.toString())
        createServerOrderOnPackageName.add("remark", orderName.toString())
        createServerOrderOnPackageName.add("appid", "YOUR_APP_ID")
        createServerOrderOnPackageName.add("username", user.username)
        createServerOrderOnPackageName.add("userid", user.id)
        createServerOrderOnPackageName.add("type", "wxpay")

        val wu: Observable<WechatAppPayResp> =
            createServerOrderOnPackageName.asClass(WechatAppPayResp::class.java)
        wu
            .to(RxLife.toMain(this))
            .subscribe(
                { resp -> onWechatPayResponse(resp) },
                { e -> onWechatPayError(e) }
            )
    }

    /**
     * The payment data is serialized to JSON with Gson and handed to WechatPayTools together with
     * its app id.
     */
    private fun onWechatPayResponse(resp: WechatAppPayResp) {
        if (resp.code == 200 && resp.data != null) {
            this.dismissProgressDialog()
            WechatPayTools.doWXPay(mContext,
                resp.data.getAppId(),
                GsonUtil.toJson(resp.data),
                object : OnRequestListener {
                    override fun onCallback(status: Int, object_: String?) {
                        // Status 0 means the pay call returned normally. The order is then checked
                        // once with queryOrderStatus, not polled. Every other status closes the
                        // dialog and shows its message.
                        when (status) {
                            0 -> {
                                this@ExamActivity.dismissProgressDialog()
                                //回调查询或者等待回调
                                this@ExamActivity.showProgress()
                                queryOrderStatus()
                            }
                            1 -> {
                                this@ExamActivity.dismissProgressDialog()
                                showFailTip(this@ExamActivity.topBar, "未安装微信或微信版本过低")
                            }
                            2 -> {
                                this@ExamActivity.dismissProgressDialog()
                                showFailTip(this@ExamActivity.topBar, "参数错误")
                            }
                            3 -> {
                                this@ExamActivity.dismissProgressDialog()
                                showFailTip(this@ExamActivity.topBar, "支付失败")
                            }
                            4 -> {
                                this@ExamActivity.dismissProgressDialog()
                                showFailTip(this@ExamActivity.topBar, "支付取消")
                            }
                            else -> {
                                this@ExamActivity.dismissProgressDialog()
                                showFailTip(this@ExamActivity.topBar, "支付其他原因失败")
                            }
                        }
                    }

                })
        } else {
            // A 200 reply without data shows "数据为空". Any other code shows the server message when
            // there is one, and a plain "！" otherwise.
            this.dismissProgressDialog()
            if (resp.code == 200) {
                showFailTip(this.topBar, "数据为空")
            } else {
                showFailTip(this.topBar, "请求失败" + if (resp.msg.isNullOrEmpty()) "！" else ("：" + resp.msg))
            }
        }
    }

    private fun onWechatPayError(e: Throwable) {
        this.dismissProgressDialog()
        showFailTip(this.topBar, "请求失败！！！")
    }


    /**
     * A single status check for the native WeChat order, keyed by the same orderNo as the order
     * creation.
     */
    private fun queryOrderStatus() {
        //查询订单状态
        val request = RxHttp.postForm("wxPayOnConfig/queryOrderStatusOnPackageName")
        request.add("orderCode", writingDetail.orderNo)
        val observe: Observable<WechatOrderStatusResp> = request.asClass(WechatOrderStatusResp::class.java)
        observe
            .to(RxLife.toMain(this))
            .subscribe(
                { resp -> onWechatOrderStatus(resp) },
                { e -> onOrderStatusQueryError(e) }
            )
    }

    /**
     * Only a trade_state of "SUCCESS" leads to export. Any other state, a non-200 code or missing
     * data shows the same verification-failed tip.
     */
    private fun onWechatOrderStatus(resp: WechatOrderStatusResp) {
        if (resp.code == 200 && resp.data != null) {
            dismissProgressDialog()
            setTradeState(resp.data.trade_state)
            if (resp.data.trade_state == "SUCCESS") {
                downloadPaper()
            } else {
                showFailTip(this.topBar, "验证失败，请联系客服")
            }
        } else {
            dismissProgressDialog()
            showFailTip(this.topBar, "验证失败，请联系客服")
        }
    }

    private fun onOrderStatusQueryError(e: Throwable) {
        dismissProgressDialog()
        showFailTip(this.topBar, "验证失败，请联系客服")
    }

    private fun onDownloadRecordError(e: Throwable) {
        this.dismissProgressDialog()
        showFailTip(this.topBar, "数据异常")
    }

    /**
     * Once the download record is accepted, the download count is refreshed before the local state
     * is updated.
     */
    private fun onDownloadCountFetched(newFilePath: String, model: Model<Any>) {
        if (model.code == 200) {
            getPaperDownloadCount { downloadFileAndNotify(newFilePath) }
        } else {
            this.dismissProgressDialog()
            showFailTip(this.topBar, "数据异常")
        }
    }

    /**
     * isDownLoad is set to 1 locally, so updateButtons removes the blur and later download clicks
     * pass the check.
     */
    private fun downloadFileAndNotify(newFilePath: String) {
        dismissProgressDialog()
        writingDetail.isDownLoad = 1
        showInfoTip(topBar, "文件已导出保存至下载目录\n" + newFilePath)
        updateButtons()
    }

    /**
     * 获取试卷下载次数并通知刷新，完成后执行回调
     */
    private fun getPaperDownloadCount(callbacks: () -> Unit) {
        // The callback runs on both success and error, so the progress dialog is always closed.
        // The event is posted only when a 200 reply carries data.
        val request = RxHttp.get("api/teacherCertification/getPaperDownloadCount")
            .add("userId", UserUtils.getInstance().getUserId())
            .add("teacherCertificationPaperId", writingDetail.id)
        request.asParser(object : SimpleParser<Model<WritingModel>>() {})
            .to(RxLife.toMain(this))
            .subscribe(
                { model ->
                    if (model.code == 200 && model.data != null) {
                        // Tells other subscribers that a download finished, passing along the
                        // refreshed WritingModel.
                        EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_DOWNLOAD_PAPER_FINISH, model.data))
                    }
                    callbacks()
                },
                { callbacks() }
            )
    }

    /**
     * The bought or VIP check is the same one the download button uses. The blur overlay, the
     * download button and exam_web.setScrollChange change together, and the price label is written
     * only in the locked state.
     */
    @SuppressLint("SetTextI18n")
    fun updateButtons() {
        if (writingDetail.isDownLoad > 0 || UserUtils.getInstance().isVip()) {
            cons_blur.visibility = View.GONE
            downloadButton?.visibility = View.VISIBLE
            exam_web.setScrollChange(true)
        } else {
            cons_blur.visibility = View.VISIBLE
            downloadButton?.visibility = View.GONE
            exam_web.setScrollChange(false)
            tv_to_single_pay.text = "¥" + writingDetail.price + "单独购买"
        }
    }

    /**
     * Called with the WeChat trade state; the body keeps nothing.
     */
    fun setTradeState(trade_state: String) {
        // 交易状态不做保存
    }

}
