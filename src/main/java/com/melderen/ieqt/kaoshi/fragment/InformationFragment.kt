/*
 * Shows a paged list of information items loaded by a form POST and opens a detail screen when a
 * row is tapped. initData adds a top bar button, sets up the list and requests page 1. Load-more
 * requests the next page, and a refresh event starts over from page 1. pageNumber is shared by
 * these paths: it names the page being requested and advances only after a page arrives with more
 * to come.
 */
package com.melderen.ieqt.kaoshi.fragment

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melderen.ieqt.kaoshi.R
import lib.base.app.core.user.UserUtils as UserManager
import com.melderen.ieqt.kaoshi.activity.InformationDetailActivity
import lib.base.app.core.fragment.BaseFragment
import com.melderen.ieqt.kaoshi.adapter.InformationAdapter
import com.melderen.ieqt.kaoshi.entity.InformationModel
import com.melderen.ieqt.kaoshi.entity.ListItemDecoration
import com.melderen.ieqt.kaoshi.entity.event.EventBusBean
import com.melderen.ieqt.kaoshi.entity.event.EventTagConfig
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp

class InformationFragment : BaseFragment() {
    /**
     * Maps view ids to views found in the current view hierarchy; it is cleared in onDestroyView,
     * so a recreated view never gets views from the old one.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * 1-based page to request next; the refresh event resets it to 1.
     */
    private var pageNumber = 1
    private lateinit var mAdapterInformation: InformationAdapter
    /**
     * When empty, no provinceId is sent.
     */
    private var provinceId: String = ""
    private var clickedPosition: Int = 0

    private fun setupRecyclerView() {
        mAdapterInformation = InformationAdapter()
        mAdapterInformation.setOnItemClickListener { _, _, position ->
            clickedPosition = position
            val informationModel = mAdapterInformation.getItem(position)
            InformationDetailActivity.start(mContext, informationModel.id)
        }
        // The empty view appears when the list holds no data, such as after a failed first page.
        mAdapterInformation.setEmptyView(createEmptyView())
        (findCachedView(R.id.rvInformation) as RecyclerView).layoutManager =
            LinearLayoutManager(mContext)
        val listItemColor = ContextCompat.getColor(mContext, R.color.bgGeneral)
        (findCachedView(R.id.rvInformation) as RecyclerView)
            .addItemDecoration(ListItemDecoration(mContext, listItemColor))
        (findCachedView(R.id.rvInformation) as RecyclerView).adapter = mAdapterInformation
        mAdapterInformation.loadMoreModule.isEnableLoadMore = true
        // Load-more calls requestData with its defaults: no loading dialog and no search key.
        mAdapterInformation.loadMoreModule.setOnLoadMoreListener { requestData() }
    }

    private fun createEmptyView(): View {
        val iv = ImageView(mContext)
        iv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        iv.setImageResource(R.drawable.empty_no_content)
        iv.scaleType = ImageView.ScaleType.CENTER_INSIDE
        return iv
    }

    private fun onLoadFailed() {
        hideLoading()
        // pageNumber still names the page that failed. Only a failed first page clears the list;
        // a later one keeps the shown rows and marks load-more failed, so it is not re-asked at once.
        if (pageNumber == 1) {
            mAdapterInformation.setNewInstance(null)
        } else {
            mAdapterInformation.loadMoreModule.loadMoreFail()
        }
    }

    private fun requestData(showLoading: Boolean = false, key: String = "") {
        if (showLoading) {
            // The dialog is shown only for the first page, never on load-more.
            if (pageNumber <= 1)
                this.showLoading("正在加载...")
        }
        val param = RxHttp.postForm("api/getRadarData")
        param.add("userId", UserManager.getInstance().getUserId())
        param.add("limit", 20)
        param.add("page", pageNumber)
        param.add("title", "教师")
        // A non-empty key is added under the same title field as the fixed value above.
        if (!TextUtils.isEmpty(provinceId)) param.add("provinceId", provinceId)
        if (!TextUtils.isEmpty(key)) {
            param.add("title", key)
        }
        param.asClass(InformationModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ response ->
                val datas = response.data
                // A null or empty page counts as a failure, not as the end of the list.
                if (response.code == 200 && datas != null && !datas.isEmpty()) {
                    // Page 1 replaces the rows, so a refresh drops the old list; later pages
                    // append.
                    if (pageNumber == 1) mAdapterInformation.setNewInstance(datas.toMutableList())
                    else mAdapterInformation.addData(datas)
                    val pageCount = response.pageCount
                    // Example with pageCount 3: the replies to pages 1 and 2 advance pageNumber to
                    // 3, and the reply to page 3 ends load-more instead of advancing.
                    if (pageCount == pageNumber) {
                        mAdapterInformation.loadMoreModule.loadMoreEnd(true)
                    } else {
                        pageNumber += 1
                        mAdapterInformation.loadMoreModule.loadMoreComplete()
                    }
                    hideLoading()
                } else {
                    onLoadFailed()
                }
            }, { onLoadFailed() })
    }

    /**
     * Called on the main thread for each posted EventBusBean while this fragment is registered
     * with EventBus; other tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        // Reloads the list from the first page, with the loading dialog.
        if (event.tag == EventTagConfig.TAG_REFRESH_INFORMATION_TAB) {
            pageNumber = 1
            requestData(true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recyclerview
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }


    override fun initData() {
        (findCachedView(R.id.topBar) as QMUITopBarLayout)
            .addRightTextButton("招录公告", R.id.btn_information_title)
        setupRecyclerView()
        // The first load shows no loading dialog, since showLoading defaults to false.
        requestData()
        initListeners()
    }

    private fun initListeners() {
    }

    /**
     * Returns null before the view exists or when the id is not found; null results are not
     * cached, so a later call looks again.
     */
    fun findCachedView(id: Int): View? {
        val cachedView = viewCache[id]
        if (cachedView != null) {
            return cachedView
        } else {
            val returnView = view
            if (returnView != null) {
                val cacheView = returnView.findViewById<View>(id)
                if (cacheView != null) viewCache[id] = cacheView
                return cacheView
            }
        }
        return null
    }
}
