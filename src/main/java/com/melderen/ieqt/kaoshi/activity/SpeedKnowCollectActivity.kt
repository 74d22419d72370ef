/*
 * Shows a paged, pull-to-refresh list of the logged-in user's favorited knowledge points, fetched
 * page by page from the server. init wires the back button, the list and the refresh gesture, and
 * initList starts the first load. loadData requests the current page and hands the result to
 * onDataLoaded or onLoadError, which share the page counter with onRefresh. When the detail screen
 * returns a point whose favoriteStatus is not 1, its row is dropped from the list.
 */
package com.melderen.ieqt.kaoshi.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgeCollectListResp
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgePointModel
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity
import kotlinx.android.synthetic.main.activity_speed_know_collect.*
import org.jetbrains.anko.startActivity
import net.http.request.HttpClient
import base.rx.life.LifecycleBinder
import com.melderen.ieqt.kaoshi.adapter.BaseCheckPositionAdapter as ModelAdapter
import lib.base.app.core.user.UserUtils as UserManager
import common.ui.base.base.extension.view.ClickUtils
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime
import com.chad.library.adapter.base.module.LoadMoreModule

class SpeedKnowCollectActivity : AdActivity() {

    /**
     * Page number sent with the next request; onRefresh resets it to 1 and onDataLoaded advances
     * it only after a page that is not the last.
     */
    private var page = 1
    private var pageSize = 10
    private lateinit var mAdapter: SpeedKnowledgeAdapter

    companion object {
        fun start(mContext: Context) {
            // Users who are not logged in are sent to the login screen, because the list request
            // sends the current userId.
            if (UserManager.getInstance().isLogin()) {
                mContext.startActivity<SpeedKnowCollectActivity>()
            } else {
                LoginIndexActivity.start(mContext, false)
            }
        }
    }

    private fun onDataLoaded(resp: SpeedKnowledgeCollectListResp) {
        dismissProgressDialog()
        if (swipe_refresh.isRefreshing) {
            swipe_refresh.setRefreshing(false)
        }
        // A non-200 code or empty data ends paging; on page 1 the adapter is also cleared, so the
        // empty view appears.
        if (resp.code == 200 && !resp.data.isNullOrEmpty()) {
            if (page == 1) {
                mAdapter.setNewInstance(resp.data)
            } else {
                mAdapter.addData(resp.data)
            }

            // Example: pageCount 3 with page 3 calls loadMoreEnd; with page 2 it calls
            // loadMoreComplete and page becomes 3 for the next load-more.
            if (resp.pageCount <= page) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mAdapter.loadMoreModule.loadMoreComplete()
                page++
            }
        } else {
            if (page == 1) {
                mAdapter.setNewInstance(null)
            }
            mAdapter.loadMoreModule.loadMoreEnd()
        }
    }

    private fun onLoadError(e: Throwable) {
        dismissProgressDialog()
        if (swipe_refresh.isRefreshing) {
            swipe_refresh.setRefreshing(false)
        }
        // A failed first page clears the list, while a failed later page keeps the rows already
        // shown and only stops further loading.
        if (page == 1) {
            mAdapter.setNewInstance(null)
        }
        mAdapter.loadMoreModule.loadMoreEnd()
    }

    private fun onRefresh() {
        page = 1
        // Passing false skips the progress dialog, since the swipe indicator is already visible.
        loadData(false)
    }

    private fun loadData(first: Boolean) {
        // Only the initial load shows the progress dialog; both result handlers dismiss it either
        // way.
        if (first) {
            showProgress()
        }
        HttpClient.get("api/teacherCertification/getPageFavorite")
            .add("page", page)
            .add("limit", pageSize)
            .add("userId", UserManager.getInstance().userId)
            .asClass(SpeedKnowledgeCollectListResp::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe(
                { response ->
                    run {
                        onDataLoaded(response)
                    }
                },
                { e -> onLoadError(e) })
    }

    private fun createEmptyView(): View {
        val view = LayoutInflater.from(activityContext)
            .inflate(R.layout.layout_empty_list, rv_list, false)
        view.findViewById<TextView>(R.id.tv_info).text = "您暂无任何收藏"
        return view
    }

    private fun initList() {
        mAdapter = SpeedKnowledgeAdapter()
        rv_list.layoutManager = LinearLayoutManager(activityContext)
        rv_list.adapter = mAdapter

        mAdapter.setOnItemClickListener { adapter, view: View, position ->
            if (ClickUtils.isFastClick()) {
                return@setOnItemClickListener
            }

            // A new model carries only id and knowledgeFileId into the detail screen, which is
            // started for a result handled in onActivityResult.
            val model = SpeedKnowledgePointModel()
            model.id = mAdapter.getItem(position).id
            model.knowledgeFileId = mAdapter.getItem(position).knowledgeFileId
            SpeedKnowPointDetailActivity.startForResult(mActivity, model, true)
        }

        mAdapter.setEmptyView(createEmptyView())

        // Each load-more request fetches whatever page onDataLoaded last stored.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            loadData(false)
        }

        loadData(true)
    }

    override fun init() {
        topBar.setTitle("收藏夹")
        var ibSearch = topBar.addLeftImageButton(R.mipmap.icon_back_black, R.id.topbar_right_search_button)
        ibSearch.setOnClickListener {
            // ignore clicks that follow the previous one within 200 ms
            val currentTimeMillis = System.currentTimeMillis()
            // A click counts only if more than 200 ms have passed since the last accepted one, or
            // if the button is Checkable.
            if (currentTimeMillis - getLastClickTime(ibSearch) > 200L || ibSearch is Checkable) {
                setLastClickTime(ibSearch, currentTimeMillis)
                finish()
            }
        }
        initList()

        swipe_refresh.setOnRefreshListener {
            onRefresh()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_speed_know_collect
    }

    /**
     * Each row shows the point's knowledgePoints text, and implementing LoadMoreModule supplies
     * the loadMoreModule used for paging.
     */
    class SpeedKnowledgeAdapter :
        ModelAdapter<SpeedKnowledgePointModel, BaseViewHolder>(R.layout.item_speed_know_collect), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: SpeedKnowledgePointModel) {
            holder.setText(R.id.tv_know_label, item.knowledgePoints)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == SpeedKnowPointDetailActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.let {
                // The detail screen returns the point under the "curPoint" extra; a missing intent
                // or extra leaves the list unchanged.
                val point = data.getSerializableExtra("curPoint") as SpeedKnowledgePointModel?
                point?.let {
                    if (point.favoriteStatus != 1) {
                        if (!mAdapter.data.isNullOrEmpty()) {
                            // Rows are matched by id; if none matches, index stays -1 and nothing
                            // is removed, and if several match, only the last one is removed.
                            var index = -1
                            mAdapter.data.forEachIndexed({ pos: Int, d -> run {
                                if (point.id == d.id) {
                                    index = pos
                                }
                            } })
                            if (index > -1) {
                                mAdapter.remove(index)
                            }
                        }
                    }
                }
            }
        }
    }
}
