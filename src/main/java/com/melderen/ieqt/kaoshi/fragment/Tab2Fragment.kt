/*
 * Shows a paged list of papers in a RecyclerView, filtered by type, year, province and subject,
 * each picked from an anchored single-select popup. initData wires the adapter and its load-more,
 * then requests the first page and builds the filter options. The four filter fields and `page`
 * are shared state that loadPaperList reads on every request. Each popup listener sets one filter,
 * resets `page` to 1 and reloads. Type and subject options come from the server and their popups
 * open from the response callback, while year and province options are built locally. A
 * main-thread EventBus subscriber raises the download count of a matching row.
 */
package com.melderen.ieqt.kaoshi.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import butterknife.OnClick
import com.melderen.ieqt.kaoshi.adapter.WritingAdapter as PaperAdapter
import lib.base.app.core.fragment.BaseFragment
import lib.base.app.core.user.UserUtils
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.activity.means.ExamActivity
import com.melderen.ieqt.kaoshi.entity.BaseModel as Model
import com.melderen.ieqt.kaoshi.entity.SelectString
import com.melderen.ieqt.kaoshi.entity.SubjectResp
import com.melderen.ieqt.kaoshi.entity.TypeModel
import com.melderen.ieqt.kaoshi.entity.WritingModel
import com.melderen.ieqt.kaoshi.entity.event.EventBusBean
import com.melderen.ieqt.kaoshi.entity.event.EventTagConfig
import com.melderen.ieqt.kaoshi.view.sigle.SingleSelectView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.rxjava.rxlife.RxLife
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class Tab2Fragment : BaseFragment() {
    override fun getLayoutId(): Int =
        R.layout.k_frag2

    /**
     * Maps a view id to the view found for it. onDestroyView clears it, so a recreated view
     * hierarchy never gets views from the old one.
     */
    private val viewCache = mutableMapOf<Int, View>()
    
    /**
     * 按 id 查找视图并缓存，视图不存在时返回 null
     */
    fun findCachedView(id: Int): View? {
        // Only non-null lookups are stored, so a missing id is searched again on every call. The
        // method returns null while the fragment has no view.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, views from a destroyed layout would be handed back after the fragment's
        // view is recreated.
        clearViewCache()
    }
    
    /**
     * 清除视图缓存
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Assigned in initData; any method that touches it earlier throws.
     */
    lateinit var mAdapter: PaperAdapter
    /**
     * One-based page number sent with each list request. It moves forward only after a successful
     * non-empty page, and every filter change resets it to 1.
     */
    private var page = 1
    /**
     * Page 1 replaces its contents and passes it to setNewInstance. Later pages append here and
     * then only call notifyDataSetChanged, without handing the list over again.
     */
    private var writingList = arrayListOf<WritingModel>()
    private var typePopup: BasePopupView? = null
    private var typeList = arrayListOf<TypeModel>()
    /**
     * Together with year, provinceName and subjectType, this is null when "不限" is chosen and holds
     * the chosen value otherwise.
     */
    private var typeId: String? = null
    private var year: String? = null
    private var subjectType: String? = null
    private var yearPopup: BasePopupView? = null
    private var yearList = arrayListOf<SelectString>()
    private var provincePopup: BasePopupView? = null
    private var provinceList = arrayListOf<SelectString>()
    private var provinceName: String? = null
    private var subjectPopup: BasePopupView? = null
    private var subjectList = arrayListOf<SelectString>()

    /**
     * 创建空数据提示View
     */
    fun createEmptyView(): View {
        // Inflated with the RecyclerView as parent for layout params, but not attached to it;
        // initData passes it to setEmptyView.
        val view: View = LayoutInflater.from(mContext).inflate(
            R.layout.k_layout_nodata_common,
            findCachedView(R.id.recycler_file) as RecyclerView?, false
        )
        val title: TextView = view.findViewById(R.id.tv_title)
        title.text = "暂无数据"
        return view
    }

    override fun initData() {
        mAdapter = PaperAdapter()
        // Tapping a row opens ExamActivity with that row's WritingModel.
        mAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val item: WritingModel = mAdapter.getItem(i)
            ExamActivity.start(mContext, item)
        }
        val linearLayoutManager = LinearLayoutManager(mContext)
        val recyclerView = findCachedView(R.id.recycler_file) as RecyclerView
        recyclerView.setLayoutManager(linearLayoutManager)
        (recyclerView.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerView.setAdapter(mAdapter)
        mAdapter.setEmptyView(createEmptyView())
        mAdapter.loadMoreModule.isEnableLoadMore = true
        // Each load-more asks for the current value of `page`, which the previous success has
        // already advanced.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            loadPaperList()
        }
        // The first page and the filter options are separate requests; neither waits for the
        // other.
        loadPaperList()
        loadFilterData()
        
    }

    fun loadFilterData() {
        // The year options span 2000 through the current year inclusive. For a current year of
        // 2000, the range holds one entry, and after "不限" is added and the list reversed it is
        // ["不限", "2000"].
        val curYear: Int = Calendar.getInstance().get(Calendar.YEAR)
        val range = IntRange(2000, curYear)
        // All three lists are rebuilt from scratch because the type filter calls this again when
        // no types are loaded. Year and province options are recreated with "不限" selected.
        yearList.clear()
        provinceList.clear()
        typeList.clear()

        for (year: Int in range) {
            yearList.add(SelectString(year.toString()))
        }
        yearList.add(SelectString("不限", true))
        // 倒序：“不限”在最前，年份由近到远
        yearList.reverse()
        // For provinces "不限" is prepended, so no reverse is needed to put it first.
        provinceList.add(SelectString("不限", true))
        for (string: String in provinces) {
            provinceList.add(SelectString(string))
        }
        // Only the type options need the server; year and province lists are ready before the
        // response arrives.
        RxHttp.postForm("api/teacherCertification/getSomeCertificationTypeList")
            .asParser(
                object : SimpleParser<Model<List<TypeModel>>>() { 
                })
            .to(RxLife.toMain(this))
            .subscribe(onTypes@{ model: Model<List<TypeModel>> ->
                if (model.code == 200 && model.data != null && !model.data!!.isEmpty()) {
                    // "不限" is added only when the server returned at least one type. This means a
                    // size above 1 guarantees at least one real option. The list is cleared here too,
                    // as a second request may have been sent before the first one answered.
                    typeList.clear()
                    typeList.add(TypeModel("不限", true))
                    typeList.addAll(model.data!!)
                }
                // During the first load typePopup is still null, so nothing opens. After a tap on
                // the type filter built the popup, it opens here once the options arrive.
                if (typeList.size > 1) {
                    if (typePopup != null && !typePopup!!.isShow()) {
                        typePopup!!.show()
                        return@onTypes
                    }
                }
                // A size under 2 means no real type arrived: a non-200 code, empty data, or a
                // request that left the list as cleared above.
                if (typeList.size < 2) {
                    showErrorTip(
                        findCachedView(R.id.recycler_file) as RecyclerView?,
                        "数据异常"
                    )
                }
            },
                { throwable: Throwable ->
                    showErrorTip(
                        findCachedView(R.id.recycler_file) as RecyclerView?,
                        "数据异常"
                    )
                }
            )
    }

    /**
     * The page advances only after a successful page, so it still names the page that failed. The
     * load-more is marked failed, so it is not re-requested at once; tapping it asks again.
     */
    fun rollbackPage() {
        mAdapter.loadMoreModule.loadMoreFail()
    }

    fun loadPaperList() {
        // Shown for every page, load-more included; both the success and error callbacks hide it.
        showLoading()
        val builder = RxHttp.postForm(
            "api/teacherCertification/getPaperListByParam")
        // The current filters are sent on every request, so load-more pages keep the same
        // filtering as page 1.
        builder.add("userId", UserUtils.getInstance().userId)
        builder.add("type", typeId)
        builder.add("year", year)
        builder.add("provinceName", provinceName)
        builder.add("subjectType", subjectType)
        // A short last page (fewer than 20 rows) still advances the page. Only the following empty
        // response ends load-more.
        builder.add("limit", 20)
        builder.add("page", page)
        builder.asParser(object : SimpleParser<Model<List<WritingModel>>>() { 
            }).to(RxLife.toMain(this))
            .subscribe({ model: Model<List<WritingModel>> ->
                hideLoading()
                if (model.code == 200) {
                    // Page 1 replaces the list, for the first load and after any filter change;
                    // later pages append.
                    if (page == 1) {
                        writingList.clear()
                        if (model.data != null) {
                            writingList.addAll(model.data!!)
                        }
                        mAdapter.setNewInstance(writingList)
                        mAdapter.notifyDataSetChanged()
                    } else {
                        if (model.data != null) {
                            writingList.addAll(model.data!!)
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                    // Null data counts as success and advances the page. For example, page 1
                    // returns 20 rows and page becomes 2; page 2 returns [] and load-more ends
                    // with page still 2.
                    if (model.data != null && model.data!!.isEmpty()) {
                        mAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        page++
                        mAdapter.loadMoreModule.loadMoreComplete()
                    }
                } else if (page == 1) {
                    // A non-200 response to the first page empties the list but leaves the page
                    // number unchanged.
                    writingList.clear()
                    mAdapter.notifyDataSetChanged()
                } else {
                    // A later page keeps the shown rows and fails the load-more, as a network error does.
                    rollbackPage()
                }
            }, { throwable: Throwable ->
                hideLoading()
                rollbackPage()
            })
    }

    /**
     * Called only from the subject filter when subjectList is empty, so the options are appended
     * onto an empty list.
     */
    fun loadSubjectList() {
        showLoading()
        RxHttp.get("api/teacherCertification/getGroupName")
            .asClass(SubjectResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(onSubjects@{ resp: SubjectResp ->
                hideLoading()
                // A non-200 code and null or empty data both fall to the tip below, leaving
                // subjectList empty so the next tap asks again.
                if (resp.code == 200 && !resp.data.isNullOrEmpty()) {
                    subjectList.add(SelectString("不限", true))
                    resp.data?.forEach { subject ->
                        subjectList.add(SelectString(subject, false))
                    }
                    // On the first tap the popup is built before this request is sent, so here it
                    // normally exists and opens with the new options.
                    if (subjectList.size > 1) {
                        if (subjectPopup != null && !subjectPopup!!.isShow()) {
                            subjectPopup!!.show()
                            return@onSubjects
                        }
                    }
                    if (subjectList.size < 2) {
                        showTip(
                            findCachedView(R.id.tv_province) as TextView?,
                            "暂无学科筛选，请稍后再试"
                        )
                    }
                } else {
                    showTip(
                        findCachedView(R.id.tv_province) as TextView?,
                        "暂无学科筛选，请稍后再试"
                    )
                }
            }, { throwable: Throwable ->
                hideLoading()
                showTip(
                    findCachedView(R.id.tv_province) as TextView?,
                    "暂无学科筛选，请稍后再试"
                )
            })
    }

    /**
     * Looks for the row with the downloaded paper's id and stops at the first match. It updates
     * the count only when the event's count is higher, then rebinds just that row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        if (event.tag == EventTagConfig.TAG_DOWNLOAD_PAPER_FINISH && event.payload != null && event.payload is WritingModel) {
            val model = event.payload as WritingModel
            var i: Int = 0
            // Measured once before the loop; the loop only reads rows and changes one field, so
            // the size stays the same.
            val size = mAdapter.data.size
            while (i < size) {
                if (model.id == mAdapter.getItem(i).id) {
                    if (mAdapter.getItem(i).downloadCount < model.downloadCount) {
                        mAdapter.getItem(i).downloadCount = model.downloadCount
                        mAdapter.notifyItemChanged(i)
                    }
                    return
                }
                i++
            }
        }
    }

    /**
     * Each filter popup is built on its first tap and kept. isDestroyOnDismiss(false) lets later
     * taps show the same instance again.
     */
    @OnClick(R.id.tv_type, R.id.tv_year, R.id.tv_province, R.id.tv_subject)
    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_type -> {
                // The popup wraps typeList itself, so options loaded later by loadFilterData show
                // up in it.
                if (typePopup == null) {
                    val builder = XPopup.Builder(mContext)
                    builder.hasShadowBg(false)
                    builder.isDestroyOnDismiss(false)
                    builder.atView(findCachedView(R.id.tv_type) as TextView?)
                    // The listener clears every selection, marks the picked one, and updates the
                    // label. "不限" restores the placeholder text in dark grey; any other choice
                    // shows its name in blue.
                    typePopup = SingleSelectView(mContext, typeList)
                        .addListener { model ->
                            for (item: TypeModel in typeList) {
                                item.select = false
                            }
                            model.select = true
                            if (model.name == "不限") {
                                val textView = findCachedView(R.id.tv_type) as TextView
                                textView.text = "资格证类型筛选"
                                textView.setTextColor(Color.parseColor("#FF171717"))
                            } else {
                                val textView = findCachedView(R.id.tv_type) as TextView
                                textView.text = model.name
                                textView.setTextColor(Color.parseColor("#1989FD"))
                            }
                            // The server filter uses the type's id, converted to a string, not its
                            // display name.
                            typeId = if (model.name == "不限") null else model.id.toString()
                            page = 1
                            loadPaperList()
                        }
                    builder.asCustom(typePopup)
                    // With no options yet, loadFilterData fetches them and opens this popup from
                    // its callback. It also rebuilds the year and province options.
                    if (typeList.size > 0) {
                        typePopup!!.show()
                    } else {
                        loadFilterData()
                    }
                    return
                }
                if (typeList.size > 0) {
                    typePopup!!.show()
                    return
                } else {
                    loadFilterData()
                }
            }

            R.id.tv_subject -> {
                // Unlike the type branch, this requests only the subjects and leaves the other
                // option lists alone.
                if (subjectPopup != null) {
                    if (subjectList.size > 0) {
                        subjectPopup!!.show()
                    } else {
                        loadSubjectList()
                    }
                    return
                }
                val builder = XPopup.Builder(mContext)
                builder.hasShadowBg(false)
                builder.isDestroyOnDismiss(false)
                builder.atView(findCachedView(R.id.tv_subject) as TextView?)
                subjectPopup = SingleSelectView(mContext, subjectList)
                    .addListener { model ->
                        for (item: SelectString in subjectList) {
                            item.select = false
                        }
                        model.select = true
                        if (model.name == "不限") {
                            val textView = findCachedView(R.id.tv_subject) as TextView
                            textView.text = "学科筛选"
                            textView.setTextColor(Color.parseColor("#FF171717"))
                        } else {
                            val textView = findCachedView(R.id.tv_subject) as TextView
                            textView.text = model.name
                            textView.setTextColor(Color.parseColor("#1989FD"))
                        }
                        // Subjects are sent by their display name, since the server returns them
                        // as plain strings.
                        subjectType = if (model.name == "不限") null else model.name
                        page = 1
                        loadPaperList()
                    }
                builder.asCustom(subjectPopup)
                if (subjectList.size > 0) {
                    subjectPopup!!.show()
                } else {
                    loadSubjectList()
                }
            }

            R.id.tv_province -> {
                // Province and year options are built locally in loadFilterData, so their popups
                // open at once without a request.
                if (provincePopup != null) {
                    provincePopup!!.show()
                    return
                }
                val builder = XPopup.Builder(mContext)
                builder.hasShadowBg(false)
                builder.isDestroyOnDismiss(false)
                builder.atView(findCachedView(R.id.tv_province) as TextView?)
                provincePopup = SingleSelectView(mContext, provinceList)
                    .addListener { model ->
                        for (item: SelectString in provinceList) {
                            item.select = false
                        }
                        model.select = true
                        if (model.name == "不限") {
                            val textView =
                                findCachedView(R.id.tv_province) as TextView
                            textView.text = "省份筛选"
                            textView.setTextColor(Color.parseColor("#FF171717"))
                        } else {
                            val textView =
                                findCachedView(R.id.tv_province) as TextView
                            textView.text = model.name
                            textView.setTextColor(Color.parseColor("#1989FD"))
                        }
                        // "不限" becomes null and drops the province filter; any other name is sent
                        // as provinceName.
                        provinceName = if (model.name == "不限") null else model.name
                        page = 1
                        loadPaperList()
                    }
                builder.asCustom(provincePopup)
                provincePopup!!.show()
            }

            R.id.tv_year -> {
                if (yearPopup != null) {
                    yearPopup!!.show()
                    return
                }
                val builder = XPopup.Builder(mContext)
                builder.hasShadowBg(false)
                builder.isDestroyOnDismiss(false)
                builder.atView(findCachedView(R.id.tv_year) as TextView?)
                yearPopup = SingleSelectView(mContext, yearList)
                    .addListener { model ->
                        for (item: SelectString in yearList) {
                            item.select = false
                        }
                        model.select = true
                        if (model.name == "不限") {
                            val textView = findCachedView(R.id.tv_year) as TextView
                            textView.text = "年份筛选"
                            textView.setTextColor(Color.parseColor("#FF171717"))
                        } else {
                            val textView = findCachedView(R.id.tv_year) as TextView
                            textView.text = model.name
                            textView.setTextColor(Color.parseColor("#1989FD"))
                        }
                        // The year is sent as the string of the chosen option, for example "2000".
                        year = if (model.name == "不限") null else model.name
                        page = 1
                        loadPaperList()
                    }
                builder.asCustom(yearPopup)
                yearPopup!!.show()
            }
        }
    }

    companion object {
        /**
         * Province names offered by the province filter; loadFilterData puts "不限" in front of
         * them.
         */
        var provinces: ArrayList<String> = arrayListOf(
            "北京", "安徽", "福建", "甘肃", "广东", "广西", "贵州", "海南", "河北", "河南", "黑龙江", "湖北", "湖南", "吉林", "江苏", "江西", "辽宁",
            "内蒙古", "宁夏", "青海", "山东", "山西", "陕西", "上海", "四川", "天津", "西藏", "新疆", "云南", "浙江", "重庆"
        )
    }
}
