/*
 * Shows a full-screen VIP purchase sheet on top of BasePayActivity, where the user picks goods
 * from a horizontal list and a WeChat or Alipay method, then the chosen goods go to startPay.
 * Selection state is held in view flags rather than fields: buyNow's isSelected records agreement
 * to the purchase terms, and ivWechat/ivAlipay isSelected record the payment method. initViews
 * builds the adapter that onVipDataLoaded later fills. For non-VIP users, back presses and the
 * close icon go through doOnBackPressed, which shows a retention screen or an exit tips dialog
 * before the page closes.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.ui

import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.sheet.adapter.VipGoodsAdapter
import lib.base.app.core.user.UserUtils
import common.ui.base.base.extension.view.ClickUtils
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.activity.PrivacyActivity
import com.melderen.ieqt.kaoshi.dialog.BuyExitTipsDialog
import com.melderen.ieqt.kaoshi.dialog.BuyProtocolTipDialog
import com.melderen.ieqt.kaoshi.loginAndVip.model.VipGoodsModel
import com.melderen.ieqt.kaoshi.util.SpanUtils
import androidx.core.content.ContextCompat as ColorUtils

class VipPayActivity : BasePayActivity() {
    /**
     * Set once tryPay passes all its checks, and never cleared in this class; doOnBackPressed
     * reads it to choose the retention screen over the plain exit dialog.
     */
    var mBuyAttempted: Boolean = false

    override fun getPageType(): Int {
        return BasePayActivity.PageTypeEnum.PAGE_TYPE_DIALOG_VIP.type
    }

    fun setupAgreementText() {
        //同意TextView设置点击事件
        val spanUtils: SpanUtils = SpanUtils()
        spanUtils.append("我已阅读并同意")
        // Tapping the leading phrase toggles buyNow's selected flag, which tryPay treats as the
        // user's agreement.
        spanUtils.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                findViewById<TextView>(R.id.buyNow).isSelected =
                    !findViewById<TextView>(R.id.buyNow).isSelected
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ColorUtils.getColor(mContext, R.color.common_vip_tips)
            }
        })
        spanUtils.append("《购买协议》")
        spanUtils.setForegroundColor(ColorUtils.getColor(mContext, R.color.common_red_tips))
        spanUtils.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.start(mContext, 2)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ColorUtils.getColor(mContext, R.color.common_red_tips)
                // Keeps the agreement link coloured but without the default underline.
                ds.isUnderlineText = false
            }
        })
        findViewById<TextView>(R.id.buyNow).text = spanUtils.create()
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        findViewById<TextView>(R.id.buyNow).movementMethod = LinkMovementMethod.getInstance()
        // Hides the highlight that a tapped span would otherwise show.
        findViewById<TextView>(R.id.buyNow).highlightColor = Color.TRANSPARENT
    }

    /**
     * The default selectedGoods is read at call time, and the protocol dialog's callback uses that
     * same value even if the selection changes later.
     */
    fun tryPay(data: String?, selectedGoods: VipGoodsModel? = getSelectedGoods()) {
        // The guards run in order and each one stops the purchase, so a rapid second tap is
        // dropped before any message is shown.
        if (ClickUtils.isFastClick()) {
            return
        }
        if (UserUtils.getUserManager().isVip) {
            showMessage("您已经是会员了")
            return
        }

        // vipBtnClick keeps at most one icon selected, so both false means no method is chosen.
        if (!findViewById<ImageView>(R.id.ivAlipay).isSelected && !findViewById<ImageView>(R.id.ivWechat).isSelected) {
            showMessage("请选择支付方式")
            return
        }

        // Only the emptiness of data is checked; it is not passed on to startPay.
        if (data.isNullOrEmpty()) {
            showToast("会员数据加载失败")
            return
        }

        // Set before the agreement branch, so cancelling the protocol dialog still counts as an
        // attempt.
        mBuyAttempted = true
        if (findViewById<TextView>(R.id.buyNow).isSelected) {
            // Passes the WeChat flag; when it is false, the check above means Alipay is the
            // selected method.
            startPay(findViewById<ImageView>(R.id.ivWechat).isSelected, selectedGoods)
        } else {
            BuyProtocolTipDialog.showDialog(
                mContext,
                object : BuyProtocolTipDialog.TipListener {
                    override fun doBuy() {
                        // Marks agreement so later taps go straight to payment without the dialog.
                        findViewById<TextView>(R.id.buyNow).isSelected = true
                        startPay(
                            findViewById<ImageView>(R.id.ivWechat).isSelected,
                            selectedGoods
                        )
                    }
                })
        }
    }

    /**
     * Accessing this before setupVipList has run, for example from onVipDataLoaded, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vipGoodsAdapter: VipGoodsAdapter

    fun setupVipList() {
        vipGoodsAdapter = VipGoodsAdapter()

        val lm = LinearLayoutManager(this)
        lm.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rvVipConfig).layoutManager = lm
        findViewById<RecyclerView>(R.id.rvVipConfig).adapter = vipGoodsAdapter

        // An item tap highlights it, stores it in the base class as the goods to buy, and rebuilds
        // the agreement text.
        vipGoodsAdapter.setOnItemClickListener { _, _, position ->
            vipGoodsAdapter.selectPosition(position)

            setSelectedGoods(vipGoodsAdapter.getItem(position) as VipGoodsModel)
            // Re-setting the span text leaves buyNow's selected flag, and so the agreement,
            // unchanged.
            setupAgreementText()
        }

    }

    override fun doOnBackPressed() {
        if (UserUtils.getUserManager().isVip) {
            super.doOnBackPressed()
        } else {
            // The retention screen needs an attempted buy and selected goods with a non-empty
            // zPrice; returning here skips the base back handling, so the page stays open.
            if (mBuyAttempted && getSelectedGoods() != null && !TextUtils.isEmpty(getSelectedGoods()?.zPrice)) {
                BuyExitRetentionDialogActivity.startActivity(
                    mContext,
                    getSelectedGoods()
                )
                return
            }
            BuyExitTipsDialog.showVipDialog(mContext, object :
                BuyExitTipsDialog.VipTipListener {
                override fun doClose() {
                    // The qualified super call runs the base back handling directly instead of
                    // this override, so the exit dialog is not shown again.
                    super@VipPayActivity.doOnBackPressed()
                }
            })
        }
    }

    override fun getRootView(): View {
        return findViewById<ConstraintLayout>(R.id.topBar)
    }

    override fun onVipDataLoaded(what: Int) {
        if (what == 10002) {
            vipGoodsAdapter.setList(getVipGoodsList())
            //恢复默认选中的商品
            for ((index, item) in getVipGoodsList().withIndex()) {
                if (item.isSelect == 1) {
                    vipGoodsAdapter.selectPosition(index)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_vip
    }

    override fun initViews() {
        // Stretches the window to match the parent in both directions.
        val layoutParams: WindowManager.LayoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            doOnBackPressed()
        }
        findViewById<TextView>(R.id.tvVipDesc).text =
            "开通" + resources.getString(R.string.app_name) + "会员享如下5大权益"
        // WeChat is the preselected payment method.
        findViewById<ImageView>(R.id.ivWechat).isSelected = true

        setupAgreementText()
        // Must run after setupAgreementText, which fills buyNow, and creates the adapter that item
        // clicks and onVipDataLoaded use.
        setupVipList()
    }

    /**
     * Compares the clicked view with each known view in turn; a view that matches none of them
     * does nothing.
     */
    fun vipBtnClick(view: View) {
        if (view == findViewById<LinearLayout>(R.id.viewWechat)) {
            findViewById<ImageView>(R.id.ivWechat).isSelected = true
            findViewById<ImageView>(R.id.ivAlipay).isSelected = false
        } else if (view == findViewById<LinearLayout>(R.id.viewAlipay)) {
            findViewById<ImageView>(R.id.ivWechat).isSelected = false
            findViewById<ImageView>(R.id.ivAlipay).isSelected = true
        } else if (view == findViewById<TextView>(R.id.openVip)) {
            // Passes the account price as data; the goods default to getSelectedGoods().
            tryPay(getProductPriceByAccount())
        } else if (view == findViewById<TextView>(R.id.tvGoVip)) {
            VipCenterActivity.start(mContext)
            finish()
        }
    }

    override fun finish() {
        super.finish()
        // Plays the sheet's exit animation when the page closes, including through the finish call
        // in vipBtnClick.
        overridePendingTransition(R.anim.stay, R.anim.melderen_anim_action_sheet_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Slides the sheet in while the page underneath stays in place.
        overridePendingTransition(R.anim.melderen_anim_action_sheet_enter, R.anim.stay)
    }
}
