/*
 * Same as RandomPracticeOpenVipAction: invoking it calls doOpenVip with the selected goods'
 * productKey, or null.
 */
package com.melderen.ieqt.kaoshi.activity

/**
 * Starts the VIP purchase with the current goods price, or null if none.
 */
class RandomTestOpenVipAction(private val activity: PracticeActivity) : () -> Unit {

    override fun invoke() {
        activity.run { doOpenVip(getSelectedGoods()?.productKey) }
    }

}
