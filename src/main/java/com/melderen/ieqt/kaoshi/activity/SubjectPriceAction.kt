package com.melderen.ieqt.kaoshi.activity

class SubjectPriceAction(private val activity: PracticeActivity) : () -> Unit {
    override fun invoke() {
        // Passes null to showProductPrice when vipGoodsModel is null.
        activity.vipGoodsModel.let {
            activity.showProductPrice(it?.productPrice)
        }
    }
}
