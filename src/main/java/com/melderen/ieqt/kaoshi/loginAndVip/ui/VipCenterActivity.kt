/*
 * Drives the membership purchase screen: it shows the goods list, the benefit images, coupon and
 * activity countdowns, the price texts and the purchase-agreement line, and starts payment.
 * initViews builds the two lists and the agreement text, so it has to run before the data
 * callbacks. The base class then reports loads through onVipDataLoaded or onVipDataError and
 * coupon state through updateCouponDisplay. Two pieces of view state are shared between methods:
 * the selected flag of buyNow is the agreement checkbox that buyVip reads, and the tag on
 * tvCouponDesc decides whether tapping the coupon row claims a coupon. The two countdown views are
 * restarted by several methods and are stopped in onDestroy.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.activity.PrivacyActivity
import com.melderen.ieqt.kaoshi.dialog.BuyExitCouponTipsDialog
import com.melderen.ieqt.kaoshi.dialog.BuyExitTipsDialog
import com.melderen.ieqt.kaoshi.dialog.BuyProtocolTipDialog
import com.melderen.ieqt.kaoshi.loginAndVip.model.CouponModel
import com.melderen.ieqt.kaoshi.loginAndVip.model.VipGoodsModel
import com.melderen.ieqt.kaoshi.util.SpanUtils
import com.melderen.ieqt.kaoshi.view.countdowntime.CountDownTimerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity
import lib.base.app.core.user.UserUtils
import common.ui.base.base.extension.view.ClickUtils
import com.melderen.ieqt.kaoshi.adapter.VipPriceConfigAdapter as VipConfigAdapter
import com.melderen.ieqt.kaoshi.adapter.VipContentAdapter

class VipCenterActivity : BaseVipActivity() {
    /**
     * Created in initVipConfigList; onVipDataLoaded reads it, so a load callback that arrived
     * before initViews would throw on this lateinit.
     */
    lateinit var mVipConfigAdapter: VipConfigAdapter
    lateinit var mVipContentAdapter: VipContentAdapter

    /**
     * Picks one of three coupon states: no model, a model whose couponStartTime is zero or less,
     * and an active coupon. Every path ends by refreshing the original-price line.
     */
    override fun updateCouponDisplay(model: CouponModel?) {
        // 优惠券提示
        if (model == null) {
            // 隐藏优惠券
            findViewById<View>(R.id.viewCoupon).visibility = View.GONE
            // A tag of 1 makes a tap on viewCoupon do nothing in vipBtnClick; a tag of 0 lets that
            // tap claim a coupon.
            findViewById<TextView>(R.id.tvCouponDesc).text = "${getSelectedGoods()?.accName}暂无优惠券"
            findViewById<TextView>(R.id.tvCouponDesc).tag = 1
            resetCouponPrice()
        } else {
            // A start time of zero or less is handled as no usable coupon, even though a model
            // exists.
            if (model.couponStartTime <= 0) {
                // 没有找到有效优惠券
                findViewById<View>(R.id.viewCoupon).visibility = View.VISIBLE
                // Logged-in users only see a no-coupon note. Logged-out users get a prompt with
                // tag 0, so a tap on the row calls activateCoupon.
                if (UserUtils.getInstance().isLogin) {
                    findViewById<TextView>(R.id.tvCouponDesc).text =
                        "${getSelectedGoods()?.accName}暂无优惠券"
                    findViewById<TextView>(R.id.tvCouponDesc).tag = 1
                } else {
                    findViewById<TextView>(R.id.tvCouponDesc).text = "点击领取优惠劵，最高享0元购"
                    findViewById<TextView>(R.id.tvCouponDesc).tag = 0
                }
                resetCouponPrice()
            } else {
                // 查看有效优惠券
                findViewById<View>(R.id.viewCoupon).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCouponDesc).text =
                    "${model.getVipValueByValue()}优惠券立减${model.price}"
                findViewById<TextView>(R.id.tvCouponDesc).tag = 1
                // 计算商品优惠价格
                var accPrice: String? = getProductPriceByAccount()
                // A missing account price is passed as an empty string, and calcDiscountPrice
                // decides the result for it.
                accPrice = calcDiscountPrice(accPrice ?: "")
                findViewById<TextView>(R.id.tvTotalPrice).text = buildPriceSpan(accPrice)
                // 显示倒计时
                findViewById<LinearLayout>(R.id.viewTimeTip).visibility = View.VISIBLE
                // startCouponCountDown only uses this value as a gate; it recomputes the duration
                // from the coupon model.
                val downTimeMills: Long = getCouponModel()?.getDownTimeMills() ?: 0
                startCouponCountDown(
                    downTimeMills,
                    findViewById(R.id.downTimeViewTip)
                )
                // The fixed fallback text is used when no goods are selected or the coupon has no
                // retContent.
                if (getSelectedGoods() == null || TextUtils.isEmpty(model.retContent)) {
                    findViewById<TextView>(R.id.tvCouponTimeTip).text = "距离优惠结束仅剩"
                } else {
                    findViewById<TextView>(R.id.tvCouponTimeTip).text = model.retContent
                }
            }
        }

        showOriginalPrice(getSelectedGoods()?.productOriginalPrice ?: "")
    }

    override fun getPageType(): Int {
        // Returns the VIP page type from BasePayActivity's enum.
        return BasePayActivity.PageTypeEnum.PAGE_TYPE_VIP.type
    }

    /**
     * 权益列表 初始化设置
     */
    fun initVipContentList() {
        // The benefit list is a vertical list of local images, shown in the order they are added
        // below.
        mVipContentAdapter = VipContentAdapter()
        val carouselLayoutManager = LinearLayoutManager(this)
        carouselLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rvVipContent).layoutManager = carouselLayoutManager
        findViewById<RecyclerView>(R.id.rvVipContent).adapter = mVipContentAdapter
        val avatarList: MutableList<Int> = ArrayList()
        avatarList.add(R.mipmap.vip_right_6)
        avatarList.add(R.mipmap.vip_right_1)
        avatarList.add(R.mipmap.vip_right_2)
        avatarList.add(R.mipmap.vip_right_3)
        avatarList.add(R.mipmap.vip_right_4)
        avatarList.add(R.mipmap.vip_right_5)
        mVipContentAdapter.setList(avatarList)
    }

    /**
     * Guards run in order: rapid repeat tap, existing member with vipType "0", no payment radio
     * checked, and empty price. Only after all of them does it pay or ask for agreement. The goods
     * default is evaluated at each call, so it is the selection current at that moment.
     */
    fun buyVip(price: String?, goods: VipGoodsModel? = getSelectedGoods()) {
        if (ClickUtils.isFastClick()) {
            return
        }
        // 已经是永久会员
        if (UserUtils.getInstance().isVip && UserUtils.getInstance().vipType == "0") {
            showInfoTip(findViewById(R.id.topBar), "您已经是永久会员了")
            return
        }
        // 检查支付方式选择
        if (!findViewById<RadioButton>(R.id.rbWechat).isChecked && !findViewById<RadioButton>(R.id.rbAlipay).isChecked) {
            showInfoTip(findViewById(R.id.topBar), "请选择支付方式")
            return
        }
        // 检查会员数据是否加载完成
        if (price.isNullOrEmpty()) {
            showToast("会员数据加载失败")
            return
        }
        // The buyNow selected flag is the agreement state that the first span in initAgreementText
        // toggles.
        if (findViewById<TextView>(R.id.buyNow).isSelected) {
            // 已经勾选
            startPay(
                findViewById<RadioButton>(R.id.rbWechat).isChecked,
                goods
            )
        } else {
            // 未勾选
            mContext.let {
                // Without agreement, the dialog's doBuy marks the agreement as accepted and then
                // starts the same payment.
                BuyProtocolTipDialog.showDialog(
                    it,
                    object : BuyProtocolTipDialog.TipListener {
                        @SuppressLint("CheckResult")
                        override fun doBuy() {
                            findViewById<TextView>(R.id.buyNow).isSelected = true
                            // 去购买
                            this@VipCenterActivity.startPay(
                                findViewById<RadioButton>(R.id.rbWechat).isChecked,
                                goods
                            )
                        }
                    })
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun showOriginalPrice(originalPrice: String?) {
        // 显示原价
        if (getCouponModel() == null || !isCouponEnabled()) {
            if (!TextUtils.isEmpty(originalPrice)) {
                findViewById<TextView>(R.id.tvOriginPrice).text = "原价¥$originalPrice"
                findViewById<TextView>(R.id.tvOriginPrice).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.vip_origin_price
                    )
                )
                findViewById<TextView>(R.id.tvOriginPrice).paintFlags =
                    findViewById<TextView>(R.id.tvOriginPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                findViewById<View>(R.id.tvOriginPrice).visibility = View.VISIBLE
            } else {
                // An empty original price hides the line, and only when no coupon applies.
                findViewById<View>(R.id.tvOriginPrice).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.tvOriginPrice).text =
                "优惠券：" + getCouponModel()?.retContent
            findViewById<TextView>(R.id.tvOriginPrice).setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.vip_coupon_text
                )
            )
            findViewById<TextView>(R.id.tvOriginPrice).paintFlags =
                findViewById<TextView>(R.id.tvOriginPrice).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            findViewById<View>(R.id.tvOriginPrice).visibility = View.VISIBLE
        }
    }

    /**
     * Non-members who have coupons get the coupon dialog, non-members without coupons get the
     * plain VIP dialog, and members go straight to the base exit behaviour.
     */
    override fun showExitDialog() {
        // 非会员并且有优惠券
        if (!UserUtils.getInstance().isVip) {
            if (getVipActivityModel().couponList != null && !getVipActivityModel().couponList.isNullOrEmpty()) {
                // Passes the activity countdown's current remaining milliseconds, so the dialog
                // can show the same time left.
                BuyExitCouponTipsDialog.showDialog(
                    mContext,
                    getVipActivityModel(),
                    findViewById<CountDownTimerView>(R.id.downTimeView).currentMills,
                    object : BuyExitCouponTipsDialog.VipTipListener {
                        override fun doClose() {
                            // Closing falls back to the base class exit handling.
                            super@VipCenterActivity.showExitDialog()
                        }

                        override fun doBuy() {
                            showSuccessTip(findViewById(R.id.topBar), "优惠券已领取")
                            // Buying from this dialog claims the coupon instead of starting a
                            // payment.
                            activateCoupon()
                        }
                    })
            } else {
                BuyExitTipsDialog.showVipDialog(
                    mContext,
                    object : BuyExitTipsDialog.VipTipListener {
                        override fun doClose() {
                            super@VipCenterActivity.showExitDialog()
                        }

                        override fun doBuy() {
                            super.doBuy()
                        }
                    }
                )
            }
        } else {
            super.showExitDialog()
        }
    }

    override fun getRootView(): View {
        // The top bar serves as the root view, and showInfoTip and showSuccessTip also anchor to
        // it.
        return findViewById<QMUITopBarLayout>(R.id.topBar)
    }

    /**
     * The banner and the countdown strip are shown or hidden together. The coupon time tip is only
     * forced hidden, because when shown its visibility stays with the coupon logic.
     */
    fun setCountDownVisible(visible: Boolean = false) {
        findViewById<LinearLayout>(R.id.viewCountDown).visibility =
            if (visible) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.ivVipBanner).visibility =
            if (visible) View.VISIBLE else View.GONE
        if (!visible) {
            findViewById<LinearLayout>(R.id.viewTimeTip).visibility =
                if (visible) View.VISIBLE else View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onVipDataLoaded(code: Int) {
        // Codes not listed here are ignored.
        when (code) {
            10001 -> {
                // 显示活动倒计时
                if (getActivityConfig().getDownTimeMills() <= 0) {
                    setCountDownVisible(false)
                } else {
                    setCountDownVisible(true)
                    // Mode 1 of getRemainderTime is used for the activity timer; the coupon timer
                    // uses mode 2.
                    val remainderTime =
                        getRemainderTime(getActivityConfig().getDownTimeMills(), 1)
                    // 优惠券时间
                    val couponWarningTime: Long =
                        getCouponModel()?.getDownTimeMills() ?: 0
                    // 活动结束时间
                    bindDownTimer(remainderTime, findViewById(R.id.downTimeView))
                    // 开启优惠券倒计时
                    startCouponCountDown(
                        couponWarningTime,
                        findViewById(R.id.downTimeViewTip)
                    )
                    // 加载banner
                    Glide.with(this)
                        .load(getActivityConfig().saleBanner)
                        .placeholder(R.mipmap.vip_banner_default)
                        .error(R.mipmap.vip_banner_default)
                        .into(findViewById<ImageView>(R.id.ivVipBanner))
                    // 加载头部背景
                    Glide.with(this)
                        .load(getActivityConfig().backgroundUrl)
                        .placeholder(R.mipmap.vip_top_bg_default)
                        .error(R.mipmap.vip_top_bg_default)
                        .into(findViewById<ImageView>(R.id.ivTopBackground))
                    // 加载活动背景图
                    Glide.with(mContext)
                        .asBitmap()
                        .error(R.mipmap.vip_activity_default)
                        .load(getActivityConfig().imageUrl)
                        .into(object : SimpleTarget<Bitmap>() {
                            // The activity image becomes the countdown strip background. When
                            // loading fails, no background is set here, because onResourceReady is
                            // not called.
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                val drawable: BitmapDrawable = BitmapDrawable(resources, resource)
                                findViewById<LinearLayout>(R.id.viewCountDown).background = drawable
                            }
                        })
                    // A full-width colon is appended, so activeName "A" shows as "A：".
                    findViewById<TextView>(R.id.tvActivityTitle).text = "${getActivityConfig().activeName}："
                    showOriginalPrice(getSelectedGoods()?.productOriginalPrice ?: "")
                }
            }

            10002 -> {
                mVipConfigAdapter.setList(getVipGoodsList())
                // 设置默认选中
                for ((i, item) in getVipGoodsList().iterator().withIndex()) {
                    if (item.isSelect == 1) {
                        mVipConfigAdapter.selectedPosition = i
                    }
                }
                showOriginalPrice(getSelectedGoods()?.productOriginalPrice ?: "")
            }
        }
    }

    /**
     * Stops the activity timer before restarting. When it finishes, the price config and the
     * activity config are both fetched again, so the screen refreshes itself at the end of the
     * activity.
     */
    fun bindDownTimer(remainderTime: Long, view: CountDownTimerView) {
        findViewById<CountDownTimerView>(R.id.downTimeView).cancelDownTimer()
        view.setDownTime(remainderTime)
        view.setDownTimerListener {
            getVipPriceConfig()
            refreshActivityConfig()
        }
        view.startDownTimer()
    }

    override fun onVipDataError(errorCode: Int) {
        when (errorCode) {
            // 数据加载失败
            10001 -> {
                // A failed activity load hides the countdown, the banner and the coupon tip. Other
                // error codes change nothing.
                setCountDownVisible(false)
            }
        }
    }

    /**
     * The goods list is horizontal. A tap updates the adapter highlight, the selected goods, the
     * price texts and then onGoodsReady, in that order.
     */
    fun initVipConfigList() {
        mVipConfigAdapter = VipConfigAdapter()
        val carouselLayoutManager = LinearLayoutManager(this)
        carouselLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rvVipConfig).layoutManager = carouselLayoutManager
        findViewById<RecyclerView>(R.id.rvVipConfig).adapter = mVipConfigAdapter
        mVipConfigAdapter.setOnItemClickListener { adapter, view, position ->
            mVipConfigAdapter.selectedPosition = position
            setSelectedGoods(mVipConfigAdapter.getItem(position))
            // Shows the plain product price; coupon discounts are applied only through
            // updateCouponDisplay.
            findViewById<TextView>(R.id.tvTotalPrice).text =
                buildPriceSpan(getSelectedGoods()?.productPrice ?: "")
            showOriginalPrice(getSelectedGoods()?.productOriginalPrice ?: "")
            onGoodsReady()
        }
    }

    /**
     * Both countdowns are cancelled before the base teardown. The safe calls cover views that are
     * not found.
     */
    override fun onDestroy() {
        findViewById<CountDownTimerView>(R.id.downTimeView)?.cancelDownTimer()
        findViewById<CountDownTimerView>(R.id.downTimeViewTip)?.cancelDownTimer()
        super.onDestroy()
    }

    /**
     * 开启优惠券提示倒计时
     */
    fun startCouponCountDown(downTimeMills: Long, view: CountDownTimerView) {
        // The tip timer starts only when the argument is positive, coupons are enabled and the
        // coupon has a positive start time. Otherwise nothing happens, and a tip timer that is
        // already running keeps running.
        if (downTimeMills > 0 && isCouponEnabled() && (getCouponModel()?.couponStartTime ?: 0L) > 0L) {
            findViewById<CountDownTimerView>(R.id.downTimeViewTip).cancelDownTimer()
            view.setDownTime(
                getRemainderTime(
                    getCouponModel()?.getDownTimeMills() ?: 0,
                    2,
                    getCouponModel()?.couponStartTime ?: 0
                )
            )
            view.setDownTimerListener {
                // When the tip time runs out, control passes to onRemainderTimeUp.
                onRemainderTimeUp()
            }
            view.startDownTimer()
        }
    }

    /**
     * 重置显示
     */
    fun resetCouponPrice() {
        // Restores the undiscounted account price and removes the coupon countdown, which undoes
        // the active-coupon branch of updateCouponDisplay.
        findViewById<TextView>(R.id.tvTotalPrice).text =
            buildPriceSpan(getProductPriceByAccount().toString())
        findViewById<LinearLayout>(R.id.viewTimeTip).visibility = View.GONE
        findViewById<CountDownTimerView>(R.id.downTimeViewTip).cancelDownTimer()
    }

    override fun initViews() {
        // The base setup runs first, before any view lookups below.
        super.initViews()
        // 设置 TopBar 完全透明
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .setTitle("会员中心")
            .setTextColor(Color.BLACK)
        // The back button goes through showExitDialog, so leaving can show a retention dialog
        // first.
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addLeftBackImageButton()
            .setOnClickListener { showExitDialog() }
        // An alpha of 0 makes the top bar background fully transparent, as the comment above says.
        findViewById<QMUITopBarLayout>(R.id.topBar).setBackgroundAlpha(0)
        initVipConfigList()
        initVipContentList()
        initAgreementText()
        val wexin = findViewById<RadioButton>(R.id.rbWechat)
        val ali = findViewById<RadioButton>(R.id.rbAlipay)
        // The base class receives both payment radios to set up the payment channels.
        updatePayChannelViews(wexin, ali)
    }

    @SuppressLint("SetTextI18n")
    fun vipBtnClick(view: View) {
        if (view == findViewById<ConstraintLayout>(R.id.openVip)) {
            buyVip(getProductPriceByAccount())
        } else if (view == findViewById<ImageView>(R.id.ivVipBanner)) {
            // The banner starts a purchase only when activeType is 3. It then buys the first goods
            // at that goods' own price, not at the current selection.
            if (getActivityConfig().activeType != 3) {
                return
            }
            if (getVipGoodsList().isEmpty() || getVipGoodsList().size <= 0) {
                showInfoTip(findViewById(R.id.topBar), "会员数据加载失败")
                return
            }
            buyVip(getVipGoodsList()[0].productPrice, getVipGoodsList()[0])
        } else if (view == findViewById<TextView>(R.id.buyNow)) {
            // A tap on the agreement line itself also opens the agreement page, using 2 as its
            // argument.
            PrivacyActivity.start(this, 2)
        } else if (view == findViewById<ConstraintLayout>(R.id.viewCoupon)) {
            if (ClickUtils.isFastClick()) {
                return
            }
            // 领取优惠券/可使用
            if (findViewById<TextView>(R.id.tvCouponDesc).tag == 1) {
                return
            }
            showSuccessTip(findViewById(R.id.topBar), "优惠券已领取")
            // 激活优惠券
            activateCoupon()
        }
    }

    fun initAgreementText() {
        val highLight = Color.parseColor("#723B1B")
        // Builds "请阅读并同意《购买协议》" from two clickable spans: the first part toggles the agreement
        // flag, and the bracketed title opens the agreement page.
        val builder: SpanUtils = SpanUtils()
        builder.append("请阅读并同意")
        builder.setClickSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    findViewById<TextView>(R.id.buyNow).setSelected(!findViewById<TextView>(R.id.buyNow).isSelected)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#969696")
                }
            }
        )
        builder.append("《购买协议》")
        builder.setForegroundColor(highLight)
        builder.setClickSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    PrivacyActivity.start(mContext, 2)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#723B1B")
                    ds.isUnderlineText = false
                }
            }
        )
        findViewById<TextView>(R.id.buyNow).text = builder.create()
        // LinkMovementMethod is needed for the ClickableSpans to receive taps. The transparent
        // highlight keeps a tapped span from being tinted.
        findViewById<TextView>(R.id.buyNow).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.buyNow).highlightColor = Color.TRANSPARENT
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip_center
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Logged-out users are sent to the login entry with true instead of to this screen.
            if (UserUtils.getInstance().isLogin) {
                context.startActivity<VipCenterActivity>()
            } else {
                LoginIndexActivity.start(context, true)
            }
        }
    }
}
