/*
 * Shows a screen with a four-icon menu, a button to the VIP center, a province picker and a
 * two-tab news list whose pages come from one paged endpoint. initData wires these in order, and
 * setupTabs ends by calling bindNewsList, which builds a fresh adapter for the current tab and
 * either fetches a page or replays that tab's cached items. Each tab keeps its own cache list and
 * next-page counter, and picking a province resets the province counter and cache before
 * rebinding. Network callbacks arrive on the main thread through RxLife, tied to the fragment's
 * lifecycle.
 */
package com.melderen.ieqt.kaoshi.fragment

import rxhttp.wrapper.param.RxHttp

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.adapter.MainMenuAdapter as ImageAdapter
import com.melderen.ieqt.kaoshi.adapter.BaseCheckPositionAdapter as ModelAdapter
import lib.base.app.core.fragment.BaseFragment
import lib.base.app.core.user.UserUtils
import common.ui.base.base.extension.view.ClickUtils
import common.ui.base.base.extension.view.lastClickTime
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.activity.DocDownloadActivity
import com.melderen.ieqt.kaoshi.activity.ExamServiceActivity
import com.melderen.ieqt.kaoshi.activity.NewsActivity
import com.melderen.ieqt.kaoshi.activity.NewsDetailActivity
import com.melderen.ieqt.kaoshi.entity.MessageModel
import com.melderen.ieqt.kaoshi.entity.MessageResp
import com.melderen.ieqt.kaoshi.entity.SelectString
import com.melderen.ieqt.kaoshi.loginAndVip.ui.VipCenterActivity
import com.melderen.ieqt.kaoshi.view.sigle.SingleSelectView
import com.lxj.xpopup.core.BasePopupView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

import com.rxjava.rxlife.RxLife
import com.lxj.xpopup.XPopup
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * initData and the helpers it calls use requireView, which throws if the fragment has no view, so
 * they must run after the layout is inflated; both tabs share the one RecyclerView rv_list.
 */
class InfoFragment : BaseFragment() {
    /**
     * Only the value 1 picks the province branch in bindNewsList and updateTabStyle; any other
     * value is treated as the exam tab.
     */
    private var selectedTab = 0 // 0=教师资格考试新闻, 1=省级资讯
    /**
     * Built on the first tap of tv_province and then kept, so later taps reuse the same popup and
     * the same provinceList objects.
     */
    var provincePopup: BasePopupView? = null
    /**
     * Holds the picked province name, or an empty string when 不限 is picked; initProvinceFilter
     * marks the entry that equals it.
     */
    private var provinceName = ""
    /**
     * Entries shared with the popup view; their select flags are changed in place when a province
     * is picked, so the popup shows the new choice next time it opens.
     */
    private val provinceList = ArrayList<SelectString>()

    private var provinceNewsList = ArrayList<MessageModel>() // 省级资讯
    /**
     * This is the next page to request, starting at 1. It advances after each successful page, the
     * last one too, so no loaded page is asked for again. A failed or empty response leaves it.
     */
    private var provincePage = 1
    /**
     * Sent as the limit field of each province request.
     */
    private var provincePageSize = 20

    /**
     * Cache of every exam item loaded so far; bindNewsList replays it when the exam tab is shown
     * again, and whether it is empty decides between a first load and ending load-more.
     */
    private var examNewsList = ArrayList<MessageModel>() // 教考新闻
    /**
     * Next exam page to request, starting at 1; it moves forward only after a 200 response with
     * data, and nothing resets it.
     */
    private var examPage = 1
    private var examPageSize = 20

    override fun getLayoutId() = R.layout.fragment_info

    /**
     * Order matters: the province label and its listener come first, the header button and menu
     * next, and setupTabs last because it styles the tabs and starts the first list fetch.
     */
    override fun initData()
    {
        initProvinceFilter()
        setupTopButton()
        setupMenu()
        setupTabs()
    }

    /**
     * Posts a form with userId, type, page and limit, reading examPage as it stands at call time,
     * and maps the body to MessageResp; callers advance examPage themselves after success.
     */
    private fun requestExamNews(
        onSuccess: (MessageResp) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        val request = RxHttp.postForm("api/teacherCertification/getExamNewsByPage")
        request.add("userId", UserUtils.getInstance().getUserId())
        request.add("type", 15)  // 教考新闻
        request.add("page", examPage)
        request.add("limit", examPageSize)

        // RxLife.toMain delivers the result on the main thread and drops it once the fragment's
        // lifecycle ends, so the callbacks can touch views.
        request.asClass(MessageResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                { onSuccess(it) },
                { onFailed(it) }
            )
    }

    /**
     * Same endpoint as the exam request, with a different type and an extra provinceName field;
     * provincePage and provinceName are read at call time, so the picker sets them before
     * bindNewsList runs.
     */
    private fun requestProvinceNews(
        onSuccess: (MessageResp) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        val request = RxHttp.postForm("api/teacherCertification/getExamNewsByPage")
        request.add("userId", UserUtils.getInstance().getUserId())
        request.add("type", 16)  // 省级资讯
        request.add("page", provincePage)
        request.add("limit", provincePageSize)
        request.add("provinceName", provinceName)  // 省份筛选

        request.asClass(MessageResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                { onSuccess(it) },
                { onFailed(it) }
            )
    }

    /**
     * Rebuilds the list for selectedTab on each call: a new NewsListAdapter replaces the one on
     * rv_list, then the tab's cache is replayed or its next page fetched.
     */
    fun bindNewsList()
    {
        // Attaching a new layout manager on every bind starts the list from the top after a tab
        // switch.
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)

        if (selectedTab == 1)
        {
            // 省级资讯
            val adapter = NewsListAdapter()
            requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Fast repeat taps are dropped; otherwise the tapped item's id is passed as a
                    // string to the detail screen.
                    if (ClickUtils.isFastClick()) {
                        return
                    }
                    NewsDetailActivity.start(mContext, (adapter.getItem(position) as MessageModel).id.toString())
                }
            })

            // Runs when the list scrolls to its end; it requests provincePage, which already
            // points past the last page loaded.
            adapter.loadMoreModule.setOnLoadMoreListener {
                requestProvinceNews(
                    { result ->
                        hideLoading()
                        // Only a 200 code with at least one item counts as success; any other code
                        // or an empty data list goes to the else branch.
                        if (result.code == 200 && !result.data.isNullOrEmpty()) {
                            // With provincePage 1 the adapter's rows and the cache are both
                            // replaced by this response; later pages are appended to both.
                            if (provincePage == 1) {
                                adapter.setNewInstance(result.data)
                                provinceNewsList.clear()
                                provinceNewsList.addAll(result.data!!)
                            } else {
                                adapter.addData(result.data!!)
                                provinceNewsList.addAll(result.data!!)
                            }
                            // With pageCount 3 and provincePage 3, the last page has just loaded
                            // and the counter moves to 4, past it. With provincePage 1, it moves
                            // to 2 for the next load-more.
                            if (result.pageCount <= provincePage) {
                                // loadMoreEnd(true) stops further load-more calls and, with true,
                                // hides the no-more footer.
                                provincePage++
                                adapter.loadMoreModule.loadMoreEnd(true)
                            } else {
                                // loadMoreComplete lets the next scroll to the end call this
                                // listener again, now with the advanced page.
                                provincePage++
                                adapter.loadMoreModule.loadMoreComplete()
                            }
                        } else {
                            // The counter still names the page that failed. Shown rows are kept
                            // and load-more ends; with nothing loaded yet, the list and cache are
                            // cleared and the empty view is shown.
                            if (provinceNewsList.isEmpty()) {
                                // setList(null) empties the adapter's rows before the empty view
                                // is attached.
                                adapter.setList(null)
                                provinceNewsList.clear()
                                adapter.setEmptyView(createEmptyView())
                            } else {
                                adapter.loadMoreModule.loadMoreEnd(true)
                            }
                        }
                    },
                    { e ->
                        hideLoading()
                        // The error path is handled as an empty response.
                        if (provinceNewsList.isEmpty()) {
                            adapter.setList(null)
                            provinceNewsList.clear()
                            adapter.setEmptyView(createEmptyView())
                        } else {
                            adapter.loadMoreModule.loadMoreEnd(true)
                        }
                    }
                )
            }

            // 初始加载省级资讯
            if (provinceNewsList.isEmpty()) {
                // The loading indicator is shown only for this first fetch. Load-more callbacks
                // call hideLoading too.
                showLoading()
                // Mirrors the load-more handler; after a province change provincePage is 1 again,
                // so a success replaces the adapter data.
                requestProvinceNews(
                    { result ->
                        hideLoading()
                        if (result.code == 200 && !result.data.isNullOrEmpty()) {
                            if (provincePage == 1) {
                                adapter.setNewInstance(result.data)
                                provinceNewsList.clear()
                                provinceNewsList.addAll(result.data!!)
                            } else {
                                adapter.addData(result.data!!)
                                provinceNewsList.addAll(result.data!!)
                            }
                            // Same end test as in load-more: pageCount 1 with provincePage 1 ends
                            // paging at once and leaves the counter at 2.
                            if (result.pageCount <= provincePage) {
                                provincePage++
                                adapter.loadMoreModule.loadMoreEnd(true)
                            } else {
                                provincePage++
                                adapter.loadMoreModule.loadMoreComplete()
                            }
                        } else {
                            // The cache check runs again when the callback arrives, so rows added
                            // in the meantime are kept and only load-more ends.
                            if (provinceNewsList.isEmpty()) {
                                adapter.setList(null)
                                provinceNewsList.clear()
                                adapter.setEmptyView(createEmptyView())
                            } else {
                                adapter.loadMoreModule.loadMoreEnd(true)
                            }
                        }
                    },
                    { e ->
                        hideLoading()
                        if (provinceNewsList.isEmpty()) {
                            adapter.setList(null)
                            provinceNewsList.clear()
                            adapter.setEmptyView(createEmptyView())
                        } else {
                            adapter.loadMoreModule.loadMoreEnd(true)
                        }
                    }
                )
            } else {
                // Shows a copy of the cache, so switching back to this tab keeps earlier pages
                // without a refetch. provincePage stays where it was, so load-more continues from
                // there.
                adapter.setNewInstance(ArrayList(provinceNewsList))
            }
        } else {
            // 教考新闻
            val adapter = NewsListAdapter()
            requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Fast repeat taps are dropped, as in the province list.
                    if (ClickUtils.isFastClick()) {
                        return
                    }
                    NewsDetailActivity.start(mContext,(adapter.getItem(position) as MessageModel).id.toString())
                }
            })

            // Requests examPage, which points past the last exam page loaded.
            adapter.loadMoreModule.setOnLoadMoreListener {
                requestExamNews(
                    { result ->
                        hideLoading()
                        if (result.code == 200 && !result.data.isNullOrEmpty()) {
                            if (examPage == 1) {
                                adapter.setNewInstance(result.data)
                                examNewsList.clear()
                                examNewsList.addAll(result.data!!)
                            } else {
                                adapter.addData(result.data!!)
                                examNewsList.addAll(result.data!!)
                            }
                            // With pageCount 2 and examPage 2 the last page is in, so paging ends
                            // and examPage becomes 3; with pageCount 5 and examPage 2 paging goes
                            // on.
                            if (result.pageCount <= examPage) {
                                examPage++
                                adapter.loadMoreModule.loadMoreEnd(true)
                            } else {
                                examPage++
                                adapter.loadMoreModule.loadMoreComplete()
                            }
                        } else {
                            // Same as the province branch: the counter stays, and only with
                            // nothing loaded yet is the list cleared and the empty view shown.
                            if (examNewsList.isEmpty()) {
                                adapter.setList(null)
                                examNewsList.clear()
                                adapter.setEmptyView(createEmptyView())
                            } else {
                                adapter.loadMoreModule.loadMoreEnd(true)
                            }
                        }
                    },
                    { e ->
                        hideLoading()
                        if (examNewsList.isEmpty()) {
                            adapter.setList(null)
                            examNewsList.clear()
                            adapter.setEmptyView(createEmptyView())
                        } else {
                            adapter.loadMoreModule.loadMoreEnd(true)
                        }
                    }
                )
            }

            // 初始加载教考新闻
            if (examNewsList.isEmpty()) {
                // showLoading here pairs with the hideLoading at the top of both callbacks below.
                showLoading()
                requestExamNews(
                    { result ->
                        hideLoading()
                        // On the first visit examPage is 1, so the adapter gets the response list
                        // and the cache gets its items.
                        if (result.code == 200 && !result.data.isNullOrEmpty()) {
                            if (examPage == 1) {
                                adapter.setNewInstance(result.data)
                                examNewsList.clear()
                                examNewsList.addAll(result.data!!)
                            } else {
                                adapter.addData(result.data!!)
                                examNewsList.addAll(result.data!!)
                            }
                            if (result.pageCount <= examPage) {
                                examPage++
                                adapter.loadMoreModule.loadMoreEnd(true)
                            } else {
                                examPage++
                                adapter.loadMoreModule.loadMoreComplete()
                            }
                        } else {
                            if (examNewsList.isEmpty()) {
                                adapter.setList(null)
                                examNewsList.clear()
                                adapter.setEmptyView(createEmptyView())
                            } else {
                                adapter.loadMoreModule.loadMoreEnd(true)
                            }
                        }
                    },
                    { e ->
                        hideLoading()
                        if (examNewsList.isEmpty()) {
                            adapter.setList(null)
                            examNewsList.clear()
                            adapter.setEmptyView(createEmptyView())
                        } else {
                            adapter.loadMoreModule.loadMoreEnd(true)
                        }
                    }
                )
            } else {
                // A copy of the cached exam items is shown without a request, and examPage is left
                // unchanged.
                adapter.setNewInstance(ArrayList(examNewsList))
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_list).invalidate()
    }

    /**
     * Opens VipCenterActivity on tap, with a debounce whose time is stored in the button's
     * lastClickTime.
     */
    private fun setupTopButton()
    {
        val topButton = requireView().findViewById<QMUIAlphaImageButton>(R.id.iv_top)
        topButton.setOnClickListener {
            // 200 毫秒内的重复点击不处理
            val currentTimeMillis = System.currentTimeMillis()
            // With taps at 1000 and 1150 ms the gap is 150, not over 200, so the second is ignored
            // and lastClickTime stays 1000; a tap at 1250 gives 250 and passes. A view that
            // implements Checkable skips the time check.
            if (currentTimeMillis - topButton.lastClickTime > 200L || topButton is Checkable) {
                topButton.lastClickTime = currentTimeMillis
                startActivity(Intent(mContext, VipCenterActivity::class.java))
            }
        }
    }

    /**
     * Shows the four menu drawables in a four-column grid; each drawable id is also the item value
     * the click handler dispatches on.
     */
    private fun setupMenu()
    {
        val menuList = arrayListOf(
            R.drawable.ic_menu1, R.drawable.ic_menu2, R.drawable.ic_menu3, R.drawable.ic_menu4
        )
        requireView().findViewById<RecyclerView>(R.id.rv_menu).layoutManager = GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false)
        val adapter = ImageAdapter(menuList)
        requireView().findViewById<RecyclerView>(R.id.rv_menu).adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.rv_menu).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                // Positions 0 to 3 fill the first row of four columns, so only items from position
                // 4 on get the top gap; with the four items here none gets it.
                if (position > 3) { // 4列
                    outRect.top = resources.getDimensionPixelSize(R.dimen.dp16)
                }
            }
        })

        // Only iv_icon taps reach the child click listener, which checks the id again before
        // acting.
        adapter.addChildClickViewIds(R.id.iv_icon)
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.id == R.id.iv_icon) {
                    // Items are the drawable ids from menuList, so the cast to Int holds and the
                    // when compares resource ids; an id not listed does nothing.
                    val item = adapter.getItem(position) as Int
                    when (item) {
                        R.drawable.ic_menu3 -> NewsActivity.start(mContext, 1001)
                        R.drawable.ic_menu2 -> NewsActivity.start(mContext, 1002)
                        R.drawable.ic_menu4 -> ExamServiceActivity.start(mContext)
                        R.drawable.ic_menu1 -> DocDownloadActivity.start(mContext)
                    }
                }
            }
        })
    }

    /**
     * Binds the title and a prefixed time into item_info rows; implementing LoadMoreModule gives
     * the adapter the loadMoreModule used for paging above.
     */
    class NewsListAdapter : ModelAdapter<MessageModel, BaseViewHolder>(R.layout.item_info), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: MessageModel) {
            holder.setText(R.id.tv_title, item.title)
            holder.setText(R.id.tv_time, "发布时间：${item.time}")
        }
    }

    /**
     * Builds a new empty view on each call; rv_list is passed only for layout params with attach
     * false, and view? gives a null parent instead of throwing when the fragment has no view.
     */
    private fun createEmptyView(): View {
        val emptyView = LayoutInflater.from(mContext).inflate(
            R.layout.empty_view_common, view?.findViewById<RecyclerView>(R.id.rv_list), false
        )
        emptyView.findViewById<TextView>(R.id.tv_empty).text = "暂无数据"

        return emptyView
    }

    /**
     * Styles the tabs for the current selectedTab, attaches both tab listeners, then binds the
     * list, which starts the first fetch.
     */
    private fun setupTabs()
    {
        updateTabStyle()
        requireView().findViewById<TextView>(R.id.tab1).setOnClickListener { onTab1Click(it) }
        requireView().findViewById<TextView>(R.id.tab2).setOnClickListener { onTab2Click(it) }

        bindNewsList()
    }

    private fun onTab1Click(v: View)
    {
        // Tapping the tab that is already active returns early, so its list is not rebuilt or
        // refetched.
        if (selectedTab == 0) return
        selectedTab = 0
        updateTabStyle()
        bindNewsList()
    }

    private fun onTab2Click(v: View)
    {
        // Switching to the province tab replays its cache or fetches from provincePage.
        if (selectedTab == 1) return
        selectedTab = 1
        updateTabStyle()
        bindNewsList()
    }

    /**
     * Resets both tabs to grey with hidden indicator icons, then highlights the one for
     * selectedTab, so no highlight from the last tab survives a switch.
     */
    private fun updateTabStyle()
    {
        val unselected = Color.parseColor("#9D9D9D")
        val selected = Color.parseColor("#121212")
        val tab1 = requireView().findViewById<TextView>(R.id.tab1)
        val tab2 = requireView().findViewById<TextView>(R.id.tab2)
        val icon1 = requireView().findViewById<ImageView>(R.id.icon1)
        val icon2 = requireView().findViewById<ImageView>(R.id.icon2)
        tab1.setTextColor(unselected)
        tab2.setTextColor(unselected)
        icon1.visibility = View.GONE
        icon2.visibility = View.GONE
        if (selectedTab == 1) {
            tab2.setTextColor(selected)
            icon2.visibility = View.VISIBLE
        } else {
            tab1.setTextColor(selected)
            icon1.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the picker entries from 不限 plus Tab2Fragment.provinces, marks the one equal to
     * provinceName, sets the tv_province label and installs the tap handler that creates the popup
     * on first use.
     */
    private fun initProvinceFilter()
    {
        provinceList.clear()
        val provinces = ArrayList<String>().apply {
            add("不限")
            addAll(Tab2Fragment.provinces)
        }

        var selected: SelectString? = null
        for (province in provinces) {
            if (provinceName == province) {
                selected = SelectString(province, true)
                provinceList.add(selected)
            } else {
                provinceList.add(SelectString(province, false))
            }
        }

        // When no entry equals provinceName, the first entry, 不限, is marked and the label reads
        // 省份.
        if (selected == null) {
            provinceList[0].select = true
            requireView().findViewById<TextView>(R.id.tv_province).text = "省份"
        } else {
            requireView().findViewById<TextView>(R.id.tv_province).text = provinceName
        }

        val provinceView = requireView().findViewById<TextView>(R.id.tv_province)
        provinceView.setOnClickListener {
            // 200 毫秒内的重复点击不处理
            val currentTimeMillis = System.currentTimeMillis()
            // Same 200 ms debounce as the top button, kept in tv_province's own lastClickTime.
            if (currentTimeMillis - provinceView.lastClickTime > 200L || provinceView is Checkable) {
                provinceView.lastClickTime = currentTimeMillis
                if (provincePopup == null)
                {
                    val builder = XPopup.Builder(mContext)
                    // isDestroyOnDismiss(false) keeps the popup alive after dismissal so the
                    // stored instance can be shown again.
                    builder.isDestroyOnDismiss(false)
                    builder.atView(requireView().findViewById<TextView>(R.id.tv_province))

                    val selectView = SingleSelectView(mContext, provinceList)
                        .addListener(object : SingleSelectView.OnSelectCallBack<SelectString> {
                            override fun call(t: SelectString?) {
                                // A null pick is ignored and leaves the filter as it is.
                                if (t == null) {
                                    return
                                }

                                // Picking 不限 gives an empty name; if provinceName is already empty
                                // nothing happens, otherwise the filter is cleared and the list
                                // reloads. Re-picking the current province never refetches.
                                val newProvinceName = if (t.name == "不限") "" else t.name
                                if (newProvinceName != provinceName) {
                                    // Sets select on the entries whose name equals the pick and
                                    // clears it on all others.
                                    for (s in provinceList) {
                                        s.select = t.name == s.name
                                    }

                                    if (t.name == "不限") {
                                        requireView().findViewById<TextView>(R.id.tv_province).text = "省份"
                                    } else {
                                        requireView().findViewById<TextView>(R.id.tv_province).text = t.name
                                    }

                                    // The elvis stores an empty string if the picked name is null.
                                    provinceName = newProvinceName ?: ""
                                    provinceNewsList.clear()
                                    // 切换省份后从第一页重新加载
                                    provincePage = 1
                                    // With the province tab selected this fetches page 1 for the
                                    // new province; with the exam tab selected it rebinds the exam
                                    // list, and the cleared cache makes the next switch to the
                                    // province tab fetch page 1.
                                    bindNewsList()
                                }
                            }

                            override fun onDismiss() {
                                // Clears the selected state set when the popup opened, so
                                // tv_province's look follows the popup.
                                requireView().findViewById<TextView>(R.id.tv_province).isSelected = false
                            }
                        })

                    // asCustom applies the builder's options to selectView, which is then kept as
                    // provincePopup.
                    builder.asCustom(selectView)
                    provincePopup = selectView
                }

                provincePopup?.show()
                if (provincePopup != null) {
                    // tv_province stays selected while the popup is open; onDismiss turns it off
                    // again.
                    requireView().findViewById<TextView>(R.id.tv_province).isSelected = true
                }
            }
        }
    }
}
