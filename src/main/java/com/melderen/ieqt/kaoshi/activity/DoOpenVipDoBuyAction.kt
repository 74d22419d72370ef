/*
 * Takes a payment channel, marks the buy button selected, then starts payment for the VIP goods
 * given at construction.
 */
package com.melderen.ieqt.kaoshi.activity

import android.text.TextUtils
import android.widget.TextView
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.loginAndVip.model.VipGoodsModel

class DoOpenVipDoBuyAction(private val activity: PracticeActivity, private val vipGoodsModel: VipGoodsModel) : (String) -> Unit {

    override fun invoke(t: String) {
        activity.findViewById<TextView>(R.id.buyNow).isSelected = true
        // The first argument is true only when the channel exactly equals "wxpay"; any other
        // string gives false.
        activity.startPay(TextUtils.equals(t, "wxpay"), vipGoodsModel)
    }

}
