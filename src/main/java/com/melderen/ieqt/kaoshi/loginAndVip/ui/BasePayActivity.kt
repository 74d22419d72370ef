/*
 * Runs the VIP purchase flow that concrete pages build on. It loads the VIP price configuration or
 * reuses the cached one, picks a default goods item, and hands control to subclass hooks. Payment
 * goes either through an H5 page opened for a result or through an in-app WeChat order. Payment
 * state is shared across callbacks: orderCode, tradeState, retryCount and queryEnabled. When a
 * UserEvent arrives, the page either closes with RESULT_OK or polls the order status. It polls up
 * to three times, two seconds apart, until the server reports data 2.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.ui

import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.base.lib.common.config.Constant
import com.base.lib.common.utils.MoneyCalculator
import com.base.lib.common.utils.ToastUtils
import com.base.lib.common.utils.VipConfigCache
import com.common.lib.core.data.ServerConfig
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.dialog.CommonTipsDialog
import com.melderen.ieqt.kaoshi.dialog.ProgressLoadingDialog
import com.melderen.ieqt.kaoshi.entity.event.EventBusBean
import com.melderen.ieqt.kaoshi.loginAndVip.model.CouponModel
import com.melderen.ieqt.kaoshi.loginAndVip.model.OrderStatusModel
import com.melderen.ieqt.kaoshi.loginAndVip.model.UserEvent
import com.melderen.ieqt.kaoshi.loginAndVip.model.VipConfigModel
import com.melderen.ieqt.kaoshi.loginAndVip.model.VipGoodsModel
import com.melderen.ieqt.kaoshi.loginAndVip.wechatpay.OnRequestListener
import com.melderen.ieqt.kaoshi.loginAndVip.wechatpay.WechatAppPayResp
import com.melderen.ieqt.kaoshi.loginAndVip.wechatpay.WechatOrderStatusResp
import com.melderen.ieqt.kaoshi.loginAndVip.wechatpay.WechatPayTools
import com.melderen.ieqt.kaoshi.util.FuncSwitchUtils
import com.melderen.ieqt.kaoshi.util.SpanUtils
import com.rxjava.rxlife.RxLife
import common.lib.core.core.util.SpUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.base.app.core.user.UserUtils as UserManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

/**
 * Subclasses must supply initViews, getPageType, getRootView and onVipDataLoaded. The open hooks
 * default to doing nothing, and showExitDialog defaults to finishing.
 */
abstract class BasePayActivity : AdActivity() {

    /**
     * Set only on dialog pages. Other pages use the base progress dialog, and dismissLoadingDialog
     * closes both.
     */
    private var progressLoadingDialog: ProgressLoadingDialog? = null
    private var payType: String =  "wxpay"
    /**
     * Cleared by showOrderResultTips so later queryOrderStatus calls stop at once. Only
     * launchH5Pay sets it back to true.
     */
    private var queryEnabled: Boolean = true
    /**
     * Polls left for the current order. Example from 3: the event triggers a query, then each
     * retry decrements before querying (2, 1, 0). The call at 0 shows the result tips, so three
     * requests are made in all.
     */
    private var retryCount: Int = 3
    /**
     * Empty until a payment starts. queryOrderStatus returns at once while it is empty.
     * doUserEvent1 also compares it with the account name.
     */
    private var orderCode = ""
    /**
     * Becomes "SUCCESS" after queryOrderStatus sees data 2, or after the in-app WeChat status
     * query. doUserEvent1 decides between closing and polling from this value.
     */
    private var tradeState = ""
    /**
     * startPay passes a coupon only while this is true.
     */
    private var useCoupon = false

    /**
     * Sent as "key" with the config request and as "appid"/"appId" with the order requests.
     */
    private val appId = "YOUR_APP_ID"

    /**
     * Registered in init. launchH5Pay cannot be used before init has run.
     */
    private lateinit var turnH5PayLauncher: ActivityResultLauncher<Intent>

    /**
     * Read once from preferences in init. getRemainderTime counts from it when pattenType is 1.
     */
    private var activityStartTime: Long = 0
    /**
     * Default goods for startPay. It is set by handleVipConfig or by subclasses.
     */
    private var selectedGoods: VipGoodsModel? = null

    /**
     * Filled from the server response or from VipConfigCache. getVipGoodsList hands out this same
     * list, not a copy.
     */
    private val vipGoodsList = arrayListOf<VipGoodsModel>()

    private lateinit var spUtils: SpUtils

    /**
     * The numbers are compared with getPageType(). Types 3 and 5 count as dialog pages, which show
     * toasts instead of tips on the root view.
     */
    enum class PageTypeEnum(val type: Int) {
        PAGE_TYPE_VIP(2),
        PAGE_TYPE_DIALOG_VIP(3),
        PAGE_TYPE_SAVE(4),
        PAGE_TYPE_DIALOG_RETENTION_VIP(5)
    }

    /**
     * Order matters. The event bus and preferences come first, and initViews runs before any data
     * callback can reach the views. The launcher is registered before the config is loaded.
     */
    override fun init() {
        registerEventBus()
        spUtils = SpUtils(activityContext, "sp_name_constant")
        activityStartTime = spUtils.getLong("key_activity_start_time", 0L)
        initViews()

        turnH5PayLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()){result:ActivityResult->
            if (result.resultCode==RESULT_OK) {
                // A RESULT_OK from the H5 page refreshes the user with a loading dialog. Any other
                // result leaves the page as it is.
                refreshUserInfo()
            }
        }

        // May be null when nothing is cached yet.
        val bean = VipConfigCache.getInstance()
        // The dialog page reuses the cached config when it holds goods. The retention page loads
        // nothing. The VIP page requests the config with a loading dialog; the dialog page without
        // a cache and the practice page (PAGE_TYPE_SAVE) request it quietly.
        if (getPageType() == PageTypeEnum.PAGE_TYPE_DIALOG_VIP.type && bean != null && bean.obj?.isNotEmpty() == true) {
            vipGoodsList.clear()
            vipGoodsList.addAll(bean.obj)
            handleVipConfig(bean)
            return
        }

        if (getPageType() == PageTypeEnum.PAGE_TYPE_DIALOG_RETENTION_VIP.type) {
            // The retention page gets 10002 straight away. Its goods list stays empty and
            // selectedGoods keeps its current value.
            onVipDataLoaded(10002)
            return
        }

        // Only the VIP page shows a loading dialog during this request.
        getVipPriceConfig(getPageType() == PageTypeEnum.PAGE_TYPE_VIP.type)
    }

    abstract fun initViews()

    fun setSpUtils(spUtils: SpUtils) {
        this.spUtils = spUtils
    }

    fun getSpUtils(): SpUtils {
        return spUtils
    }

    fun getVipGoodsList(): ArrayList<VipGoodsModel> {
        return vipGoodsList
    }

    fun setSelectedGoods(goods: VipGoodsModel?) {
        selectedGoods = goods
    }

    fun getSelectedGoods(): VipGoodsModel? {
        return selectedGoods
    }

    fun getActivityStartTime(): Long {
        return activityStartTime
    }

    /**
     * payMethod 2 shows only WeChat and 3 shows only Alipay. Any other value shows both, with
     * WeChat checked.
     */
    fun updatePayChannelViews(viewPayWechat: RadioButton, viewPayAlipay: RadioButton) {
        when (FuncSwitchUtils.payMethod) {
            2 -> {
                viewPayWechat.visibility = View.VISIBLE
                viewPayAlipay.visibility = View.GONE
                viewPayWechat.isChecked = true
            }
            3 -> {
                viewPayWechat.visibility = View.GONE
                viewPayAlipay.visibility = View.VISIBLE
                viewPayAlipay.isChecked = true
            }
            else -> {
                viewPayWechat.visibility = View.VISIBLE
                viewPayAlipay.visibility = View.VISIBLE
                viewPayWechat.isChecked = true
            }
        }
    }

    /**
     * Matches on accName, not on identity, and returns the price of the first entry with the same
     * name. An empty list or no match gives "0". With no selectedGoods, only an entry whose
     * accName is null matches.
     */
    fun getProductPriceByAccount(): String? {
        for (i in vipGoodsList.indices) {
            val goodsInList = vipGoodsList[i]
            if (TextUtils.equals(selectedGoods?.accName, goodsInList.accName)) {
                return goodsInList.productPrice
            }
        }
        return "0"
    }

    abstract fun getPageType(): Int

    /**
     * Read by calcDiscountPrice and by the default start time of getRemainderTime.
     */
    open fun getCoupon(): CouponModel? = null

    /**
     * startPay uses this model only when its couponStartTime is at least 1000.
     */
    open fun getCouponStartTimeModel(): CouponModel? {
        return null
    }

    /**
     * Called by handleVipConfig once selectedGoods is set and before onVipDataLoaded.
     */
    open fun onGoodsReady() {}

    /**
     * Called when the config request fails with an error, whatever the page type.
     */
    open fun onRetentionLoadError(code: Int) {}

    /**
     * Called when the config request returns a code other than 200.
     */
    open fun onVipDataError(code: Int) {}

    /**
     * Called only on the practice page, when doUserEvent1 finds a paid order for a logged-in or
     * VIP user.
     */
    open fun onAlreadyVip() {}

    /** Leaving the page; the VIP centre first offers its exit dialogs. */
    open fun showExitDialog() {
        finish()
    }

    /**
     * Math.random()*9+1 lies in [1, 10), so the middle part runs from 1000 to 9999. Example: 0.5
     * gives 5.5*1000 = 5500, so the code reads "<millis>_5500_<app name>".
     */
    fun generateOrderCode(): String {
        val num = (Math.random() * 9 + 1) * 1000
        return System.currentTimeMillis().toString() + "_" + num.toInt() + "_" + getString(R.string.app_name)
    }

    /**
     * Returns the milliseconds left in the window. pattenType 1 counts from activityStartTime; any
     * other type counts from the coupon start, or 0 with no coupon. Example: pattenTime 600000 and
     * 150000 used gives 450000. Once the window is over, type 1 stores a new start time and type 0
     * calls onRemainderTimeUp. Both return the full pattenTime.
     */
    fun getRemainderTime(pattenTime: Long, pattenType: Int, couponStartTime: Long = getCoupon()?.couponStartTime ?: 0L): Long {
        var start = couponStartTime
        if (pattenType == 1) {
            start = activityStartTime
        }
        val used = System.currentTimeMillis() - start
        if (used < pattenTime) {
            return pattenTime - used
        } else {
            if (pattenType == 1) {
                saveActivityStartTime("key_activity_start_time")
                return pattenTime
            } else {
                onRemainderTimeUp()
                return pattenTime
            }
        }
    }

    /**
     * Called by getRemainderTime when a non-1 window has run out.
     */
    open fun onRemainderTimeUp() {}

    fun calcDiscountPrice(originPrice: String): String {
        if (TextUtils.isEmpty(originPrice)) return ""
        val couponPrice = getCoupon()?.price ?: "0"
        val value = try {
            MoneyCalculator.getInstance(
                originPrice.toDouble(),
                couponPrice.toDouble(),
                2
            )
        } catch (e: Exception) {
            originPrice
        }
        return if (value.isNullOrEmpty() || value.toDouble() < 0) originPrice else value
    }

    fun setTradeState(tradeState: String) {
        this.tradeState = tradeState
    }

    abstract fun getRootView(): View

    /**
     * Decides how messages and loading dialogs are shown.
     */
    fun isDialogPage(): Boolean {
        return getPageType() == PageTypeEnum.PAGE_TYPE_DIALOG_VIP.type || getPageType() == PageTypeEnum.PAGE_TYPE_DIALOG_RETENTION_VIP.type
    }

    /**
     * Non-dialog pages show an info tip on the root view. showToast below uses a fail tip instead.
     */
    fun showMessage(message: String) {
        if (isDialogPage()) {
            ToastUtils.show(message)
        } else {
            showInfoTip(getRootView(), message)
        }
    }

    fun showToast(message: String) {
        if (isDialogPage()) {
            ToastUtils.show(message)
        } else {
            showFailTip(getRootView(), message)
        }
    }

    /**
     * Either dialog may be absent; both are closed so the caller need not know the page kind.
     */
    fun dismissLoadingDialog() {
        if (progressLoadingDialog != null) progressLoadingDialog!!.dismiss()
        dismissProgressDialog()
    }

    /**
     * On other pages a cancelable request replaces any showing progress dialog, and a
     * non-cancelable one shows a new one.
     */
    fun showLoadingDialog(tip: String = "请稍后...", cancelable: Boolean = false) {
        if (isDialogPage()) {
            // On dialog pages the loading dialog is kept in progressLoadingDialog so that
            // dismissLoadingDialog can close it. dismissLoadingDialog also closes the base
            // progress dialog, so it works for both page kinds.
            progressLoadingDialog = ProgressLoadingDialog(activityContext, tip, cancelable)
            progressLoadingDialog!!.show()
        } else {
            if (cancelable) {
                replaceProgressDialog(tip)
            } else {
                showProgressDialog(tip)
            }
        }
    }

    /**
     * Waits off the main thread, then decrements and queries on the main thread, so retryCount and
     * the request are only touched there. lifecycleScope cancels a pending retry when the activity
     * is destroyed.
     */
    fun retryOrderStatus() {
        lifecycleScope.launch(Dispatchers.IO) {
            delay(2000) // 延迟2秒
            withContext(Dispatchers.Main) {
                retryCount--
                queryOrderStatus()
            }
        }
    }

    /**
     * Stops polling for good. "稍后查看" refreshes the user quietly and closes the page. "刷新结果"
     * refreshes with a loading dialog and keeps the page open.
     */
    fun showOrderResultTips() {
        queryEnabled = false
        CommonTipsDialog.showDialog(
            activityContext,
            "温馨提示",
            getString(R.string.text_vip_result_tips),
            "稍后查看",
            rightText = "刷新结果",
            rightTextColor = R.color.app_orange,
            listener = object : CommonTipsDialog.TipListener {
                override fun doLeftEvent(dialog: CommonTipsDialog) {
                    refreshUserInfo(false)
                    finish()
                }

                override fun doRightEvent(dialog: CommonTipsDialog) {
                    refreshUserInfo()
                }
            }
        )
    }

    fun isCouponEnabled(): Boolean {
        return useCoupon
    }

    fun setUseCoupon(useCoupon: Boolean) {
        this.useCoupon = useCoupon
    }

    /**
     * Writes the current time under the given key. activityStartTime is not updated until init
     * runs again.
     */
    fun saveActivityStartTime(key: String) {
        getSpUtils().put(key, System.currentTimeMillis())
    }

    /**
     * On code 200 the goods are handled before the loading dialog closes. Any other code shows the
     * retry dialog and calls onVipDataError. A request error calls onRetentionLoadError instead.
     */
    fun getVipPriceConfig(showDialog: Boolean = true) {
        if (showDialog) {
            dismissLoadingDialog()
            showLoadingDialog()
        }
        val request = RxHttp.postForm("api/queryVipPriceByKey")
        request.add("key", appId)
        request.add("userId", UserManager.getInstance().userId)
        request.add("isNewOld", 1)
        request.add("bullet", "welcome_page")
        request.asClass(VipConfigModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ vipConfigModel ->
                if (vipConfigModel.code == 200) {
                    handleVipConfig(vipConfigModel)
                } else {
                    showVipDataLoadFailed()
                    onVipDataError(10002)
                }
                dismissLoadingDialog()
            }, {
                dismissLoadingDialog()
                showVipDataLoadFailed()
                onRetentionLoadError(10002)
            })
    }

    /**
     * The coupon is taken only when useCoupon is on and its start time is at least 1000.
     * goodsModel defaults to the goods selected when the call is made.
     */
    fun startPay(isWxPay: Boolean, goodsModel: VipGoodsModel? = selectedGoods, cycleType: Int = 0) {
        var model: CouponModel? = null
        if (useCoupon) {
            model = if ((getCouponStartTimeModel()?.couponStartTime ?: 0L) >= 1000L) {
                getCouponStartTimeModel()
            } else {
                null
            }
        }
        // The in-app WeChat order is used only when wxPayMethod is 2. Every other case, WeChat
        // included, goes through the H5 page.
        if (isWxPay && FuncSwitchUtils.wxPayMethod == 2) {
            createWechatOrder(goodsModel, model, cycleType)
        } else {
            launchH5Pay(cycleType, if (isWxPay) "wxpay" else "alipay", goodsModel, model)
        }
    }

    /**
     * Tag 99998 closes the page only for a logged-in user. Tag 99997 only closes the loading
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        if (event.tag == 99998) {
            if (UserManager.getInstance().isLogin) {
                dismissLoadingDialog()
                finish()
            }
        } else if (event.tag == 99997) {
            dismissLoadingDialog()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doUserEvent1(event: UserEvent) {
        dismissLoadingDialog()
        if (getPageType() == PageTypeEnum.PAGE_TYPE_SAVE.type) {
            // Polling is skipped only when the user is logged in, or has a VIP level, and the
            // order is confirmed paid. Otherwise a logged-out user whose order is recorded as
            // SUCCESS gets a message instead of another query.
            if ((!UserManager.getInstance().isLogin && UserManager.getInstance().vipLevel <= 0) || tradeState != "SUCCESS") {
                // Example: a logged-out user with tradeState "SUCCESS" whose orderCode differs
                // from the account gets another status query instead of this toast.
                if (!UserManager.getInstance().isLogin && TextUtils.equals(orderCode, UserManager.getInstance().account) && tradeState == "SUCCESS") {
                    Toast.makeText(this, "请稍后重新登录或联系客服", Toast.LENGTH_SHORT).show()
                } else {
                    showLoadingDialog("正在查询开通结果")
                    queryOrderStatus()
                }
            } else {
                onAlreadyVip()
            }
        } else {
            // Success means a logged-in account whose order the server reports paid. In that case
            // the page returns RESULT_OK and closes.
            if (UserManager.getInstance().isLogin && tradeState == "SUCCESS") {
                Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show()
                // Cleared before the page closes with RESULT_OK.
                Constant.IS_UNLOCK = false
                setResult(RESULT_OK)
                finish()
            } else {
                if (!UserManager.getInstance().isLogin && TextUtils.equals(orderCode, UserManager.getInstance().account) && tradeState == "SUCCESS") {
                    Toast.makeText(this, "请稍后重新登录或联系客服", Toast.LENGTH_SHORT).show()
                } else {
                    showLoadingDialog("正在查询开通结果")
                    queryOrderStatus()
                }
            }
        }
    }

    /**
     * The guards run in order: no order, polling disabled, then retries used up. Only the last one
     * opens the result tips.
     */
    private fun queryOrderStatus() {
        if (orderCode.isEmpty()) {
            dismissLoadingDialog()
            return
        }
        if (!queryEnabled) {
            dismissLoadingDialog()
            return
        }
        if (retryCount <= 0) {
            dismissLoadingDialog()
            showOrderResultTips()
            return
        }

        val request = RxHttp.postForm("orderApi/getOrderStatus")
        request.add("orderNo", orderCode)
        request.add("appId", appId)
        request.add("userId", UserManager.getInstance().userId)
        request.asClass(OrderStatusModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ orderStatusModel ->
                if (orderStatusModel.code == 200) {
                    // Data 2 counts as paid. Setting retryCount to 0 and tradeState to "SUCCESS"
                    // makes the next UserEvent close the page instead of polling.
                    if (orderStatusModel.data == 2) {
                        retryCount = 0
                        tradeState = "SUCCESS"
                        H5PayActivity.isPaying = false
                        refreshUserInfo(false)
                    } else {
                        // Any other status polls again only while H5PayActivity.isPaying is true.
                        // A response code other than 200 does not poll again.
                        if (H5PayActivity.isPaying) {
                            retryOrderStatus()
                        }
                    }
                }
            }, {
                // A failed request always schedules another attempt. retryCount bounds the number
                // of attempts.
                retryOrderStatus()
            })
    }

    /**
     * The loading dialog is shown by default. Calls that must not block the page pass false.
     */
    private fun refreshUserInfo(showLoading: Boolean = true) {
        if (showLoading) {
            showLoadingDialog(cancelable = false)
        }
        UserManager.getInstance().refreshUserInfo()
    }

    /**
     * "重试" requests the config again without a loading dialog. The left button closes the page.
     */
    private fun showVipDataLoadFailed() {
        CommonTipsDialog.showDialog(
            activityContext,
            content = "会员数据加载失败",
            rightText = "重试",
            listener = object : CommonTipsDialog.TipListener {
                override fun doLeftEvent(dialog: CommonTipsDialog) {
                    finish()
                }

                override fun doRightEvent(dialog: CommonTipsDialog) {
                    getVipPriceConfig(false)
                }
            }
        )
    }

    private fun handleVipConfig(bean: VipConfigModel) {
        // Stores the fresh response in the cache, which the dialog page reads in init.
        VipConfigCache.getInstance(bean)
        bean.getIsWechatAppPay()
        bean.getIsAliAppPay()
        vipGoodsList.clear()
        vipGoodsList.addAll(bean.obj)
        // With an empty list neither onGoodsReady nor onVipDataLoaded is called.
        if (vipGoodsList.isEmpty()) {
            showVipDataLoadFailed()
        } else {
            // The loop does not break, so the last goods with isSelect 1 wins. If none is marked,
            // a goods already selected stays selected; otherwise the first goods is used.
            for (i in vipGoodsList.indices) {
                val goodsModel = vipGoodsList[i]
                if (goodsModel.isSelect == 1) {
                    selectedGoods = vipGoodsList[i]
                }
            }
            if (selectedGoods == null) selectedGoods = vipGoodsList[0]
            onGoodsReady()
            onVipDataLoaded(10002)
        }
    }

    abstract fun onVipDataLoaded(code: Int)

    /**
     * Appends the currency sign, sets font size 11 with the flag true, then appends the price.
     */
    fun buildPriceSpan(price: String): SpannableStringBuilder {
        val spanBuilder = SpanUtils()
        spanBuilder.append("¥")
        spanBuilder.setFontSize(11, true)
        spanBuilder.append(price)
        return spanBuilder.create()
    }

    /**
     * Each launch makes a new order code. The URL carries the same fields that createWechatOrder
     * sends as form fields. A missing coupon is sent as -1.
     */
    fun launchH5Pay(cycleType: Int, type: String, goodsModel: VipGoodsModel?, couponModel: CouponModel?) {
        payType = type
        orderCode = generateOrderCode()

        val userInfoBean = UserManager.getInstance().user
        val goodsName = StringBuilder()
            .append(goodsModel?.accName)
            .append('-')
            .append(getString(R.string.app_name))
            .toString()

        val note = StringBuilder().append(goodsName).append("-v353").toString()

        val url = StringBuilder()
            .append(ServerConfig.BASE_URL)
            .append("wxPayOnConfig/viewNewOnLoading?")
            .append("code=").append(orderCode)
            .append("&name=").append(goodsName)
            .append("&remark=").append(note)
            .append("&appid=").append(appId)
            .append("&username=").append(userInfoBean.username)
            .append("&userid=").append(userInfoBean.id)
            .append("&priceType=").append(cycleType)
            .append("&vipPriceId=").append(goodsModel?.id)
            .append("&bsVipRetentionId=").append(couponModel?.couponId ?: -1L)
            .append("&type=").append(payType)
            .toString()

        // Polling is re-armed with three tries after the H5 page is started. Its result arrives
        // later through turnH5PayLauncher.
        turnH5PayLauncher.launch(H5PayActivity.getPayIntent(activityContext, url, payType))
        queryEnabled = true
        retryCount = 3
    }

    /**
     * Unlike launchH5Pay, this leaves queryEnabled and retryCount as they are. Verification here
     * goes through a separate status endpoint.
     */
    fun createWechatOrder(goodsModel: VipGoodsModel?, couponModel: CouponModel?, patternType: Int) {
        val userInfoBean = UserManager.getInstance().user
        val goodsName = StringBuilder()
            .append(goodsModel?.accName)
            .append('-')
            .append(getString(R.string.app_name))
            .toString()
        val note = StringBuilder().append(goodsName).append("-v353").toString()

        showLoadingDialog("支付请求中...")
        orderCode = generateOrderCode()
        val request = RxHttp.postForm("wxPayOnConfig/createOrderOnPackageName")
        request.add("code", orderCode)
        request.add("name", goodsName)
        request.add("remark", note)
        request.add("appid", appId)
        request.add("username", userInfoBean.username)
        request.add("userid", userInfoBean.id)
        request.add("priceType", patternType)
        request.add("vipPriceId", goodsModel?.id)
        request.add("bsVipRetentionId", couponModel?.couponId ?: -1L)
        request.add("type", "wxpay")
        request.asClass(WechatAppPayResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp ->
                if (resp.code == 200) {
                    dismissLoadingDialog()
                    if (resp.data != null) {
                        // The response data is serialized back to JSON for WechatPayTools.doWXPay,
                        // together with the appId from the response.
                        WechatPayTools.doWXPay(activityContext, resp.data.appId, GsonUtil.toJson(resp.data), object : OnRequestListener {
                            override fun onCallback(status: Int, tag: String?) {
                                // Only status 0 goes on to verify the order. Statuses 1 to 4 and
                                // any other value close the loading dialog and show their own
                                // message.
                                when (status) {
                                    0 -> {
                                        dismissLoadingDialog()
                                        showLoadingDialog()
                                        val requestStatus = RxHttp.postForm("wxPayOnConfig/queryOrderStatusOnPackageName")
                                        requestStatus.add("orderCode", orderCode)
                                        // RxLife is bound to this@BasePayActivity because a plain
                                        // this here would be the listener object.
                                        requestStatus.asClass(WechatOrderStatusResp::class.java)
                                            .to(RxLife.toMain(this@BasePayActivity))
                                            .subscribe({ resp ->
                                                if (resp.code == 200 && resp.data != null) {
                                                    dismissLoadingDialog()
                                                    // Stored before the user refresh so that
                                                    // doUserEvent1 can see "SUCCESS" and close the page.
                                                    setTradeState(resp.data.trade_state)
                                                    if (resp.data.trade_state == "SUCCESS") {
                                                        showLoadingDialog(cancelable = false)
                                                        UserManager.getInstance().refreshUserInfo()
                                                    } else {
                                                        showMessage("验证失败，请联系客服")
                                                    }
                                                } else {
                                                    dismissLoadingDialog()
                                                    showMessage("验证失败，请联系客服")
                                                }
                                            }, {
                                                dismissLoadingDialog()
                                                showMessage("验证失败，请联系客服")
                                            })
                                    }
                                    1 -> {
                                        dismissLoadingDialog()
                                        showMessage("未安装微信或微信版本过低")
                                    }
                                    2 -> {
                                        dismissLoadingDialog()
                                        showMessage("参数错误")
                                    }
                                    3 -> {
                                        dismissLoadingDialog()
                                        showMessage("支付失败")
                                    }
                                    4 -> {
                                        dismissLoadingDialog()
                                        showMessage("支付取消")
                                    }
                                    else -> {
                                        dismissLoadingDialog()
                                        showMessage("支付其他原因失败")
                                    }
                                }
                            }
                        })
                    } else {
                        showMessage("数据为空")
                    }
                } else {
                    dismissLoadingDialog()
                    // Example: an empty msg gives "请求失败！". The msg "x" gives "请求失败：x".
                    showMessage("请求失败" + (if (TextUtils.isEmpty(resp.msg)) "！" else "：" + resp.msg))
                }
            }, {
                dismissLoadingDialog()
                showMessage("请求失败！！！")
            })
    }
}
