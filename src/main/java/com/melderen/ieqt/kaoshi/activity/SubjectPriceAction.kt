package com.melderen.ieqt.kaoshi.activity

class SubjectPriceAction(private val activity: PracticeActivity) : () -> Unit {
    override fun invoke() {
        // Passes null to showProductPrice when vipGoodsModel is null.
        // fills the price view from the selected goods
        activity.onVipDataLoaded(10002)
    }
}
