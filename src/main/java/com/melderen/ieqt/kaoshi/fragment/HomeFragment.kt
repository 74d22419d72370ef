/*
 * Builds a home screen with three lists: a five-cell grid of tool shortcuts, a horizontal row of
 * hot papers and a vertical paper list that does not scroll. initData sets up every adapter and
 * layout manager before it starts the two server requests. Their callbacks fill lists the adapters
 * already hold, then refresh the adapters. Tapping a paper in either list opens ExamActivity with
 * that model. Two image buttons share a 200 ms tap guard, and the practice button requires login.
 */
package com.melderen.ieqt.kaoshi.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.activity.DocDownloadActivity
import com.melderen.ieqt.kaoshi.activity.ExamServiceActivity
import com.melderen.ieqt.kaoshi.activity.MainActivity
import com.melderen.ieqt.kaoshi.activity.NewsActivity
import com.melderen.ieqt.kaoshi.activity.PracticeActivity
import com.melderen.ieqt.kaoshi.activity.SignActivity
import com.melderen.ieqt.kaoshi.activity.means.ExamActivity
import com.melderen.ieqt.kaoshi.activity.means.WritingDownActivity
import com.melderen.ieqt.kaoshi.entity.GridSpaceItemDecoration
import com.melderen.ieqt.kaoshi.entity.BaseModel as Model
import com.melderen.ieqt.kaoshi.entity.WritingModel
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity

import rxhttp.wrapper.parse.SimpleParser
import net.http.request.HttpClient
import base.rx.life.LifecycleBinder
import app.ui.dialog.sheet.adapter.ItemAdapter
import app.ui.dialog.sheet.adapter.ItemViewHolder
import com.melderen.ieqt.kaoshi.adapter.HomeToolsAdapter as OtherToolsAdapter
import com.melderen.ieqt.kaoshi.adapter.WritingAdapter as PaperAdapter
import lib.base.app.core.fragment.BaseFragment
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime
import lib.base.app.core.user.UserUtils

import kotlinx.android.synthetic.main.fragment_home.*

import org.jetbrains.anko.support.v4.startActivity

import java.util.ArrayList

class HomeFragment : BaseFragment() {

    /**
     * hotAdapter holds this same list, so onHotLoaded changes it in place and then calls
     * notifyDataSetChanged.
     */
    private val hotDatas = ArrayList<WritingModel>()

    /**
     * onWritingLoaded refills this list and then passes it to writingAdapter through
     * setNewInstance.
     */
    private val writingDatas = ArrayList<WritingModel>()

    lateinit var hotAdapter: ItemAdapter<WritingModel>

    lateinit var writingAdapter: PaperAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initData() {
        super.initData()
        initOtherTools()
        // The title stays hidden unless a successful hot load returns at least one paper.
        tv_hot_title.visibility = View.GONE
        hotAdapter = object : ItemAdapter<WritingModel>(mContext, hotDatas, R.layout.item_hot_paper) {

            override fun convert(holder: ItemViewHolder, t: WritingModel, i: Int) {
                holder.setText(R.id.tv_paper_name, t.paperFileName)
                // A type other than 1 to 4 sets no text on tv_history.
                when (t.type) {
                    1 -> holder.setTextRes(R.id.tv_history, R.string.kao_he_title)
                    2 -> holder.setTextRes(R.id.tv_history, R.string.mo_ni_title)
                    3 -> holder.setTextRes(R.id.tv_history, R.string.shi_xi_title)
                    4 -> holder.setTextRes(R.id.tv_history, R.string.jin_yan_title)
                }
            }
        }
        hotAdapter.setItemClickListener { i ->
            onHotItemClick(i)
        }

        val manage = LinearLayoutManager(mContext)
        manage.orientation = RecyclerView.HORIZONTAL

        hot_rec.layoutManager = manage
        hot_rec.adapter = hotAdapter

        // The load starts after hotAdapter is assigned, because onHotLoaded uses that lateinit
        // field.
        loadHotPapers()

        writingAdapter = PaperAdapter()
        writingAdapter.setOnItemClickListener { adapter, view, i ->
            onWritingItemClick(adapter, view, i)
        }
        // This layout manager reports no vertical scrolling, so the RecyclerView never scrolls its
        // own rows.
        writing_rec.layoutManager = NeverScrollLayoutManager(mContext)
        (writing_rec.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        writing_rec.adapter = writingAdapter
        // The adapter shows this view while it has no data, for example when a successful response
        // has null data.
        writingAdapter.setEmptyView(createEmptyView())

        loadWritingPapers()

        // Clicks within 200 ms of the previous one are ignored
        val writingView = im_writing
        writingView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // If the last accepted tap was at 1000 ms, a tap at 1150 gives 150 ms and is ignored,
            // while a tap at 1250 gives 250 ms and is accepted. A Checkable view skips this check.
            if (currentTimeMillis - writingView.getLastClickTime() > 200L || writingView is Checkable) {
                writingView.setLastClickTime(currentTimeMillis)
                WritingDownActivity.start(mContext)
            }
        }

        val testView = im_test
        testView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - testView.getLastClickTime() > 200L || testView is Checkable) {
                testView.setLastClickTime(currentTimeMillis)
                // Logged-in users first go through MainActivity.submitDoneQuestions, and
                // PracticeActivity starts only in its callback. The cast assumes the host activity
                // is MainActivity.
                if (UserUtils.getInstance().isLogin()) {
                    val ac = mActivity as MainActivity
                    ac.submitDoneQuestions {
                        startActivity<PracticeActivity>()
                    }
                } else {
                    LoginIndexActivity.start(mContext, false)
                }
            }
        }
    }

    private fun onWritingItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        val item = writingAdapter.getItem(i)
        ExamActivity.start(mContext, item)
    }

    private fun onOtherToolsItemClick(
        tools: OtherToolsAdapter,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        // Items are the string resource ids from initOtherTools, so the branches match on those
        // ids. Both news entries open NewsActivity and differ only by the number passed.
        when (tools.getItem(i)) {
            R.string.day_li_title -> SignActivity.start(mContext)
            R.string.hand_book_title -> DocDownloadActivity.start(mContext)
            R.string.cat_location_title -> NewsActivity.start(mContext, 1002)
            R.string.ques_answer_title -> NewsActivity.start(mContext, 1001)
            R.string.tutoring_title -> ExamServiceActivity.start(mContext)
        }
    }

    private fun onHotItemClick(i: Int) {
        // The index refers to hotDatas, which is the list hotAdapter displays.
        val model = hotDatas[i]
        ExamActivity.start(mContext, model)
    }


    private fun onHotLoaded(model: Model<List<WritingModel>>) {
        // A response with any other code leaves the list and the adapter unchanged.
        if (model.code == 200) {
            // Clearing first means null data or an empty list leaves the row empty. The title is
            // not hidden again here, though.
            hotDatas.clear()
            model.data?.let {
                if (it.size > 0) {
                    hotDatas.addAll(it)
                    tv_hot_title.visibility = View.VISIBLE
                }
            }
            hotAdapter.notifyDataSetChanged()
        }
    }

    private fun onWritingLoaded(model: Model<List<WritingModel>>) {
        if (model.code == 200) {
            writingDatas.clear()
            model.data?.let {
                writingDatas.addAll(it)
            }
            // writingAdapter receives writingDatas itself, so later clears and adds act on the
            // list the adapter shows.
            writingAdapter.setNewInstance(writingDatas)
        }
    }

    /**
     * A failed hot request changes nothing, so the title stays hidden and the row stays empty.
     */
    private fun onHotError(e: Throwable) {

    }

    private fun onWritingError(e: Throwable) {
        // A failed request leaves the current list as it is and shows a tip on writing_rec.
        showErrorTip(writing_rec, "拉取真题出错")
    }

    private fun initOtherTools() {
        val tools = arrayListOf(
            R.string.day_li_title,
            R.string.hand_book_title, R.string.cat_location_title,
            R.string.ques_answer_title, R.string.tutoring_title
        )
        // Five columns fit the five tool entries into one row.
        rvHomeTools.layoutManager = GridLayoutManager(mContext, 5)
        rvHomeTools.addItemDecoration(GridSpaceItemDecoration(5, 0, 3))
        val toolsAdapter = OtherToolsAdapter()
        rvHomeTools.adapter = toolsAdapter
        toolsAdapter.setList(tools)
        toolsAdapter.setOnItemClickListener { adapter, view, i ->
            onOtherToolsItemClick(toolsAdapter, adapter, view, i)
        }
    }

    private fun createEmptyView(): View {
        // Inflating with writing_rec as parent but attachToRoot false gives the view that parent's
        // layout params without attaching it, so the adapter can place it itself.
        val emptyView: View =
            LayoutInflater.from(mContext).inflate(
                R.layout.emply_view, writing_rec,
                false
            )
        val tvMsg = emptyView.findViewById<TextView>(R.id.tvMsg)
        tvMsg.text = "暂无数据"
        return emptyView
    }

    private fun loadHotPapers() {
        // This request sends no parameters. LifecycleBinder.bind(this) ties the subscription to
        // the fragment's lifecycle.
        HttpClient
            .post("/api/teacherCertification/getPaperListHotspot")
            .asParser(object : SimpleParser<Model<List<WritingModel>>>() {})
            .to(LifecycleBinder.bind(this))
            .subscribe(
                { model ->
                    onHotLoaded(model)
                }, { e ->
                    onHotError(e)
                }
            )
    }

    private fun loadWritingPapers() {
        // Asks for the first page of 20 papers for the current userId. No later pages are
        // requested.
        HttpClient
            .post("api/teacherCertification/getPaperListByParam")
            .add("userId", UserUtils.getInstance().userId)
            .add("limit", 20)
            .add("page", 1)
            .asParser(object : SimpleParser<Model<List<WritingModel>>>() {})
            .to(LifecycleBinder.bind(this))
            .subscribe(
                { model ->
                    onWritingLoaded(model)
                }, { e ->
                    onWritingError(e)
                }
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returning false from canScrollVertically keeps the RecyclerView from scrolling vertically on
     * its own.
     */
    class NeverScrollLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun canScrollVertically(): Boolean {
            return false
        }

    }
}
