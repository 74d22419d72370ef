/*
 * Shows the logged-in user's feedback history as a paged list with pull-to-refresh and load-more.
 * init sets up the top bar and adapter, then shows a progress dialog and requests the first page.
 * requestHistory sends the current page and page size, then replaces or appends rows; any failure
 * goes to showLoadFailure. The shared page field is reset by refresh, advanced by the response
 * handler, and read by every request, so refresh and load-more each decline to start while the
 * other is running.
 */
package com.melderen.ieqt.kaoshi.activity

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.FeedbackHistoryResp
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity
import common.app.core.core.adapter.FeedbackHistoryAdapter
import lib.base.app.core.user.UserUtils
import common.app.core.core.util.HContactActivity
import common.ui.base.base.extension.view.lastClickTime
import base.rx.life.LifecycleBinder
import kotlinx.android.synthetic.main.activity_feedback_history.*
import net.http.request.HttpClient
import org.jetbrains.anko.startActivity

@SuppressLint("SetTextI18n")
class FeedbackHistoryActivity : AdActivity() {

    lateinit var mAdapterHistory: FeedbackHistoryAdapter
    /**
     * Next page to request, starting at 1; it is advanced only after a successful response that
     * reports more pages.
     */
    var page = 1
    var pageSize = 15
    override fun getLayoutId(): Int {
        return R.layout.activity_feedback_history
    }

    override fun init() {
        topBar.setTitle("反馈记录")
        val backButton = topBar.addLeftBackImageButton()
        // Ignore repeated taps within 200 ms
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable button skips the time check and always finishes.
            if (currentTimeMillis - backButton.lastClickTime > 200L || backButton is Checkable) {
                backButton.lastClickTime = currentTimeMillis
                finish()
            }
        }

        initAdapter()

        replaceProgressDialog("正在加载")
        requestHistory()

        swipeRefreshLayout.setOnRefreshListener {
            // Skipping here keeps page from being reset to 1 while a load-more request for a later
            // page is still pending.
            if (mAdapterHistory.loadMoreModule.isLoading) {
                return@setOnRefreshListener
            }

            swipeRefreshLayout.isRefreshing = true
            page = 1
            requestHistory()
        }

    }

    fun initAdapter() {
        mAdapterHistory = FeedbackHistoryAdapter()
        mAdapterHistory.setEmptyView(createEmptyView())

        rvFeedbackHistory.layoutManager = LinearLayoutManager(mContext)
        rvFeedbackHistory.adapter = mAdapterHistory

        mAdapterHistory.loadMoreModule.isEnableLoadMore = true
        mAdapterHistory.loadMoreModule.setOnLoadMoreListener {
            // Avoids appending a later page while a refresh is about to replace the list.
            if (swipeRefreshLayout.isRefreshing) {
                return@setOnLoadMoreListener
            }

            requestHistory()
        }

        mAdapterHistory.addChildClickViewIds(R.id.btnGotoChat)
        // Only taps on btnGotoChat open the contact screen, whatever the row position.
        mAdapterHistory.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btnGotoChat) {
                HContactActivity.start(mContext)
            }
        }
    }

    fun requestHistory() {
        HttpClient.post("api/baZi/getUserContactOnPage")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserUtils.getUserManager().userId)
            .add("page", page)
            .add("limit", pageSize)
            .asClass(FeedbackHistoryResp::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe({
                dismissProgressDialog()
                swipeRefreshLayout.isRefreshing = false
                // A 200 response with an empty data list takes the failure path, so an empty later
                // page leaves page unchanged and load-more stays enabled.
                if (it.code == 200 && it.data.isNotEmpty()) {
                    // Page 1 replaces the list, which covers both the first load and a
                    // pull-to-refresh; later pages append.
                    if (page == 1) {
                        mAdapterHistory.setList(it.data)
                    } else {
                        mAdapterHistory.addData(it.data)
                    }

                    // With pageCount 3, a response for page 3 ends load-more, while a response for
                    // page 2 moves page to 3 and allows another load.
                    if (it.pageCount <= page) {
                        mAdapterHistory.loadMoreModule.loadMoreEnd()
                    } else {
                        page++
                        mAdapterHistory.loadMoreModule.loadMoreComplete()
                    }

                    dismissProgressDialog()
                } else {
                    showLoadFailure()
                }
            }, {
                showLoadFailure()
            })
    }

    fun showLoadFailure() {
        swipeRefreshLayout.isRefreshing = false
        dismissProgressDialog()
        // page still holds the failed page (it advances only on success), so the next load-more
        // asks for it again; a failed first page clears the list.
        if (page < 1) {
            page = 1
        }
        if (page == 1) {
            // Clearing the list lets the adapter fall back to the empty view from createEmptyView.
            mAdapterHistory.setList(null)
        } else {
            mAdapterHistory.loadMoreModule.loadMoreComplete()
        }
    }

    fun createEmptyView(): View {
        // A full-size, centred image serves as the adapter's empty-state view.
        val view = android.widget.ImageView(mContext)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.setImageResource(R.mipmap.qcqt_jlj)
        view.scaleType = android.widget.ImageView.ScaleType.CENTER_INSIDE
        return view
    }


    companion object Launcher {
        /**
         * 启动页
         */
        fun start(context: Context) {
            // Without a login, the user goes to the login screen, and this activity is not
            // started.
            if (UserUtils.getUserManager().isLogin) {
                context.startActivity<FeedbackHistoryActivity>()
            } else {
                LoginIndexActivity.start(context, false)

            }
        }
    }
}
