/*
 * Shows a full-screen retention offer for the VIP goods item passed in the intent, with a
 * one-minute countdown and an Alipay or WeChat payment choice. initViews builds the goods list,
 * the agreement text and the countdown. When the timer expires, the screen closes unless the user
 * has picked a payment method or tried to buy, in which case the timer restarts. Buying goes
 * through startPay, which runs its checks in order before calling the inherited payment routine.
 * Closing goes through exitDialog, which stops the timer, posts an event and finishes.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.activity.PrivacyActivity
import com.melderen.ieqt.kaoshi.dialog.BuyProtocolTipDialog
import com.melderen.ieqt.kaoshi.entity.event.EventBusBean
import com.melderen.ieqt.kaoshi.loginAndVip.model.VipGoodsModel
import com.melderen.ieqt.kaoshi.util.SpanUtils
import com.melderen.ieqt.kaoshi.adapter.VipBuyExitRetentionAdapter as VipGoodsAdapter
import common.ui.base.base.extension.view.ClickUtils
import lib.base.app.core.user.UserUtils
import kotlinx.android.synthetic.main.activity_buy_exit_retention_dialog.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * 开通会员 按钮信息 验证、细节处理
 */
class BuyExitRetentionDialogActivity : BasePayActivity() {

    /**
     * Set by any payment radio change or by a purchase attempt that passes the checks. Nothing
     * here resets it, so once true the countdown keeps restarting.
     */
    private var payWayChosen: Boolean = false

    companion object {
        fun startActivity(context: Context, vipGoodsModel: VipGoodsModel?) {
            // initViews reads the model back under the same key. If the extra is not a
            // VipGoodsModel, no list is set up.
            context.startActivity<BuyExitRetentionDialogActivity>("param_vip_model" to vipGoodsModel)
        }
    }

    /**
     * 1 × 60 × 1000 = 60000 ms.
     */
    private val countDownMillis: Long = 1 * 60 * 1000

    override fun getPageType(): Int {
        return BasePayActivity.PageTypeEnum.PAGE_TYPE_DIALOG_RETENTION_VIP.type
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_buy_exit_retention_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The opening animation plays while the previous screen stays still. finish plays the
        // matching close animation.
        overridePendingTransition(R.anim.activity_open_anim, R.anim.activity_stable)
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        //窗口全屏
        val lp = window.attributes
        // Matching the parent in both directions makes the dialog-styled window cover the screen.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp

        val vipGoodsModel = intent.getSerializableExtra("param_vip_model")
        // When the extra is missing or of another type, setupVipList is skipped, so no goods is
        // selected here and the button text is not set.
        if (vipGoodsModel is VipGoodsModel) {
            val list = arrayListOf(vipGoodsModel)
            setupVipList(list)
        }

        setupProtocolText()
        startCountDown()

        rgPayWay.setOnCheckedChangeListener { group, checkedId ->
            payWayChosen = true
        }
    }

    private fun startCountDown() {
        downTimeView.setDownTime(countDownMillis)
        // Each expiry either calls startCountDown again, which resets the time and the listener,
        // or closes the screen.
        downTimeView.setDownTimerListener {
            // restart while the user is engaged with the payment, otherwise close
            if (payWayChosen) {
                startCountDown()
            } else {
                exitDialog()
            }
        }
        downTimeView.startDownTimer()
    }

    @SuppressLint("SetTextI18n")
    fun setupVipList(list: List<VipGoodsModel>?) {
        rvVipConfig.layoutManager = LinearLayoutManager(mContext)
        val mAdapter = VipGoodsAdapter()
        rvVipConfig.adapter = mAdapter
        mAdapter.setList(list)
        // Tapping an item makes it the selected goods that startPay buys and refreshes the button
        // label.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.selectedPosition = position
            setSelectedGoods(mAdapter.getItem(position))

            // For example, zPrice "68" and accName "年卡" give "立即68元购买年卡".
            openVip.text = "立即${getSelectedGoods()?.zPrice}元购买${getSelectedGoods()?.accName}"
        }

        // Preselects the first item so the button shows a price before any tap.
        setSelectedGoods(mAdapter.getItem(0))
        openVip.text = "立即${getSelectedGoods()?.zPrice}元购买${getSelectedGoods()?.accName}"
    }

    fun vipBtnClick(view: View) {
        // Views are matched by identity. Any other view does nothing.
        if (view == openVip) {
            // Without a selected goods the price becomes an empty string, which startPay rejects
            // with a toast.
            startPay(getSelectedGoods()?.zPrice ?: "")
        } else if (view == ivClose) {
            closeDialog()
        }
    }

    fun closeDialog() {
        exitDialog()
    }

    private fun setupProtocolText() {
        val builder = SpanUtils()
        builder.append("我已阅读并同意")
        builder.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // buyNow's selected state is what startPay treats as acceptance of the agreement.
                buyNow.isSelected = !buyNow.isSelected
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext, R.color.main_color)
            }
        })
        builder.append("《购买协议》")
        builder.setForegroundColor(ContextCompat.getColor(mContext, R.color.white))
        builder.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.start(mContext, 2)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext, R.color.white)
                ds.isUnderlineText = false
            }
        })
        buyNow.text = builder.create()
        // LinkMovementMethod lets the spans receive clicks. The transparent highlight hides the
        // press colour.
        buyNow.movementMethod = LinkMovementMethod.getInstance()
        buyNow.highlightColor = Color.TRANSPARENT
    }

    private fun startPay(price: String, vipGoodsModel: VipGoodsModel? = getSelectedGoods()) {
        //防止快速点击
        if (ClickUtils.isFastClick()) {
            return
        }

        if (UserUtils.getUserManager().isVip) {
            showMessage("您已经是会员了")
            return
        }

        if (!rbAlipay.isChecked && !rbWechat.isChecked) {
            showMessage("请选择支付方式")
            return
        }

        if (price.isNullOrEmpty()) {
            showToast("会员数据加载失败")
            return
        }
        // Set before the agreement check, so dismissing the tip dialog still makes the countdown
        // restart rather than close.
        payWayChosen = true
        //检查协议是否选择了
        if (buyNow.isSelected) {
            // The boolean is true for WeChat. Otherwise Alipay is checked, because the earlier
            // check passed.
            startPay(rbWechat.isChecked, vipGoodsModel, 1)
        } else {
            //弹出协议提示
            BuyProtocolTipDialog.showDialog(mContext, object : BuyProtocolTipDialog.TipListener {
                override fun doBuy() {
                    //选中协议
                    buyNow.isSelected = true
                    startPay(rbWechat.isChecked, vipGoodsModel, 1)
                }
            })
        }
    }

    override fun onVipDataLoaded(code: Int) {
    }

    fun exitDialog() {
        // Cancelling first stops the listener from firing again after the activity has finished.
        downTimeView.cancelDownTimer()
        EventBus.getDefault().post(EventBusBean(10000))
        finish()
    }

    override fun getRootView(): View {
        return topBar
    }

    override fun finish() {
        // Every finish, including the one from exitDialog, plays the close animation.
        super.finish()
        overridePendingTransition(R.anim.activity_stable, R.anim.activity_close_anim)
    }

}
