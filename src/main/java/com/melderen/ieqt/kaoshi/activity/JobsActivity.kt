/*
 * Shows a paged list of job announcements fetched from the server, with load-more and an image
 * shown when the list is empty. init wires the list and adapter, then fetchData posts a request
 * for the current page. onDataLoaded replaces or appends the items and advances page, while
 * handleLoadFailure closes the dialog and settles the load-more state. The page field is the
 * shared cursor: it grows only after a successful non-empty response and is reset to 1 by the
 * refresh event.
 */
package com.melderen.ieqt.kaoshi.activity

import net.http.request.HttpClient

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.InformationDataModel
import com.melderen.ieqt.kaoshi.entity.InformationModel
import com.melderen.ieqt.kaoshi.entity.ListItemDecoration
import com.melderen.ieqt.kaoshi.entity.event.EventBusBean
import com.melderen.ieqt.kaoshi.entity.event.EventTagConfig
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import androidx.core.content.ContextCompat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import base.rx.life.LifecycleBinder
import lib.base.app.core.user.UserUtils as UserManager
import com.melderen.ieqt.kaoshi.adapter.InformationAdapter

class JobsActivity:AdActivity() {
    /**
     * Next page to request, counted from 1.
     */
    private var page : Int = 1
    private lateinit var mAdapterInformation: InformationAdapter
    private var selectedPosition = 0
    private var provinceId = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_jobs
    }

    override fun init() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("招录公告")
        topBar.addLeftBackImageButton().setOnClickListener { this.onBackClick(it) }
        mAdapterInformation = InformationAdapter()
        mAdapterInformation.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        mAdapterInformation.setEmptyView(createEmptyView())
        val rv_list = findViewById<RecyclerView>(R.id.rv_list)
        rv_list.layoutManager = LinearLayoutManager(mContext)
        rv_list.addItemDecoration(ListItemDecoration(mContext, ContextCompat.getColor(mContext, R.color.color_line)))
        rv_list.adapter = mAdapterInformation
        // Scrolling to the end of the list calls onLoadMore, which requests whatever page
        // currently holds.
        mAdapterInformation.loadMoreModule.isEnableLoadMore = true
        mAdapterInformation.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        // First request, for page 1.
        fetchData()
    }

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        selectedPosition = position
        // The position indexes the adapter's data, so the item is read straight from it and its id
        // opens the detail screen.
        val item = mAdapterInformation.getItem(position) as InformationDataModel
        InformationDetailActivity.start(mContext, item.id)
    }

    private fun onLoadMore() {
        fetchData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        // Reloads the list from the first page.
        if (event.tag == EventTagConfig.TAG_REFRESH_INFORMATION_TAB) {
            // page is reset before fetchData so that onDataLoaded replaces the list instead of
            // appending to it, and so the progress dialog is shown.
            page = 1
            fetchData( true)
        }
    }


    private fun onBackClick(view: View) {
        this.finish()
    }


    private fun createEmptyView(): View {
        val imageView = ImageView(mContext)
        // -1 for both sizes is MATCH_PARENT, so the image fills the list area.
        imageView.layoutParams = ViewGroup.LayoutParams(-1,-1)
        imageView.setImageResource(R.mipmap.img_jobs_empty)
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        return imageView
    }

    private fun fetchData(isReplaceProgressDialog: Boolean = false, title: String = "") {
        // The dialog appears only for a refresh of the first page; load-more calls leave the flag
        // false.
        if (isReplaceProgressDialog && page <= 1) {
            replaceProgressDialog("正在加载...")
        }
        // Sends a page size of 20 and the current page. The provinceId and title entries are added
        // only when non-empty, and a title argument adds its own entry after the fixed one. The
        // subscription is tied to this activity through LifecycleBinder.
        HttpClient.post("api/getRadarData").apply {
            add("userId", UserManager.getInstance().getUserId())
            add("limit",20)
            add("page", page)
            add("title", "教师")
            if (!TextUtils.isEmpty(provinceId)) {
                add("provinceId", provinceId)
            }
            if (!TextUtils.isEmpty(title)) {
                add("title",title)
            }
        }.asClass(InformationModel::class.java)
            .to(LifecycleBinder.bind(this
            ))
            .subscribe({ this.onDataLoaded(it) }, { this.onLoadError(it) })
    }

    private fun onDataLoaded(response: InformationModel) {
        // A null or empty data list counts as a failure even with code 200.
        if (response.code == 200 && !response.data.isNullOrEmpty()) {
            if (page == 1) {
                mAdapterInformation.setList(response.data)
            } else {
                mAdapterInformation.addData(response.data!!)
            }
            val totalPage = response.pageCount
            // Example: with pageCount 3, the loads of pages 1 and 2 advance page to 2 and then 3.
            // When page 3 arrives, page equals pageCount and load-more is ended, so no further
            // requests are made.
            if (totalPage == page) {
                mAdapterInformation.loadMoreModule.loadMoreEnd(false)
            } else {
                page = page + 1
                mAdapterInformation.loadMoreModule.loadMoreComplete()
            }
            dismissProgressDialog()
        } else {
            handleLoadFailure()
        }
    }

    private fun onLoadError(throwable: Throwable) {
        handleLoadFailure()
    }

    private fun handleLoadFailure() {
        dismissProgressDialog()
        // page still holds the failed page (it advances only on success), so the next load-more
        // asks for it again.
        if (page < 1) {
            page = 1
        }
        // A failed first page clears the list, so the empty view shows.
        if (page == 1) {
            mAdapterInformation.setList(null)
        } else {
            // On later pages the items already shown stay, and the load-more footer is released so
            // the user can try again.
            mAdapterInformation.loadMoreModule.loadMoreComplete()
        }
    }
}
