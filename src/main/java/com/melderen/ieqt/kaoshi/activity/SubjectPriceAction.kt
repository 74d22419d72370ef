package com.melderen.ieqt.kaoshi.activity

class SubjectPriceAction(private val activity: PracticeActivity) : () -> Unit {
    override fun invoke() {
        // With no selected goods, onVipDataLoaded leaves the price prefix empty.
        // fills the price view from the selected goods
        activity.onVipDataLoaded(10002)
    }
}
