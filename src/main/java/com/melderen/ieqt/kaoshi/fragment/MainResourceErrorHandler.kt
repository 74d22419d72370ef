/*
 * Handles a failed tab-0 request by showing an error tip over rv_list, turning off the adapter's
 * load-more, setting the current stage's ended flag and setting loadingMore to true. Page counters
 * and lists are left as they were, so the rows already shown stay.
 */
package com.melderen.ieqt.kaoshi.fragment

import androidx.recyclerview.widget.RecyclerView
import com.melderen.ieqt.kaoshi.adapter.MainResourceAdapter
import com.melderen.ieqt.kaoshi.R

/**
 * Failure counterpart of MainResourceSuccessHandler: shows an error and marks the current stage
 * ended, as a non-200 code does.
 */
class MainResourceErrorHandler(private val mainFragment: MainFragment, private val mainResourceAdapter: MainResourceAdapter) :
    Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        // The RecyclerView is null when the fragment has no view.
        mainFragment.showErrorText(mainFragment.view?.findViewById<RecyclerView>(R.id.rv_list), "拉取资料出错")
        mainResourceAdapter.loadMoreModule.isEnableLoadMore = false

        // Same stage mapping as the success handler: any value other than 1, 2 or 3 marks
        // kindergarten.
        when (mainFragment.currentStage) {
            1 -> {
                mainFragment.primaryEnded = true
            }

            2 -> {
                mainFragment.middleEnded = true
            }

            3 -> {
                mainFragment.highEnded = true
            }

            else -> {
                mainFragment.kindergartenEnded = true
            }
        }
        mainFragment.loadingMore = true
    }

}
