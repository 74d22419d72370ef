/*
 * Shows a paged list of exam papers from a form POST, filtered by qualification type, year,
 * province and subject picked in single-select popups. init reads the launch extras, sets up the
 * adapter and its load-more hook, then asks for page 1 and the filter data. Each selection handler
 * clears the select flags in its list, updates its label, stores the filter (null for "不限"),
 * resets mPage to 1 and reloads. loadPapers replaces the rows on page 1 and appends on later
 * pages, moving mPage on only after a reply with rows. An EventBus handler raises a row's download
 * count when a finished-download event names a paper in the list.
 */
package com.melderen.ieqt.kaoshi.activity.means

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.OnClick
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.BaseModel as Model
import com.melderen.ieqt.kaoshi.entity.SelectString
import com.melderen.ieqt.kaoshi.entity.SubjectResp
import com.melderen.ieqt.kaoshi.entity.TypeModel
import com.melderen.ieqt.kaoshi.entity.WritingModel
import com.melderen.ieqt.kaoshi.entity.event.EventBusBean
import com.melderen.ieqt.kaoshi.entity.event.EventTagConfig
import com.melderen.ieqt.kaoshi.fragment.Tab2Fragment
import com.melderen.ieqt.kaoshi.view.sigle.SingleSelectView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.rxjava.rxlife.RxLife
import com.melderen.ieqt.kaoshi.adapter.WritingAdapter as PaperAdapter
import common.ui.base.base.extension.view.lastClickTime
import lib.base.app.core.user.UserUtils as UserManager
import kotlinx.android.synthetic.main.activity_writingdown.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser
import java.util.Calendar

class WritingDownActivity : AdActivity() {

    /**
     * Assigned in init before the first loadPapers; loadPapers, onLoadMoreFailed or doEvent
     * running before init would throw.
     */
    lateinit var mAdapter: PaperAdapter
    /**
     * The page the next loadPapers asks for: starts at 1, is set back to 1 by every selection
     * handler, and is advanced only in loadPapers.
     */
    var mPage = 1
    /**
     * Filter values sent as form fields by loadPapers; a selection handler sets them to null when
     * "不限" is picked.
     */
    var year: String? = null
    var typeId: String? = null
    var subjectType: String? = null
    var province: String? = null
    /**
     * From the "params_id" extra; only 1..4 preselect a type, any other value (default -1) leaves
     * the type filter open.
     */
    var paramsId = -1

    /**
     * Item lists the popups are built over; the selection handlers flip the select flag on items
     * in these lists.
     */
    val typeList = ArrayList<TypeModel>()
    val paperList = ArrayList<WritingModel>()
    val yearList = ArrayList<SelectString>()
    val provinceList = ArrayList<SelectString>()
    val subjectList = ArrayList<SelectString>()
    /**
     * Popups are made on the first tap in onClick and kept; loadFilters and loadSubjects show them
     * only once they exist and are not already showing.
     */
    var typePopup: BasePopupView? = null
    var yearPopup: BasePopupView? = null
    var provincePopup: BasePopupView? = null
    var subjectPopup: BasePopupView? = null

    companion object {
        /**
         * With the defaults (-1 and ""), no type is preselected and the province row starts on
         * "不限".
         */
        fun start(context: Context, paramsId: Int = -1, provinceName: String = "") {
            context.startActivity<WritingDownActivity>(
                "params_id" to paramsId,
                "province" to provinceName
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_writingdown
    }

    override fun init() {
        val backButton = topBar.addLeftBackImageButton()
        // Taps within 200 ms of the last accepted one are ignored
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A button that implements Checkable skips the time check and always goes back.
            if (currentTimeMillis - backButton.lastClickTime > 200L || backButton is Checkable) {
                backButton.lastClickTime = currentTimeMillis
                onBackPressed()
            }
        }
        topBar.setTitle("真题下载")
        // For example start(ctx, 3) gives paramsId 3, so typeId becomes "3" below.
        paramsId = intent.getIntExtra("params_id", -1)
        // orEmpty turns a missing extra into "", which loadFilters treats like no province.
        province = intent.getStringExtra("province").orEmpty()

        mAdapter = PaperAdapter()
        mAdapter.setOnItemClickListener { _, view, position ->
            onPaperItemClick(position)
        }
        recycler_file.layoutManager = LinearLayoutManager(mContext)
        (recycler_file.itemAnimator as androidx.recyclerview.widget.SimpleItemAnimator).supportsChangeAnimations =
            false
        recycler_file.adapter = mAdapter
        mAdapter.setEmptyView(createEmptyView())
        mAdapter.loadMoreModule.isEnableLoadMore = true
        // Load-more asks for whatever page mPage holds at that moment.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            loadPapers()
        }
        // Set before the first loadPapers so page 1 already comes back filtered by type.
        if (paramsId in 1..4) {
            typeId = paramsId.toString()
        }
        loadPapers()
        loadFilters()
    }

    fun createEmptyView(): View {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_empty, recycler_file, false)
        val tv = view.findViewById<TextView>(R.id.tv_nodata)
        tv.text = "暂无数据"
        return view
    }

    /**
     * Clears and rebuilds all three lists, so calling it again, as onClick does when typeList is
     * empty, does not leave duplicates. Years and provinces are built locally; only types need a
     * request.
     */
    fun loadFilters() {
        val calendar = Calendar.getInstance()
        val currentYear = calendar[Calendar.YEAR]
        // With years 2000..N the loop adds 2000, 2001, …, N, then "不限" (selected) is appended, so
        // after the reverse the order is "不限", N, N-1, …, 2000.
        val dateRange = 2000..currentYear
        yearList.clear()
        provinceList.clear()
        typeList.clear()

        for (y in dateRange.first..dateRange.last) {
            yearList.add(SelectString(y.toString()))
        }
        yearList.add(SelectString("不限", true))
        // Puts "不限" first, followed by the newest year
        yearList.reverse()

        provinceList.add(SelectString("不限"))
        for (value in Tab2Fragment.provinces) {
            provinceList.add(SelectString(value))
        }
        val selectedProvince = province
        // An empty province, or a name not in Tab2Fragment.provinces, falls back to index 0, the
        // "不限" entry added first.
        val position = if (selectedProvince.isNullOrEmpty()) {
            0
        } else {
            provinceList.indexOfFirst {
                it.name == selectedProvince
            }.takeIf { it >= 0 } ?: 0
        }
        provinceList[position].select = true
        if (provinceList[position].name == "不限") {
            tv_province.text = "省份筛选"
            tv_province.setTextColor(Color.parseColor("#FF171717"))
        } else {
            tv_province.text = provinceList[position].name
            tv_province.setTextColor(Color.parseColor("#1989FD"))
        }

        // typeList is filled only on code 200 with non-empty data; otherwise it stays empty and
        // the check after the branch reports it.
        val params = RxHttp.postForm("api/teacherCertification/getSomeCertificationTypeList")
        params.asParser(object : SimpleParser<Model<List<TypeModel>>>() {

        })
            .to(RxLife.toMain(this))
            .subscribe({ ret ->
                if (ret.code == 200) {
                    val dataBean = ret.data
                    if (!dataBean.isNullOrEmpty()) {
                        // For paramsId 1..4 the entry whose id equals it is selected and shown on
                        // the type label; if none matches, the "不限" entry added here is selected
                        // instead. Outside 1..4, "不限" starts selected.
                        if (paramsId in 1..4) {
                            val typeModel = TypeModel("不限", false)
                            typeList.add(typeModel)
                            typeList.addAll(dataBean)
                            typeList.find {
                                it.id != null && it.id == paramsId
                            }?.apply {
                                this.select = true
                                tv_type.text = this.name
                                tv_type.setTextColor(Color.parseColor("#1989FD"))
                            } ?: kotlin.run {
                                typeList[typeList.indexOf(typeModel)].select = true
                            }
                        } else {
                            typeList.add(TypeModel("不限", true))
                            typeList.addAll(dataBean)
                        }
                    }
                }
                // At init the popup is still null, so nothing opens; when onClick made the popup
                // and then called this, the reply opens it. Under 2 entries means no type beyond
                // "不限", or none at all.
                if (typeList.size > 1 && typePopup?.isShow == false) {
                    typePopup?.show()
                } else if (typeList.size < 2) {
                    showInfoTip(topBar, "数据异常")
                }
            }, { throwable ->
                showInfoTip(topBar, "网络异常，请重试！")
            })
    }

    /**
     * Appends without clearing, so it depends on being called only while subjectList is empty, as
     * onClick does. The spinner is dismissed on both success and error.
     */
    fun loadSubjects() {
        showProgress()
        RxHttp.get("api/teacherCertification/getGroupName")
            .asClass(SubjectResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp ->
                dismissProgressDialog()
                // A non-200 code, null or empty data and a network error all end in the same tip
                // and leave subjectList empty, so the next tap retries.
                if (resp.code == 200 && !resp.data.isNullOrEmpty()) {
                    subjectList.add(SelectString("不限", true))
                    resp.data?.forEach { item ->
                        subjectList.add(SelectString(item, false))
                    }
                    if (subjectList.size > 1 && subjectPopup?.isShow == false) {
                        subjectPopup?.show()
                    } else if (subjectList.size < 2) {
                        showFailTip(topBar, "暂无学科筛选，请稍后再试")
                    }
                } else {
                    showFailTip(topBar, "暂无学科筛选，请稍后再试")
                }
            }) { throwable ->
                dismissProgressDialog()
                showFailTip(topBar, "暂无学科筛选，请稍后再试")
            }
    }

    fun loadPapers() {
        showProgress()
        val params = RxHttp.postForm("api/teacherCertification/getPaperListByParam")
        params.run {
            // Each filter field carries the current selection; page size is fixed at 20 rows.
            add("userId", UserManager.getInstance().getUserId())
            add("type", typeId)
            add("year", year)
            add("provinceName", province)
            add("subjectType", subjectType)
            add("limit", 20)
            add("page", mPage)
        }
        params.asParser(object : SimpleParser<Model<List<WritingModel>>>() {

        })
            .to(RxLife.toMain(this))
            .subscribe({ ret ->
                dismissProgressDialog()
                if (ret.code == 200) {
                    // Page 1 hands paperList to the adapter; later pages append to that same list
                    // and only notify, so they depend on page 1 having set it.
                    if (mPage == 1) {
                        paperList.clear()
                        ret.data?.let {
                            paperList.addAll(it)
                        }
                        mAdapter.setNewInstance(paperList)
                        mAdapter.notifyDataSetChanged()
                    } else {
                        ret.data?.let {
                            paperList.addAll(it)
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                    // Example: page 1 returns 20 rows, so mPage becomes 2; page 2 returns an empty
                    // list, so load-more ends and mPage stays 2. A 200 reply with null data takes
                    // the else branch and advances mPage.
                    if (ret.data?.isEmpty() == true) {
                        mAdapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        mPage++
                        mAdapter.loadMoreModule.loadMoreComplete()
                    }
                } else if (mPage == 1) {
                    // A non-200 reply to the first page empties the list and does not change mPage.
                    paperList.clear()
                    mAdapter.notifyDataSetChanged()
                } else {
                    // A later page keeps the shown rows and fails the load-more, as a network error does.
                    onLoadMoreFailed()
                }
            }, { throwable ->
                dismissProgressDialog()
                // A network error on any page, page 1 included, keeps the rows already shown and
                // marks load-more failed.
                onLoadMoreFailed()
            })
    }

    /**
     * Clears every flag first so only the tapped item stays selected in the popup; the label goes
     * back to its placeholder for "不限". Changing the filter restarts from page 1, so loadPapers
     * replaces the rows.
     */
    fun onSubjectSelected(item: SelectString) {
        subjectList.forEach {
            it.select = false
        }
        item.select = true
        if (item.name == "不限") {
            tv_subject.text = "学科筛选"
            tv_subject.setTextColor(Color.parseColor("#FF171717"))
        } else {
            tv_subject.text = item.name
            tv_subject.setTextColor(Color.parseColor("#1989FD"))
        }
        // "不限" maps to null so the subject filter is left open.
        subjectType = if (item.name == "不限") null else item.name
        mPage = 1
        loadPapers()
    }

    fun onProvinceSelected(item: SelectString) {
        provinceList.forEach {
            it.select = false
        }
        item.select = true
        if (item.name == "不限") {
            tv_province.text = "省份筛选"
            tv_province.setTextColor(Color.parseColor("#FF171717"))
        } else {
            tv_province.text = item.name
            tv_province.setTextColor(Color.parseColor("#1989FD"))
        }
        // Picking "不限" replaces any province given at launch with null.
        province = if (item.name == "不限") null else item.name
        mPage = 1
        loadPapers()
    }

    fun onTypeSelected(type: TypeModel) {
        typeList.forEach {
            it.select = false
        }
        type.select = true
        if (type.name == "不限") {
            tv_type.text = "资格证类型筛选"
            tv_type.setTextColor(Color.parseColor("#FF171717"))
        } else {
            tv_type.text = type.name
            tv_type.setTextColor(Color.parseColor("#1989FD"))
        }
        // Example: picking a type with id 2 sends type "2"; "不限" sends null.
        typeId = if (type.name == "不限") null else type.id.toString()
        mPage = 1
        loadPapers()
    }

    fun onYearSelected(item: SelectString) {
        yearList.forEach {
            it.select = false
        }
        item.select = true
        if (item.name == "不限") {
            tv_date.text = "年份筛选"
            tv_date.setTextColor(Color.parseColor("#FF171717"))
        } else {
            tv_date.text = item.name
            tv_date.setTextColor(Color.parseColor("#1989FD"))
        }
        year = if (item.name == "不限") null else item.name
        mPage = 1
        loadPapers()
    }

    /**
     * Keeps mPage, which advances only after a loaded page, never below 1, and marks load-more
     * failed, so it is not re-requested at once; tapping it asks for the same page again.
     */
    fun onLoadMoreFailed() {
        if (mPage < 1) {
            mPage = 1
        }
        mAdapter.loadMoreModule.loadMoreFail()
    }

    /**
     * position is the adapter position, so the item is taken from the adapter's data.
     */
    fun onPaperItemClick(position: Int) {
        val paperItem = mAdapter.getItem(position)
        ExamActivity.start(mContext, paperItem)
    }

    /**
     * Each filter bar makes its popup on first tap, anchored under ll_select (province under its
     * own row). Type and subject popups open at once only when their list has data; otherwise the
     * fetch is started and its reply opens the popup. Year and province lists are filled in
     * loadFilters during init, so those popups open directly.
     */
    @OnClick(R.id.ll_type_select, R.id.ll_date_select, R.id.ll_subject_select, R.id.ll_province_select)
    fun onClick(view: View) {
        when (view.id) {
            R.id.ll_type_select -> {
                if (typePopup == null) {
                    val builder = XPopup.Builder(this@WritingDownActivity)
                    builder.hasShadowBg(false)
                    builder.isDestroyOnDismiss(true)
                    builder.atView(ll_select)
                    val dlg = SingleSelectView(this@WritingDownActivity, typeList)
                        .addListener { pos ->
                            onTypeSelected(pos)
                        }
                    builder.asCustom(dlg)
                    // Stored before loadFilters is called so the reply callback finds the popup
                    // and shows it.
                    typePopup = dlg
                    if (typeList.size > 0) typePopup?.show()
                    else loadFilters()
                } else if (typeList.size > 0) {
                    typePopup?.show()
                } else {
                    loadFilters()
                }
            }
            R.id.ll_date_select -> {
                if (yearPopup == null) {
                    val builder = XPopup.Builder(this@WritingDownActivity)
                    builder.hasShadowBg(false)
                    builder.isDestroyOnDismiss(true)
                    builder.atView(ll_select)
                    val dlg = SingleSelectView(this@WritingDownActivity, yearList)
                        .addListener { pos ->
                            onYearSelected(pos)
                        }
                    builder.asCustom(dlg)
                    yearPopup = dlg
                    yearPopup?.show()
                } else {
                    yearPopup?.show()
                }
            }
            R.id.ll_subject_select -> {
                if (subjectPopup == null) {
                    val builder = XPopup.Builder(mContext)
                    builder.hasShadowBg(false)
                    builder.isDestroyOnDismiss(true)
                    builder.atView(ll_select)
                    val dlg = SingleSelectView(mContext, subjectList)
                        .addListener { pos ->
                            onSubjectSelected(pos)
                        }
                    builder.asCustom(dlg)
                    // Stored first for the same reason: loadSubjects shows subjectPopup when its
                    // data arrives.
                    subjectPopup = dlg
                    if (subjectList.size > 0) subjectPopup?.show()
                    else loadSubjects()
                } else if (subjectList.size > 0) {
                    subjectPopup?.show()
                } else {
                    loadSubjects()
                }
            }
            R.id.ll_province_select -> {
                if (provincePopup == null) {
                    val builder = XPopup.Builder(this@WritingDownActivity)
                    builder.hasShadowBg(false)
                    builder.isDestroyOnDismiss(true)
                    builder.atView(ll_province_select)
                    val dlg = SingleSelectView(this@WritingDownActivity, provinceList)
                        .addListener { pos ->
                            onProvinceSelected(pos)
                        }
                    builder.asCustom(dlg)
                    provincePopup = dlg
                    provincePopup?.show()
                } else {
                    provincePopup?.show()
                }
            }
        }
    }

    /**
     * Runs on the main thread, so it may touch the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        when (event.tag) {
            EventTagConfig.TAG_DOWNLOAD_PAPER_FINISH -> {
                if (event.payload == null) {
                    return
                }
                // Any other payload type is ignored.
                if (event.payload !is WritingModel) {
                    return
                }
                val receivedItem = event.payload as WritingModel
                // Matches rows by id and stops at the first match; a row's count is only ever
                // raised, so an event with a lower or equal count changes nothing and only the
                // matched row is redrawn.
                for (i in mAdapter.data.indices) {
                    if (receivedItem.id == mAdapter.getItem(i).id) {
                        if (mAdapter.getItem(i).downloadCount < receivedItem.downloadCount) {
                            mAdapter.getItem(i).downloadCount = receivedItem.downloadCount
                            mAdapter.notifyItemChanged(i)
                        }
                        break
                    }
                }
            }
        }
    }
}
