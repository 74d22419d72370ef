/*
 * Shows a paged list of past exam papers for the subject id passed in the intent, and opens a
 * paper's questions when its button is tapped. init wires the back button, the adapter and its
 * load-more listener, then requests the first page through requestPaperList. The first-page
 * callback and the load-more callback share page, dataList and noMoreData. A successful, non-empty
 * response advances page. Any failure, empty result or short page marks the list as finished.
 */
package com.melderen.ieqt.kaoshi.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.dialog.OpenVipDialog
import com.melderen.ieqt.kaoshi.entity.BaseModel as Model
import com.melderen.ieqt.kaoshi.entity.RelModel
import com.melderen.ieqt.kaoshi.loginAndVip.ui.VipCenterActivity
import com.melderen.ieqt.kaoshi.util.FuncSwitchUtils
import com.melderen.ieqt.kaoshi.adapter.RealAdapter
import lib.base.app.core.user.UserUtils as UserManager
import common.ui.base.base.extension.view.ClickUtils as FastClickUtils
import common.ui.base.base.extension.view.lastClickTime
import kotlinx.android.synthetic.main.activity_real_list.*
import base.rx.life.LifecycleBinder
import net.http.request.HttpClient
import rxhttp.wrapper.parse.SimpleParser

class RealListActivity : AdActivity() {
    /**
     * 科目类型，请求时作为 subjectType
     */
    private var paperId = 0
    var pageSize = 20
    var page = 1
    private var noMoreData = false
    private var dataList: ArrayList<RelModel> = arrayListOf()
    lateinit var realAdapter: RealAdapter
    override fun init() {
        paperId = intent.getIntExtra("id", 0)
        topBar.setTitle("历年真题")
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener {
            // 200 毫秒内的重复点击忽略
            val currentTimeMillis = System.currentTimeMillis()
            // A click within 200 ms of the last accepted one is ignored unless the button is
            // Checkable. For example, clicks at 1000 and 1150 ms are 150 apart, so the second does
            // nothing.
            if (currentTimeMillis - backButton.lastClickTime > 200L || backButton is Checkable) {
                backButton.lastClickTime = currentTimeMillis
                finish()
            }
        }
        realAdapter = RealAdapter()
        recy.adapter = realAdapter
        realAdapter.addChildClickViewIds(R.id.tv_click)
        realAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (FastClickUtils.isFastClick()) return@setOnItemChildClickListener
            val item = realAdapter.getItem(position)
            // Non-members are held back once the shared PracticeActivity.freeCount reaches 30.
            // They get the upgrade dialog instead of the paper.
            if (!UserManager.getInstance().isVip && PracticeActivity.freeCount >= 30) {
                OpenVipDialog(
                    activityContext,
                    "非会员用户仅可刷30题，开通会员享更多题目"
                ) { VipCenterActivity.start(activityContext) }.show()
                return@setOnItemChildClickListener
            }
            RealQuestionActivity.start(activityContext, item.paperFileName, 8, item.id)
        }
        realAdapter.setEmptyView(createEmptyView())
        // Load-more is not triggered while the first page does not fill the screen.
        realAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        realAdapter.loadMoreModule.setOnLoadMoreListener {
            requestPaperList(false, {
                if (it.code == 200 && !it.data.isNullOrEmpty()) {
                    // The first page replaces both dataList and the adapter's contents. Later
                    // pages are appended to both.
                    if (page == 1) {
                        dataList.clear()
                        dataList.addAll(it.data!!)
                        realAdapter.setNewInstance(it.data!!.toMutableList())
                    } else {
                        dataList.addAll(it.data!!)
                        realAdapter.addData(it.data!!)
                    }
                    // page moves on only after a page arrives with data, so the next request asks
                    // for the following page.
                    page++
                    if (it.data!!.size < pageSize) {
                        realAdapter.loadMoreModule.loadMoreEnd()
                        noMoreData = true
                    } else {
                        realAdapter.loadMoreModule.loadMoreComplete()
                    }
                } else {
                    // A code other than 200, or a null or empty list, also ends paging, so
                    // load-more is not retried.
                    realAdapter.loadMoreModule.loadMoreEnd()
                    noMoreData = true
                }
            }, {
                // On a request error the tip is shown and paging stops for good, because
                // noMoreData is set.
                showErrorTip(recy, "拉取真题出错")
                realAdapter.loadMoreModule.loadMoreEnd()
                noMoreData = true
            })
        }
        // A request is made only when nothing is loaded and paging has not ended. Otherwise the
        // adapter is rebound to dataList, and the end state is restored if paging had finished.
        if (dataList.isEmpty() && !noMoreData) {
            requestPaperList(true, {
                if (it.code == 200 && !it.data.isNullOrEmpty()) {
                    if (page == 1) {
                        dataList.clear()
                        dataList.addAll(it.data!!)
                        realAdapter.setNewInstance(it.data!!.toMutableList())
                    } else {
                        dataList.addAll(it.data!!)
                        realAdapter.addData(it.data!!)
                    }
                    page++
                    if (it.data!!.size < pageSize) {
                        realAdapter.loadMoreModule.loadMoreEnd()
                        noMoreData = true
                    } else {
                        realAdapter.loadMoreModule.loadMoreComplete()
                    }
                } else {
                    realAdapter.loadMoreModule.loadMoreEnd()
                    noMoreData = true
                }
            }, {
                showErrorTip(recy, "拉取真题出错")
                realAdapter.loadMoreModule.loadMoreEnd()
                noMoreData = true
            })
        } else {
            realAdapter.setNewInstance(dataList)
            if (noMoreData) {
                realAdapter.loadMoreModule.loadMoreEnd()
            }
        }
    }

    /**
     * Sends a GET with userId, subjectType, limit and page, and adds isHavaTopic=1 when the exam
     * switch is on. page and paperId are read at call time, so they must be set before calling.
     * The progress view is shown only when asked, but hideLoading runs on both outcomes before the
     * callback. The subscription is bound to this activity's lifecycle.
     */
    fun requestPaperList(showProgress: Boolean, onSuccess: (Model<List<RelModel>>) -> Unit, onFailed: (Throwable) -> Unit) {
        if (showProgress) showProgress()
        HttpClient.get("api/teacherCertification/getPaperList")
            .add("userId", UserManager.getInstance().userId)
            .add("subjectType", paperId)
            .add("limit", pageSize)
            .add("page", page)
            .apply { if (FuncSwitchUtils.isShowExam()) { this@apply.add("isHavaTopic", 1) } }
            .asParser(object :
                SimpleParser<Model<List<RelModel>>>() {})
            .to(LifecycleBinder.bind(this)).subscribe({
                hideLoading()
                onSuccess(it)
            }, {
                hideLoading()
                onFailed(it)
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_real_list
    }

    fun createEmptyView(): View {
        // The view is inflated with recy as its layout parent but is not attached, so the adapter
        // can place it as its empty view.
        val view = LayoutInflater.from(activityContext).inflate(R.layout.layout_refresh_empty_view, recy, false)
        view.findViewById<TextView>(R.id.tv_empty).text = "暂无数据"
        return view
    }

    companion object {
        /**
         * The id is stored under "id", which init reads into paperId, falling back to 0 when
         * absent.
         */
        fun start(context: Context, id: Int) {
            val starter = Intent(context, RealListActivity::class.java)
                .putExtra("id", id)
            context.startActivity(starter)
        }
    }
}
