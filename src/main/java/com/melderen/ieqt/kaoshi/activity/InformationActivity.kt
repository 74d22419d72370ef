/*
 * Shows review materials from a remote endpoint in a two-column grid, one page at a time, and the
 * top bar's back button closes the screen. init builds the adapter and its load-more hooks before
 * the first request, because loadData writes into mAdapter. After that, each load-more the list
 * triggers calls loadData again. The shared page counter decides whether a response replaces the
 * list or is appended to it.
 */
package com.melderen.ieqt.kaoshi.activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.InformationList
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.melderen.ieqt.kaoshi.adapter.InformationPkgAdapter as InformationAdapter
import android.view.View
import io.reactivex.rxjava3.functions.Consumer
import rxhttp.wrapper.param.RxHttp

class InformationActivity : AdActivity() {

    private lateinit var mAdapter: InformationAdapter

    private var pageSize = 20
    /**
     * Starts at 1 and is never reset, so every loadData after the first successful page appends.
     */
    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_information
    }

    override fun init() {
        val topBar: QMUITopBarLayout = findViewById( R.id.topBar)
        topBar.setTitle("复习资料中心")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        initRecyclerView()
        loadData()
    }

    fun loadData() {
        RxHttp.get("api/vip/queryCommodity/v1")
            .add("appid", "YOUR_APP_ID")
            .add("pageSize", page)
            .add("limit", pageSize)
            .asClass(InformationList::class.java)
            .to(RxLife.toMain(this))
            .subscribe(Consumer<InformationList> { data ->
                if (data.code == 200) {
                    if (null != data.data && data.data!!.isNotEmpty()) {

                        // The first page replaces the adapter's contents with a mutable copy, and
                        // later pages are appended.
                        if (page == 1) {
                            mAdapter.setNewInstance(data.data.toMutableList())
                        } else {
                            mAdapter.addData(data.data!!)
                        }

                        // With a count of 45 and pageSize 20, page 2 gives 45 <= 40, which is
                        // false, so loading continues. Page 3 gives 45 <= 60, so load-more ends.
                        if (data.count <= pageSize * page) {
                            //数据全部加载完毕
                            mAdapter.loadMoreModule.loadMoreEnd(false)
                        } else {
                            //成功获取更多数据
                            mAdapter.loadMoreModule.loadMoreComplete()
                        }

                        // Advances only after a successful, non-empty page, so a failed request
                        // retries the same page.
                        page += 1
                    } else {
                        //数据为空
                        mAdapter.setEmptyView(R.layout.widget_data_empty)
                        mAdapter.loadMoreModule.loadMoreEnd(false)
                    }
                } else {
                    //接口状态码为非200
                    mAdapter.setEmptyView(R.layout.widget_data_empty)
                    mAdapter.loadMoreModule.loadMoreFail()
                }
            }, Consumer<Throwable> {
                //请求异常
                mAdapter.setEmptyView(R.layout.widget_data_empty)
                mAdapter.loadMoreModule.loadMoreFail()
            })
    }

    fun initRecyclerView() {
        mAdapter = InformationAdapter()
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter

        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // The clicked position's item is handed to the preview screen.
                InformationPreviewActivity.start(mContext, mAdapter.getItem(i))
            }
        })

        mAdapter.loadMoreModule.isEnableLoadMore = true
        mAdapter.loadMoreModule.isAutoLoadMore = true
        // Lets load-more fire even when the first page does not fill the screen.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        mAdapter.loadMoreModule.setOnLoadMoreListener { loadData() }
    }
}
