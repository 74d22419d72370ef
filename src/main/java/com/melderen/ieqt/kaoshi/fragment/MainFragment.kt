/*
 * initData restores the saved stage and province from the sp_main preferences and wires each view
 * to a helper listener that receives this fragment. It then starts CertDataLoader with
 * loadSubjects as its follow-up. loadSubjects fills subjectList, picks tiKuTypeModel and calls
 * selectTab, which attaches one of three adapters to the shared rv_list, resets paging and calls
 * loadQuestions. loadQuestions posts the request for currentTab and passes the reply to that tab's
 * success or error handler. Those handlers write paging state back through the public fields and
 * the companion's static accessors.
 */
package com.melderen.ieqt.kaoshi.fragment

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.sheet.adapter.ContentAdapter
import app.ui.dialog.sheet.adapter.MenuAdapter
import app.ui.dialog.sheet.adapter.RelModelAdapter
import base.rx.life.LifecycleBinder
import com.lxj.xpopup.core.BasePopupView
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.activity.InformationPreviewActivity
import com.melderen.ieqt.kaoshi.activity.PracticeActivity
import com.melderen.ieqt.kaoshi.activity.RealQuestionActivity
import com.melderen.ieqt.kaoshi.adapter.MainResourceAdapter
import com.melderen.ieqt.kaoshi.dialog.OpenVipDialog
import com.melderen.ieqt.kaoshi.entity.BaseModel
import com.melderen.ieqt.kaoshi.entity.CertTypeModel
import com.melderen.ieqt.kaoshi.entity.InformationBean
import com.melderen.ieqt.kaoshi.entity.InformationList
import com.melderen.ieqt.kaoshi.entity.RelModel
import com.melderen.ieqt.kaoshi.entity.SelectString
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgeModel
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgeResp
import com.melderen.ieqt.kaoshi.entity.TiKuTypeModel
import com.melderen.ieqt.kaoshi.loginAndVip.ui.VipCenterActivity
import common.lib.core.core.util.SpUtils
import lib.base.app.core.fragment.BaseFragment
import lib.base.app.core.user.UserUtils
import net.http.request.HttpClient

/**
 * The home tab: stage/subject and province pickers (kept in preferences), the certification types with
 * done counts, a menu, and three lists with load-more: resources of the stage, related real papers and
 * speed-knowledge files. The work is done by the helper classes of this package.
 */
class MainFragment : BaseFragment() {
    var popupView: BasePopupView? = null
    var stageIndex = 1
    /**
     * The chosen subject. Its id is the subjectType for tabs 1 and 2, and its parentId is the
     * commodityType for tab 0. It stays null until loadSubjects finds one.
     */
    var tiKuTypeModel: TiKuTypeModel? = null
    /**
     * Page requested by tab 1; selectTab puts it back to 1, and setPaperPage changes it.
     */
    var paperPage = 1
    val relList: MutableList<RelModel> = ArrayList()
    val relPageSize = 20
    val speedKnowList: MutableList<SpeedKnowledgeModel> = ArrayList()
    var speedKnowPageNo = 1
    val speedKnowPageSize = 20
    /**
     * Stage read by the resource handlers: 1, 2 and 3 pick the primary, middle and high lists, and
     * any other value picks kindergarten. Defaults to 1 when nothing is saved.
     */
    var currentStage = 1
    /**
     * Tab 0's page. A value of 1 makes the success handler replace the cached lists, and each
     * non-empty page raises it by one.
     */
    var currentPageIndex = 1
    /**
     * Full page size for tab 0; a reply shorter than this ends the current stage.
     */
    val pages = 20
    /**
     * currentList matches the rows of resourceAdapter, and the four lists below cache each stage's
     * rows.
     */
    val currentList: MutableList<InformationBean> = ArrayList()
    val primaryList: MutableList<InformationBean> = ArrayList()
    val middleList: MutableList<InformationBean> = ArrayList()
    val highList: MutableList<InformationBean> = ArrayList()
    val kindergartenList: MutableList<InformationBean> = ArrayList()
    /**
     * Per-stage page counters, raised only by the success handler after a non-empty page.
     */
    var primaryPage = 1
    var middlePage = 1
    var highPage = 1
    var kindergartenPage = 1
    /**
     * Per-stage ended flags, set by both resource handlers when a stage has nothing more to load.
     */
    var primaryEnded = false
    var middleEnded = false
    var highEnded = false
    var kindergartenEnded = false
    /**
     * Set to true by the resource handlers on every path that ends a stage.
     */
    var loadingMore = false

    /**
     * Filled by setCertTypeList, which also writes the summary into tv_cert.
     */
    private var certList: List<CertTypeModel>? = null
    /**
     * Subjects of all stages in one flat list; each subject keeps its stage in parentId.
     */
    private val subjectList = ArrayList<TiKuTypeModel>()
    /**
     * Picker entries: a first entry "不限", then Tab2Fragment.provinces, with the saved province
     * marked as selected.
     */
    private val provinceList = ArrayList<SelectString>()
    private var currentProvince = ""
    /**
     * 0 is resources, 1 is real papers and 2 is speed knowledge; both whens treat any other value
     * as 0.
     */
    private var currentTab = 0
    private var prefs: SpUtils? = null
    private var noMoreQuestions = false
    private var paperEnded = false
    private var paperMode = 0
    /**
     * All three adapters live as long as the fragment, so each one keeps its rows while another is
     * attached.
     */
    private val resourceAdapter = MainResourceAdapter()
    private val relAdapter = RelModelAdapter()
    private val contentAdapter = ContentAdapter()

    override fun getLayoutId() = R.layout.fragment_main

    override fun initData() {
        // Created before the reads below, which rely on it through !!.
        prefs = SpUtils(mContext, "sp_main")
        currentStage = prefs!!.getInt("key_current_subject_id", 1)
        stageIndex = currentStage
        currentProvince = prefs!!.getString("key_current_province", "")
        // Example: with nothing saved, only the first entry is selected and tv_province keeps its
        // layout text.
        provinceList.add(SelectString("不限", currentProvince.isEmpty()))
        for (p in Tab2Fragment.provinces) provinceList.add(SelectString(p, p == currentProvince))
        if (currentProvince.isNotEmpty()) (findCachedViewById(R.id.tv_province) as TextView).text = currentProvince

        val tvSubject = findCachedViewById(R.id.tv_subject)!!
        tvSubject.setOnClickListener(ClassSelectClickListener(tvSubject, 500L, this))
        val tvProvince = findCachedViewById(R.id.tv_province)!!
        tvProvince.setOnClickListener(ProvinceClickListener(tvProvince, 500L, this))
        val ivTop = findCachedViewById(R.id.iv_top)!!
        ivTop.setOnClickListener(VipCenterClickListener(ivTop, 500L, this))
        val llJobs = findCachedViewById(R.id.ll_jobs)!!
        llJobs.setOnClickListener(JobsEntryClickListener(llJobs, 500L, this))
        // Taps do nothing until loadSubjects has chosen a subject.
        findCachedViewById(R.id.tv_practice)!!.setOnClickListener {
            if (tiKuTypeModel != null) OpenPracticeAction(this).invoke()
        }

        val menuAdapter = MenuAdapter(
            mutableListOf(
                R.string.fragment_question_menu_lijiqiandao, R.string.fragment_question_menu_dingzhikecheng,
                R.string.fragment_question_menu_yuanshiziliao, R.string.fragment_question_menu_lijitijiao,
                R.string.fragment_question_menu_zaixianmomi, R.string.fragment_question_menu_miji
            )
        )
        menuAdapter.setOnItemChildClickListener(MenuItemClickListener(menuAdapter, this))
        val rvMenu = findCachedViewById(R.id.rv_menu) as RecyclerView
        rvMenu.layoutManager = GridLayoutManager(mContext, 3)
        rvMenu.adapter = menuAdapter

        (findCachedViewById(R.id.rv_list) as RecyclerView).layoutManager = LinearLayoutManager(mContext)
        // All three load-more listeners call loadQuestions, which sends the request for currentTab
        // no matter which adapter fired.
        resourceAdapter.loadMoreModule.setOnLoadMoreListener { loadQuestions() }
        relAdapter.loadMoreModule.setOnLoadMoreListener { loadQuestions() }
        contentAdapter.loadMoreModule.setOnLoadMoreListener { loadQuestions() }
        contentAdapter.setOnItemClickListener { _, _, position ->
            MainFragmentDownloadCallback(this, contentAdapter, position).startDownload()
        }
        resourceAdapter.setOnItemClickListener { _, _, position ->
            InformationPreviewActivity.start(mContext, resourceAdapter.getItem(position))
        }
        relAdapter.setOnItemClickListener { _, _, position ->
            val item = relAdapter.getItem(position)
            // As the real-paper list: a user who is not VIP stops at 30 free questions.
            if (!UserUtils.getInstance().isVip && PracticeActivity.freeCount >= 30) {
                OpenVipDialog(mContext, "非会员用户仅可刷30题，开通会员享更多题目") { VipCenterActivity.start(mContext) }.show()
            } else {
                RealQuestionActivity.start(mContext, item.paperFileName, 8, item.id)
            }
        }
        findCachedViewById(R.id.tv_tab_resource)!!.setOnClickListener { selectTab(0) }
        findCachedViewById(R.id.tv_tab_paper)!!.setOnClickListener { selectTab(1) }
        findCachedViewById(R.id.tv_tab_speed)!!.setOnClickListener { selectTab(2) }

        // The spinner is shown before CertDataLoader runs; loadSubjects is the lambda the loader
        // is built with.
        showLoading()
        CertDataLoader(this) { loadSubjects() }.invoke()
    }

    private fun loadSubjects() {
        // The reply is parsed by TiKuTypeListConverter into stages, each holding its subjects in
        // childData.
        HttpClient.post("api/teacherCertification/getTypeList").add("userId", UserUtils.getInstance().userId)
            .asParser(TiKuTypeListConverter())
            .to(LifecycleBinder.bind(this))
            .subscribe({ resp ->
                // The picker lists the subjects of every stage; their parentId names the stage.
                subjectList.clear()
                // Null data counts as no stages. Example: stages of 3 and 4 subjects give seven
                // entries.
                for (stage in resp.data ?: ArrayList()) subjectList.addAll(stage.childData)
                // The saved stage picks its first subject (stages 1 and 3 are the server's 3 and 1, as in ClassSelectCallback).
                val parentId = when (currentStage) { 1 -> 3; 3 -> 1; else -> currentStage }
                // Example: saved stage 1 looks for parentId 3. With no match, the first subject of
                // any stage is used, and an empty list leaves it null.
                tiKuTypeModel = subjectList.firstOrNull { it.parentId == parentId } ?: subjectList.firstOrNull()
                (findCachedViewById(R.id.tv_subject) as TextView).text = tiKuTypeModel?.name ?: ""
                // Success and failure both end in selectTab, so the list loads either way; on
                // failure tiKuTypeModel stays as it was.
                selectTab(currentTab)
            }, { selectTab(currentTab) })
    }

    private fun selectTab(tab: Int) {
        // Every tab's counters are reset, not just the new tab's, so returning to a tab starts
        // again from page 1. The per-stage counters and ended flags are left alone.
        currentTab = tab
        val rv = findCachedViewById(R.id.rv_list) as RecyclerView
        rv.adapter = when (tab) { 1 -> relAdapter; 2 -> contentAdapter; else -> resourceAdapter }
        // With currentPageIndex at 1, the next resource reply replaces the lists instead of
        // appending to them.
        currentPageIndex = 1
        paperPage = 1
        paperEnded = false
        speedKnowPageNo = 1
        noMoreQuestions = false
        loadQuestions()
    }

    /**
     * Each reply goes to a new handler object that holds only this fragment and the adapter, so
     * paging state lives in the fields above.
     */
    fun loadQuestions() {
        when (currentTab) {
            // Tab 1 filters by subject and province; the cast gives RelModelSuccessHandler the
            // type it expects.
            1 -> HttpClient.post("api/teacherCertification/getPaperListByParam")
                .add("userId", UserUtils.getInstance().userId).add("subjectType", tiKuTypeModel?.id)
                .add("provinceName", currentProvince).add("limit", relPageSize).add("page", paperPage)
                .asParser(RelModelListConverter())
                .to(LifecycleBinder.bind(this))
                .subscribe({ @Suppress("UNCHECKED_CAST") RelModelSuccessHandler(this, relAdapter).invoke(it as BaseModel<List<RelModel>?>) },
                    { RelModelErrorHandler(this, relAdapter).invoke(it) })
            // Tab 2 filters by subject only, with no userId or province.
            2 -> HttpClient.post("api/teacherCertification/getKnowledgeFileList")
                .add("subjectType", tiKuTypeModel?.id).add("limit", speedKnowPageSize).add("page", speedKnowPageNo)
                .asClass(SpeedKnowledgeResp::class.java)
                .to(LifecycleBinder.bind(this))
                .subscribe({ SpeedKnowledgeSuccessHandler(this, contentAdapter).invoke(it) },
                    { SpeedKnowledgeErrorHandler(this, contentAdapter).invoke(it) })
            else -> HttpClient.post("api/vip/queryCommodity/v1")
                .add("userId", UserUtils.getInstance().userId).add("commodityType", tiKuTypeModel?.parentId)
                .add("pageSize", currentPageIndex).add("limit", pages)
                .asClass(InformationList::class.java)
                .to(LifecycleBinder.bind(this))
                .subscribe({ MainResourceSuccessHandler(this, resourceAdapter).invoke(it) },
                    { MainResourceErrorHandler(this, resourceAdapter).invoke(it) })
        }
    }

    /**
     * Null before the view exists or after it is gone; callers that use !! assume the view exists.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    fun showErrorText(view: View?, text: String) = showErrorTip(view, text)

    fun dismissLoading() = hideLoading()

    fun setNoMoreQuestions(ended: Boolean) {
        noMoreQuestions = ended
    }

    fun setPaperEnded(ended: Boolean) {
        paperEnded = ended
    }

    /** Storage refused: the download is not made. */
    fun onStorageDenied() {
        hideLoading()
        showErrorTip(findCachedViewById(R.id.rv_list), "没有存储权限")
    }

    companion object {
        @JvmStatic fun clearSpeedKnowList(f: MainFragment) = f.speedKnowList.clear()
        @JvmStatic fun dismissLoading(f: MainFragment) = f.hideLoading()
        @JvmStatic fun getAnswerList(f: MainFragment) = f.relList
        @JvmStatic fun getCertList(f: MainFragment) = f.certList
        @JvmStatic fun getContext(f: MainFragment): Context = f.mContext
        @JvmStatic fun getCurrentProvince(f: MainFragment) = f.currentProvince
        @JvmStatic fun getCurrentStage(f: MainFragment) = f.currentStage
        @JvmStatic fun getCurrentTab(f: MainFragment) = f.currentTab
        @JvmStatic fun getHostContext(f: MainFragment): Context = f.mContext
        @JvmStatic fun getPrefs(f: MainFragment) = f.prefs
        @JvmStatic fun getProvinceList(f: MainFragment) = f.provinceList
        @JvmStatic fun getQuestionList(f: MainFragment) = f.speedKnowList
        @JvmStatic fun getSelectedTiKuType(f: MainFragment) = f.tiKuTypeModel
        @JvmStatic fun getSubjectList(f: MainFragment) = f.subjectList
        @JvmStatic fun loadQuestions(f: MainFragment) = f.loadQuestions()
        @JvmStatic fun onStorageDenied(f: MainFragment) = f.onStorageDenied()
        /**
         * Example: A with getDoneCountValue 3 and count 10, then B with 0 and 5, give "A 3/10  B
         * 0/5". A null list clears the text, and a missing tv_cert is skipped.
         */
        @JvmStatic fun setCertTypeList(f: MainFragment, list: List<CertTypeModel>?) {
            f.certList = list
            (f.findCachedViewById(R.id.tv_cert) as TextView?)?.text =
                list?.joinToString("  ") { it.name + " " + it.getDoneCountValue() + "/" + it.count } ?: ""
        }
        /**
         * Only the field changes; nothing is saved to prefs or reloaded here, and the same holds
         * for setCurrentSubject.
         */
        @JvmStatic fun setCurrentProvince(f: MainFragment, province: String) { f.currentProvince = province }
        @JvmStatic fun setCurrentSubject(f: MainFragment, subject: TiKuTypeModel) { f.tiKuTypeModel = subject }
        @JvmStatic fun setLoadingText(f: MainFragment, text: String) = f.showLoading(text)
        @JvmStatic fun setNoMoreQuestions(f: MainFragment, ended: Boolean) = f.setNoMoreQuestions(ended)
        @JvmStatic fun setPaperEnded(f: MainFragment, ended: Boolean) = f.setPaperEnded(ended)
        @JvmStatic fun setPaperMode(f: MainFragment, mode: Int) { f.paperMode = mode }
        @JvmStatic fun setPaperPage(f: MainFragment, page: Int) { f.paperPage = page }
        /**
         * Resetting currentPageIndex makes the next tab-0 reply replace the new stage's lists
         * rather than append to them.
         */
        @JvmStatic fun setStage(f: MainFragment, stage: Int) {
            f.currentStage = stage
            f.stageIndex = stage
            f.currentPageIndex = 1
        }
        @JvmStatic fun showErrorText(f: MainFragment, view: View?, text: String) = f.showErrorText(view, text)
    }
}
