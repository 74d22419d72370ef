/*
 * On a failed knowledge-point fetch, this hides the loading indicator, stops load-more and flags
 * the fragment as having no more questions.
 */
package com.melderen.ieqt.kaoshi.fragment

import app.ui.dialog.sheet.adapter.ContentAdapter

/**
 * 知识点拉取失败的处理。
 */
internal class SpeedKnowledgeErrorHandler(
    private val fragment: MainFragment,
    private val mAdapter: ContentAdapter
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        fragment.dismissLoading()
        mAdapter.loadMoreModule.loadMoreEnd()
        fragment.setNoMoreQuestions(true)
    }
}
