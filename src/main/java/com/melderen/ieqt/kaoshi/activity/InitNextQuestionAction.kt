/*
 * Wraps QuestionActivity.goToNextQuestion as a no-argument function that can be passed as a
 * callback.
 */
package com.melderen.ieqt.kaoshi.activity

/**
 * 初始化时设置的跳转下一题操作
 */
internal class InitNextQuestionAction(private val activity: QuestionActivity) : () -> Unit {
    override fun invoke() {
        activity.goToNextQuestion()
    }
}
