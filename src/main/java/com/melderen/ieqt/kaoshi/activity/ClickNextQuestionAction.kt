/*
 * Wraps QuestionActivity.goToNextQuestion as a no-argument function that can be passed as a
 * callback.
 */
package com.melderen.ieqt.kaoshi.activity

/**
 * 点击下一题时跳转到下一题
 */
internal class ClickNextQuestionAction(private val activity: QuestionActivity) : () -> Unit {
    override fun invoke() {
        activity.goToNextQuestion()
    }
}
