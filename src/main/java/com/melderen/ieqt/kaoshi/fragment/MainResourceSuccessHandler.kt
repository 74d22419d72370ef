/*
 * Handles each tab-0 reply for MainFragment in one of three ways. A non-empty page with code 200
 * is stored, counted and checked for the end. An empty page with code 200, or any other code,
 * turns load-more off and marks the current stage ended. Every path either completes or disables
 * the adapter's load-more, so a load-more is never left pending. Cached lists are cleared only by
 * a later first page.
 */
package com.melderen.ieqt.kaoshi.fragment

import com.melderen.ieqt.kaoshi.adapter.MainResourceAdapter
import com.melderen.ieqt.kaoshi.entity.InformationList

/**
 * Applies one page of InformationList results to the stage in mainFragment.currentStage, keeping
 * that stage's cached list, currentList and the adapter in step.
 */
class MainResourceSuccessHandler(private val mainFragment: MainFragment, private val mainResourceAdapter: MainResourceAdapter) :
    Function1<InformationList, Unit> {
    override fun invoke(it: InformationList) {
        // Only code 200 counts as success; any other code gets the same handling as an empty page.
        if (it.code == 200) {
            // Null data and empty data are treated alike.
            if (!it.data.isNullOrEmpty()) {
                // The first page replaces the cached lists, later pages append to them
                if (mainFragment.currentPageIndex == 1) {
                    // Stages 1, 2 and 3 map to primary, middle and high; any other value falls to
                    // kindergarten, here and in every later when.
                    when (mainFragment.currentStage) {
                        1 -> {
                            mainFragment.primaryList.clear()
                            // it.data was checked non-null just above.
                            mainFragment.primaryList.addAll(it.data!!)
                        }

                        2 -> {
                            mainFragment.middleList.clear()
                            mainFragment.middleList.addAll(it.data!!)
                        }

                        3 -> {
                            mainFragment.highList.clear()
                            mainFragment.highList.addAll(it.data!!)
                        }

                        else -> {
                            mainFragment.kindergartenList.clear()
                            mainFragment.kindergartenList.addAll(it.data!!)
                        }
                    }
                    mainFragment.currentList.clear()
                    mainFragment.currentList.addAll(it.data!!)
                    // The adapter gets the same page, so its rows match currentList after the
                    // reset.
                    mainResourceAdapter.setNewInstance(it.data.toMutableList())
                } else {
                    when (mainFragment.currentStage) {
                        1 -> {
                            // Later pages append to the stage cache, currentList and the adapter
                            // in the order they arrive.
                            mainFragment.primaryList.addAll(it.data!!)
                        }

                        2 -> {
                            mainFragment.middleList.addAll(it.data!!)
                        }

                        3 -> {
                            mainFragment.highList.addAll(it.data!!)
                        }

                        else -> {
                            mainFragment.kindergartenList.addAll(it.data!!)
                        }
                    }
                    mainFragment.currentList.addAll(it.data!!)
                    // addData appends the page as new rows after the existing ones.
                    mainResourceAdapter.addData(it.data!!)
                }
                // Page counters advance only after a non-empty page, so an empty or rejected
                // response leaves them unchanged.
                when (mainFragment.currentStage) {
                    1 -> {
                        // These counters only count pages; the request itself uses
                        // currentPageIndex.
                        mainFragment.primaryPage++
                    }

                    2 -> {
                        mainFragment.middlePage++
                    }

                    3 -> {
                        mainFragment.highPage++
                    }

                    else -> {
                        mainFragment.kindergartenPage++
                    }
                }
                // Example: a first reply of 20 items moves currentPageIndex from 1 to 2, so the
                // next reply appends.
                mainFragment.currentPageIndex++
                // Fewer items than a full page means there is nothing more to load
                if (mainFragment.pages > it.data!!.size) {
                    // Example with pages at 20: a reply of 7 items stops load-more and ends the
                    // stage. A reply of 20 calls loadMoreComplete, and the next scroll to the end
                    // calls loadQuestions again.
                    mainResourceAdapter.loadMoreModule.isEnableLoadMore = false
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
                    // loadingMore is set to true on every path that ends a stage, as in
                    // MainResourceErrorHandler.
                    mainFragment.loadingMore = true
                } else {
                    mainResourceAdapter.loadMoreModule.loadMoreComplete()
                }
            } else {
                // Example: after two full pages, an empty third reply leaves currentPageIndex at
                // 3, keeps the 40 rows and ends the stage.
                mainResourceAdapter.loadMoreModule.isEnableLoadMore = false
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
        } else {
            // A rejected reply changes no list or counter, so the rows already shown remain.
            mainResourceAdapter.loadMoreModule.isEnableLoadMore = false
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
}
