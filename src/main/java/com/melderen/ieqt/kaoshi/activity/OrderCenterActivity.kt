/*
 * Shows the signed-in user's purchase records as a paged list, with pull-to-refresh and load-more.
 * init builds the top bar and list, then starts the first load. loadOrders posts the current page
 * number, and onOrderLoaded or onOrderLoadError settles the list, the refresh spinner and the
 * load-more state. currentPage is shared by all three steps: refresh resets it to 1, and only a
 * successful non-empty page moves it forward.
 */
package com.melderen.ieqt.kaoshi.activity

import net.http.request.HttpClient
import lib.base.app.core.user.UserUtils as UserManager
import common.ui.base.base.extension.view.ClickUtils
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime
import com.melderen.ieqt.kaoshi.adapter.BaseCheckPositionAdapter as ModelAdapter
import base.rx.life.LifecycleBinder
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.InformationBean
import com.melderen.ieqt.kaoshi.entity.OrderModel
import com.melderen.ieqt.kaoshi.entity.OrderResp
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity

class OrderCenterActivity : AdActivity() {

    private lateinit var mAdapter: OrderAdapter
    /**
     * Page number of the next request; it starts at 1, and 1 means the result replaces the list
     * rather than appending to it.
     */
    private var currentPage: Int = 1
    private var pageSize = 10

    override fun getLayoutId(): Int {
        // layout resource of this page
        return R.layout.activity_order_center
    }

    override fun init() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("订单中心")
        val button = topBar.addLeftImageButton(R.mipmap.icon_back_black, R.id.topbar_right_button1)
        button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val curTime = System.currentTimeMillis()
                    // Ignores a click that comes within 200 ms of the last recorded one on this
                    // button, unless the view is Checkable.
                    if (curTime - getLastClickTime(button) > 200L || button is Checkable) {
                        setLastClickTime(button, curTime)
                        button as QMUIAlphaImageButton
                        finish()
                    }
                }
            })

        initRecyclerView()
        // Pull-to-refresh reloads from the first page.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener { onRefresh() }
    }

    companion object {
        /**
         * Opens the order center only for a signed-in user; anyone else is sent to the login
         * screen instead.
         */
        fun start(mContext: Context) {
            if (UserManager.getInstance().isLogin) {
                mContext.startActivity<OrderCenterActivity>()
            } else {
                LoginIndexActivity.start(mContext, false)
            }
        }
    }

    fun onRefresh() {
        currentPage = 1
        //设置为不显示进度窗
        loadOrders(false)
    }

    private fun initRecyclerView() {
        //布局管理器
        val recyclerView = findViewById<RecyclerView>(R.id.rv_list)
        recyclerView.layoutManager = LinearLayoutManager(mContext)

        //数据适配器
        mAdapter = OrderAdapter()
        mAdapter.addChildClickViewIds(R.id.btn_preview)
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Drops rapid repeat taps so the preview screen is not opened twice.
                if (ClickUtils.isFastClick()) {
                    return
                }

                when (view.id) {
                    R.id.btn_preview -> {
                        val order = mAdapter.getItem(position)
                        // Copies the order's commodity fields into the bean the preview screen
                        // takes, with commodityId becoming the bean's id.
                        val bean = InformationBean()
                        bean.id = order.commodityId
                        bean.commodityType = order.commodityType
                        bean.commodityName = order.commodityName
                        bean.commodityImage = order.commodityImage
                        InformationPreviewActivity.start(mContext, bean)
                    }
                    else -> {}
                }
            }

        })

        // Shown by the adapter when the list is set to empty, which the load handlers do after an
        // empty or failed first page.
        mAdapter.setEmptyView(createEmptyView())
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            //上拉加载更多逻辑
            loadOrders(false)
        }
        recyclerView.adapter = mAdapter
        // The first load is the only one that shows the progress dialog.
        loadOrders(true)
    }

    fun createEmptyView(): View {
        // empty page layout resource
        val view: View = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_empty_list, findViewById<RecyclerView>(R.id.rv_list), false)
        (view.findViewById<View>(R.id.tv_info) as TextView).text = "暂无数据"
        return view
    }

    fun loadOrders(showLoading: Boolean) {
        if (showLoading)
            showProgress()

        // The page number is sent under the key "pageSize" and the page length under "limit".
        HttpClient.post("api/vip/getUserBuyCommodityRecord")
            .add("pageSize", currentPage)
            .add("limit", pageSize)
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().getUserId())
            .asClass(OrderResp::class.java).to(LifecycleBinder.bind(this))
            .subscribe({ resp -> onOrderLoaded(resp) }, { e -> onOrderLoadError(e) })
    }

    fun onOrderLoaded(resp: OrderResp) {
        // Both the dialog and the spinner are cleared whichever of them started this load.
        dismissProgressDialog()
        val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        if (swipeRefresh.isRefreshing) {
            swipeRefresh.isRefreshing = false
        }
        // Only a success code with at least one record counts as data; anything else is handled
        // like the end of the list.
        if (resp.code == 200 && resp.data != null && !resp.data.isEmpty()) {
            if (currentPage == 1)
                mAdapter.setNewInstance(resp.data)
            else
                mAdapter.addData(resp.data)

            //判断是加载下一页还是加载结束
            if (resp.pageCount <= currentPage)
                mAdapter.loadMoreModule.loadMoreEnd()
            else {
                mAdapter.loadMoreModule.loadMoreComplete()
                currentPage++
            }
        } else {
            if (currentPage == 1)
                // A first page with no data clears the list, so the empty view appears.
                mAdapter.setNewInstance(null)
            mAdapter.loadMoreModule.loadMoreEnd()
        }
    }

    fun onOrderLoadError(e: Throwable) {
        dismissProgressDialog()
        val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        if (swipeRefresh.isRefreshing) {
            swipeRefresh.isRefreshing = false
        }
        // A failed first page clears the list, while a failed later page keeps the rows already
        // shown; either way load-more stops.
        if (currentPage == 1)
            mAdapter.setNewInstance(null)
        mAdapter.loadMoreModule.loadMoreEnd()
    }

    class OrderAdapter :
        ModelAdapter<OrderModel, BaseViewHolder>(R.layout.item_order), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: OrderModel) {
            // The default cover shows until the commodity image loads.
            Glide.with(context).load(item.commodityImage).placeholder(R.mipmap.order_cover_default)
                .into(holder.getView<ImageView>(R.id.iv_img))
            holder.setText(R.id.tv_title, item.commodityName)
            holder.setText(R.id.tv_time, item.downTime)
        }

    }
}
